/*
 * Stand-in for Google Play services (location), written for this project from the calls the app
 * makes (app/location/LocationTracker.java); it is not the library's code. Play services is a
 * device service that is not here: this stand-in hands on fixes from the platform LocationManager.
 * ConnectionResult: why a connection failed.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    /** The stand-in has no resolution to offer (no activity to start). */
    public boolean hasResolution() {
        return false;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + "}";
    }
}
