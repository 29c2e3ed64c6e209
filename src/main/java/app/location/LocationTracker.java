package app.location;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.asynctask.LogTags;

import com.google.android.gms.location.LocationRequest;

import j8.Intrinsics;

import k4.d_2;
import k4.e_2;

import l2.Logger;

import w3.f_2;

import app.util.LocationHolder;

public final class LocationTracker
{
    @NonNull
    private final Context context;
    @NonNull
    private final Logger log;
    @NonNull
    private final LocationHolder geoLocation;
    @NonNull
    private d_2 listener;
    @Nullable
    private f_2 apiClient;
    @Nullable
    private LocationRequest locationRequest;
    private boolean authInProgress;

    public LocationTracker(@NonNull Context context, @NonNull Logger log, @NonNull LocationHolder geoLocation)
    {
        Intrinsics.f(context, "context");
        Intrinsics.f(log, "log");
        Intrinsics.f(geoLocation, "geoLocation");

        this.context = context;
        this.log = log;
        this.geoLocation = geoLocation;
        // Each update is handed straight to geoLocation; the tracker itself keeps no location.
        this.listener = location -> this.geoLocation.setLocation(location);

        this.connectClient();
    }

    public final void connect()
    {
        f_2 client = this.apiClient;
        if (client != null) {
            client.d();
        }
    }

    public final void disconnect()
    {
        f_2 client = this.apiClient;
        if (client != null) {
            client.e();
        }
    }

    private final void connectClient()
    {
        f_2 client = new f_2.a_2(this.context)
                .a((w3.a_2) e_2.a)
                .b(new f_2.b_2() {
                    @Override
                    public void d(int cause)
                    {
                        // Only causes 1 and 2 are logged; any other cause is ignored silently.
                        if (cause == 1) {
                            LocationTracker.this.log.write("Acme location", "Connection lost.  Reason: Service Disconnected");
                        } else if (cause == 2) {
                            LocationTracker.this.log.write("Acme location", "Connection lost.  Cause: Network Lost.");
                        }
                    }

                    @Override
                    public void h(Bundle bundle)
                    {
                        LocationTracker.this.log.write("Acme location", "Connected!");
                        // A new request is assigned and configured on every connection callback,
                        // replacing the previous one.
                        LocationTracker.this.locationRequest = LocationRequest.b();
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.n(300000L);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.m(300000L);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.p(200.0F);
                        }
                        if (LocationTracker.this.locationRequest != null) {
                            LocationTracker.this.locationRequest.o(100);
                        }
                        // 0 is PERMISSION_GRANTED. Without fine location permission the connection
                        // stays up, but no updates are requested and nothing is logged.
                        if (ContextCompat.checkSelfPermission(LocationTracker.this.context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                            LocationRequest request = LocationTracker.this.locationRequest;
                            // Fields are read once into locals so the null checks and the call see
                            // the same values.
                            f_2 connectedClient = LocationTracker.this.apiClient;
                            d_2 locationListener = LocationTracker.this.listener;
                            if (request != null && connectedClient != null && locationListener != null) {
                                e_2.b.a(connectedClient, request, locationListener);
                            }
                        }
                    }
                })
                .c(result -> {
                    this.log.write("Acme location", "Connection failed. Cause: " + result);
                    // Only failures for which result.n() is true go on to the authorisation step;
                    // others are just logged.
                    if (!result.n()) {
                        return;
                    }

                    // The flag blocks re-entry only during the call, since resolveAuthorisation
                    // clears it first thing.
                    if (!this.authInProgress) {
                        this.authInProgress = true;
                        this.resolveAuthorisation();
                    }

                    // Logged for every failure that reaches this point, whether or not resolution
                    // ran.
                    this.log.write("Acme location", "Exception while starting resolution activity, authInProgress=" + this.authInProgress);
                })
                .d();

        this.apiClient = client;
    }

    private final void resolveAuthorisation()
    {
        // Cleared before anything else so the next resolvable failure can try again.
        this.authInProgress = false;
        f_2 client = this.apiClient;
        this.log.write(LogTags.getTag(this), "handleTheGoogleAuthorisation: "
                + (client != null ? Boolean.valueOf(client.j()) : null) + ", "
                + (client != null ? Boolean.valueOf(client.i()) : null));

        // Reconnect only when the client is neither connected nor connecting
        if (client != null && !client.j() && !client.i()) {
            client.d();
        }
    }
}
