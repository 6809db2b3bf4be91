package com.evsavex.gcprinter;

public final class PrintWorkerTask implements Runnable {
    public final PrinterController worker;

    public PrintWorkerTask(PrinterController worker) {
        this.worker = worker;
    }

    /**
     * Runs until the worker is finished. An exception from processQueue is only logged, so one bad
     * job does not end the thread.
     */
    @Override
    public final void run() {
        PrinterController.setRunning(worker, true);
        while(!PrinterController.isFinished(worker)) {
          if(PrinterController.hasJobs(worker)) {
            if(!PrinterController.isIdle(worker)) {
              PrinterController.wakeUp(worker);
            }
            try {
              PrinterController.processQueue(worker);
            }catch(Exception e) {
              e.printStackTrace();
            }
          }
          
          // Status is polled on every pass, even when no jobs are queued.
          if(!PrinterController.isFinished(worker)) PrinterController.pollStatus(worker);
        }
    }

}
