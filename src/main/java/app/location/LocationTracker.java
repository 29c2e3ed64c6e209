/*
 * Keeps a shared LocationHolder updated with fused location fixes from Google Play services. The
 * constructor only builds the GoogleApiClient, so callers drive it with connect() and
 * disconnect(). Once it is connected, a request is set up for high accuracy with 5-minute
 * intervals and a 200 m minimum move, and it is registered only if fine location permission is
 * granted. Each fix then goes through the listener into the holder. A connection failure that has
 * a resolution calls resolveAuthorisation, which reconnects only when the client is idle, and
 * authInProgress guards that call.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.asynctask.LogTags;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import kotlin.jvm.internal.Intrinsics;

import app.logging.Logger;

import app.util.LocationHolder;

public final class LocationTracker
{
    @NonNull
    private final Context context;
    @NonNull
    private final Logger log;
    @NonNull
    private final LocationHolder geoLocation;
    /**
     * Set once in the constructor; each fix it receives replaces the location stored in
     * geoLocation.
     */
    @NonNull
    private LocationListener listener;
    /**
     * Assigned by connectClient during construction, so by the time connect() or disconnect() can
     * be called it is already non-null.
     */
    @Nullable
    private GoogleApiClient apiClient;
    @Nullable
    private LocationRequest locationRequest;
    /**
     * Set to true just before resolveAuthorisation runs, and cleared again as that method's first
     * step, so it is true only during that call.
     */
    private boolean authInProgress;

    public LocationTracker(@NonNull Context context, @NonNull Logger log, @NonNull LocationHolder geoLocation)
    {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(log, "log");
        Intrinsics.checkNotNullParameter(geoLocation, "geoLocation");

        this.context = context;
        this.log = log;
        this.geoLocation = geoLocation;
        this.listener = location -> this.geoLocation.setLocation(location);

        // Builds the client before the constructor returns, so connect() finds a client to act on.
        this.connectClient();
    }

    public final void connect()
    {
        GoogleApiClient client = this.apiClient;
        if (client != null) {
            client.connect();
        }
    }

    public final void disconnect()
    {
        GoogleApiClient client = this.apiClient;
        if (client != null) {
            client.disconnect();
        }
    }

    private final void connectClient()
    {
        GoogleApiClient client = new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnectionSuspended(int cause)
                    {
                        // Codes 1 and 2 are GoogleApiClient's CAUSE_SERVICE_DISCONNECTED and
                        // CAUSE_NETWORK_LOST; any other cause is ignored without logging.
                        if (cause == 1) {
                            LocationTracker.this.log.write("Acme location", "Connection lost.  Reason: Service Disconnected");
                        } else if (cause == 2) {
                            LocationTracker.this.log.write("Acme location", "Connection lost.  Cause: Network Lost.");
                        }
                    }

                    @Override
                    public void onConnected(Bundle bundle)
                    {
                        LocationTracker.this.log.write("Acme location", "Connected!");
                        // A fresh request is built on every connection, replacing the one from any
                        // earlier connection.
                        LocationTracker.this.locationRequest = LocationRequest.create();
                        if (LocationTracker.this.locationRequest != null) {
                            // 300000 ms is 5 minutes; with the fastest interval set to the same
                            // value, fixes are not delivered more often than every 5 minutes.
                            LocationTracker.this.locationRequest.setInterval(300000L);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.setFastestInterval(300000L);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            // Fixes closer than 200 metres to the previous one are not delivered.
                            LocationTracker.this.locationRequest.setSmallestDisplacement(200.0F);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        }
                        // Without fine location permission the connection stays up, but no
                        // updates are requested and nothing is logged.
                        if (ContextCompat.checkSelfPermission(LocationTracker.this.context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                            LocationRequest request = LocationTracker.this.locationRequest;
                            GoogleApiClient connectedClient = LocationTracker.this.apiClient;
                            LocationListener locationListener = LocationTracker.this.listener;
                            // Copies the fields to locals, and updates are requested only when the
                            // request, client and listener are all present.
                            if (request != null && connectedClient != null && locationListener != null) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(connectedClient, request, locationListener);
                            }
                        }
                    }
                })
                .addOnConnectionFailedListener(result -> {
                    this.log.write("Acme location", "Connection failed. Cause: " + result);
                    // Only failures for which result.hasResolution() is true go on to the authorisation step;
                    // others are just logged.
                    if (!result.hasResolution()) {
                        return;
                    }

                    // The guard prevents a nested resolution from being started while one is
                    // already running.
                    if (!this.authInProgress) {
                        this.authInProgress = true;
                        this.resolveAuthorisation();
                    }

                    // Runs for every resolvable failure; since resolveAuthorisation clears the
                    // flag first, it logs false after that call.
                    this.log.write("Acme location", "Exception while starting resolution activity, authInProgress=" + this.authInProgress);
                })
                .build();

        this.apiClient = client;
    }

    private final void resolveAuthorisation()
    {
        this.authInProgress = false;
        GoogleApiClient client = this.apiClient;
        // Logs the connecting and connected states, printing null for both when there is no
        // client.
        this.log.write(LogTags.getTag(this), "handleTheGoogleAuthorisation: "
                + (client != null ? Boolean.valueOf(client.isConnecting()) : null) + ", "
                + (client != null ? Boolean.valueOf(client.isConnected()) : null));

        // Reconnect only when the client is neither connected nor connecting
        if (client != null && !client.isConnecting() && !client.isConnected()) {
            client.connect();
        }
    }
}
