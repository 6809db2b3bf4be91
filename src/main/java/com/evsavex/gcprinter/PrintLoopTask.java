/*
 * Print loop that drives a GCAndroidPrint through its static accessors. It zeroes the print area
 * and enables printing, then repeats while isReady holds and isCancelled does not. Each pass
 * passes a pending delay value, or a paper offset above 1, to setMode; when neither is present it
 * blocks in waitBusy. The pass then consumes the delay through setStatus or the offset through
 * runMachine. On exit the loop clears the buffers and calls renderLinesOf.
 */
package com.evsavex.gcprinter;

public final class PrintLoopTask implements Runnable {
    public final GCAndroidPrint printer;

    public PrintLoopTask(GCAndroidPrint printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        GCAndroidPrint.logValue("[PRN]start");
        GCAndroidPrint.getRect(printer).bottom = 0;
        GCAndroidPrint.getRect(printer).y = 0;
        GCAndroidPrint.getRect(printer).right = 0;
        GCAndroidPrint.getRect(printer).font_h = 0;
        GCAndroidPrint.setEnabled(printer, true);

        while (GCAndroidPrint.isReady(printer) && !GCAndroidPrint.isCancelled(printer)) {
            if (GCAndroidPrint.getDelayMs(printer) > 0) {
                GCAndroidPrint.setMode(printer, GCAndroidPrint.getDelayMs(printer));
            } else if (GCAndroidPrint.getPaperOffset(printer) <= 0) {
                GCAndroidPrint.logTo(printer, "[PRN]wait");
                GCAndroidPrint.waitBusy(printer);
                GCAndroidPrint.logTo(printer, "[PRN]continue");
                // Restarts the pass so a value that arrived during the wait goes through the top
                // branches; the while condition also rechecks cancellation.
                if (GCAndroidPrint.getDelayMs(printer) > 0) {
                    continue;
                }
                if (GCAndroidPrint.getPaperOffset(printer) > 0) {
                    continue;
                }
            } else if (GCAndroidPrint.getPaperOffset(printer) > 1) {
                GCAndroidPrint.setMode(printer, GCAndroidPrint.getPaperOffset(printer));
            }

            if (GCAndroidPrint.isCancelled(printer)) {
                break;
            }

            if (GCAndroidPrint.getDelayMs(printer) > 0) {
                if (GCAndroidPrint.getPaperOffset(printer) > 0) {
                    // Deducts the delay from the offset but keeps at least 1, so the next pass
                    // still reaches runMachine (an offset of 1 skips setMode). Example: offset 10
                    // and delay 4 leave 6; offset 3 and delay 5 leave 1.
                    if (GCAndroidPrint.getPaperOffset(printer) > GCAndroidPrint.getDelayMs(printer)) {
                        GCAndroidPrint.setPaperOffset(printer, GCAndroidPrint.getPaperOffset(printer) - GCAndroidPrint.getDelayMs(printer));
                    } else {
                        GCAndroidPrint.setPaperOffset(printer, 1);
                    }
                }

                int status = GCAndroidPrint.getDelayMs(printer);
                GCAndroidPrint.setDelay(printer, 0);
                GCAndroidPrint.setStatus(printer, status);
            } else if (GCAndroidPrint.getPaperOffset(printer) > 0) {
                GCAndroidPrint.setPaperOffset(printer, 0);
                GCAndroidPrint.runMachine(printer);
            }
        }
        GCAndroidPrint.logValue("[PRN]end");
        GCAndroidPrint.setCharBuffer(printer, (char[]) null);
        GCAndroidPrint.setPixelData(printer, (byte[]) null);
        GCAndroidPrint.setPendingChars(printer, null);
        GCAndroidPrint.renderLinesOf(printer);
    }

}
