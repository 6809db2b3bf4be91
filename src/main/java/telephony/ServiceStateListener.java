/*
 * Watches telephony service state and reports each switch between in service and not in service to
 * a listener held by an HttpDownloader. The downloader's maxRetries field holds the last reported
 * flag, so the listener is called only when the flag changes.
 */
package telephony;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import app.download2.HttpDownloader;
import app.listener.ModelResultListener;

public final class ServiceStateListener extends PhoneStateListener {
    public final HttpDownloader host;

    public ServiceStateListener(HttpDownloader httpDownloader) {
        this.host = httpDownloader;
    }

    @Override // android.telephony.PhoneStateListener
    public final void onServiceStateChanged(ServiceState serviceState) {
        // ServiceState state 0 is STATE_IN_SERVICE; null or any other state gives 0.
        int i = (serviceState != null && serviceState.getState() == 0) ? 1 : 0;
        HttpDownloader httpDownloader = this.host;
        // For example, a previous flag of 1 and a new flag of 0 sends 0, while a repeated 0 sends
        // nothing.
        if (httpDownloader.maxRetries != i) {
            ModelResultListener listener = (ModelResultListener) httpDownloader.requestData;
            if (listener != null) {
                // readTimeout holds the what code in this role.
                listener.onModelResult(httpDownloader.readTimeout, true, i > 0 ? 1 : 0, null, null);
            }
        }
        // Stored after notifying, so the next callback compares against this state.
        httpDownloader.maxRetries = i;
        super.onServiceStateChanged(serviceState);
    }
}
