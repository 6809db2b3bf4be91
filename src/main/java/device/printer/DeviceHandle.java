package device.printer;

import android.os.IInterface;

/**
 * The printer-service interface as the app holds it: a PrinterProxy, which wraps the service's own
 * binder (a PrinterStub) when the service runs in this process.
 */
public interface DeviceHandle extends IInterface {
}
