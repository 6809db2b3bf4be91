/*
 * Abstract Binder base implementing DeviceHandle, holding one zero-valued constant.
 */
package device.printer;

import android.os.Binder;

public abstract class PrinterStub extends Binder implements DeviceHandle {

    public static final int DEFAULT_TRANSACTION = 0;
}
