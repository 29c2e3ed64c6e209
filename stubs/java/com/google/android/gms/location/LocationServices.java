/*
 * Stand-in for Google Play services (location), written for this project from the calls the app
 * makes (app/location/LocationTracker.java); it is not the library's code. Play services is a
 * device service that is not here: this stand-in hands on fixes from the platform LocationManager.
 * LocationServices: the location API and its fused provider. The provider asks the platform
 * LocationManager for updates from each of its providers (GPS and network for high accuracy, the
 * network otherwise) and hands every fix on, starting with the most recent known one; it stops
 * once the client is disconnected. A new request for the same listener replaces the previous one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();

    private LocationServices() {
    }

    private static final class PlatformFusedLocationApi implements FusedLocationProviderApi {
        private final Map<LocationListener, PlatformListener> registrations = new WeakHashMap<>();

        @Override
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                LocationListener listener) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            PlatformListener previous = registrations.remove(listener);
            if (previous != null) {
                manager.removeUpdates(previous);
            }
            List<String> providers = new ArrayList<>();
            if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            providers.add(LocationManager.NETWORK_PROVIDER);

            PlatformListener platformListener = new PlatformListener(client, manager, listener);
            Location lastKnown = null;
            for (String provider : providers) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, request.fastestInterval,
                        request.smallestDisplacement, platformListener, Looper.getMainLooper());
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                    lastKnown = location;
                }
            }
            registrations.put(listener, platformListener);
            if (lastKnown != null) {
                Location first = lastKnown;
                new Handler(Looper.getMainLooper()).post(() -> platformListener.onLocationChanged(first));
            }
        }
    }

    /** Hands platform fixes on while the client stays connected. */
    private static final class PlatformListener implements android.location.LocationListener {
        private final GoogleApiClient client;
        private final LocationManager manager;
        private final LocationListener listener;

        PlatformListener(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                manager.removeUpdates(this);
                return;
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
