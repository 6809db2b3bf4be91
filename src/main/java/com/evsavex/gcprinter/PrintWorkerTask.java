/*
 * Worker loop for a MessageSender. It marks the loop started, then runs until a stop is requested.
 * While the device is ready it flushes settings if uninitialized and processes the queue; between
 * passes it waits for commands.
 */
package com.evsavex.gcprinter;

public final class PrintWorkerTask implements Runnable {
    public final MessageSender worker;

    public PrintWorkerTask(MessageSender worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        MessageSender.setLoopStarted(worker, true);
        while(!MessageSender.isStopRequested(worker)) {
          if(MessageSender.isDeviceReady(worker)) {
            if(!MessageSender.isInitialized(worker)) {
              MessageSender.runFlushSettings(worker);
            }
            // Exceptions are printed so one failing pass doesn't end the loop.
            try {
              MessageSender.runProcessQueue(worker);
            }catch(Exception e) {
              e.printStackTrace();
            }
          }
          
          if(!MessageSender.isStopRequested(worker)) MessageSender.runWaitForCommands(worker);
        }
    }

}
