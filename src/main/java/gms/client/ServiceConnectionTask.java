/*
 * Completes a service binding. On success it confirms the binder's interface descriptor matches
 * the one the client expects, wraps the binder in a service interface, and moves the client to
 * state 4. It then clears the stored connection result and passes the client's connection hint to
 * the connection callbacks. Any failed step returns false without notifying them. On failure the
 * optional failed-listener hears the result first, then the client's onConnectionFailed always
 * runs.
 */
package gms.client;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import common.ConnectionResult;

public final class ServiceConnectionTask extends ServiceTask {
  public final IBinder binder;
  final ServiceClient client;
  
  public ServiceConnectionTask(ServiceClient connection, int statusCode, IBinder binder, Bundle metadata) {
    super(connection, statusCode, metadata);
    client = connection;
    this.binder = binder;
  }
  
  @Override
  protected final void handleFailure(ConnectionResult result) {
    // The listener is optional, so it is only called when the client has one.
    if (ServiceClient.getOnConnectionFailedListener(client) != null) {
      ServiceClient.getOnConnectionFailedListener(client).onConnectionFailed(result);
    }
    client.onConnectionFailed(result);
  }
  
  @Override
  protected final boolean handleSuccess() {
    String descriptor;
    try {
      IBinder binder = this.binder;
      Checks.checkNotNull(binder);
      // Reading the descriptor is a binder call; a RemoteException here is logged and turned into
      // false.
      descriptor = binder.getInterfaceDescriptor();
    } catch (RemoteException e) {
      Log.w("GmsClient", "service probably died");
      return false;
    }
    if (!client.getServiceDescriptor().equals(descriptor)) {
      String expected = client.getServiceDescriptor();
      Log.w(
          "GmsClient",
              new StringBuilder(
                  String.valueOf(expected).length() + 34 + String.valueOf(descriptor).length())
              .append("service descriptor mismatch: ")
              .append(expected)
              .append(" vs. ")
              .append(descriptor)
              .toString());
      return false;
    }
    IInterface serviceImpl = client.createServiceInterface(binder);
    // The service is usable only if the client moves from state 2 or 3 to state 4.
    if (serviceImpl == null || (!ServiceClient.replaceState(client, 2, 4, serviceImpl) && !ServiceClient.replaceState(client, 3, 4, serviceImpl))) {
      // A null interface, or a client in neither state 2 nor state 3, ends here, so no callbacks
      // run. The 3→4 attempt happens only when 2→4 fails.
      return false;
    }
    // The stored connection result is cleared only after the state has changed to 4.
    ServiceClient.setConnectionResult(client, null);
    Bundle connectionHint = client.getConnectionHint();
    ServiceClient serviceClient = client;
    // Connection callbacks are optional; when present they receive the hint read just above.
    if (ServiceClient.getConnectionCallbacks(serviceClient) != null) {
      ServiceClient.getConnectionCallbacks(serviceClient).onConnected(connectionHint);
    }
    return true;
  }
}
