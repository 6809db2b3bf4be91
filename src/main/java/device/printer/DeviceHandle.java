package device.printer;

import android.os.IInterface;

/**
 * The printer-service interface as the app holds it: PrinterProxy for a remote service, or the
 * service's own PrinterStub when it runs in this process.
 */
public interface DeviceHandle extends IInterface {
}
