/*
 * Contract that each connection client implements. Callers query its connection, sign-in and
 * account state, its scopes and features, and its endpoint package. They can tag it, attach an
 * ItemDispatcher, and ask it to fill a ServiceRequest or reach the remote service.
 */
package app.connect;

import app.gms.common.ServiceCallbacks;
import app.gms.common.ServiceRequest;
import app.http.ItemDispatcher;

import com.google.android.gms.common.Feature;

import java.util.Set;

public interface ConnectionClient {

    Set getScopes();

    void setRequestTag(String tag);

    void setRequestCallbacks(ItemDispatcher callbacks);

    int getMinApkVersion();

    void disconnect();

    boolean requiresSignIn();

    Feature[] getAvailableFeatures();

    void checkAvailability();

    void getRemoteService(ServiceCallbacks callbacks);

    String getEndpointPackage();

    boolean isConnected();

    boolean requiresAccount();

    void getServiceRequest(ServiceRequest request, Set scopes);
}
