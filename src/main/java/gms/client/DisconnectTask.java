/*
 * A service task that, on failure, either asks ServiceClient to retry the connection with code 16,
 * when the client allows retries and shouldRetry agrees, or reports the result. Success reports
 * SUCCESS to the client's report callbacks and returns true.
 */
package gms.client;

import android.os.Bundle;

import common.ConnectionResult;

public final class DisconnectTask extends ServiceTask {
  final ServiceClient client;
  
  public DisconnectTask(ServiceClient connection, int statusCode, Bundle metadata) {
    super(connection, statusCode, null);
    client = connection;
  }

  @Override
  protected final void handleFailure(ConnectionResult result) {
    // A retry needs both checks to pass; otherwise the report callbacks hear the failure first and
    // then the client's own failure handler runs.
    if (client.isRetryEnabled() && ServiceClient.shouldRetry(client)) {
      ServiceClient.retryConnection(client, 16);
    } else {
      client.reportCallbacks.onReportResult(result);
      client.onConnectionFailed(result);
    }
  }
  
  @Override
  protected final boolean handleSuccess() {
    client.reportCallbacks.onReportResult(ConnectionResult.SUCCESS);
    return true;
  }
}
