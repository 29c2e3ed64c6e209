/*
 * Stand-in for Google Play services (location), written for this project from the calls the app
 * makes (app/location/LocationTracker.java); it is not the library's code. Play services is a
 * device service that is not here: this stand-in hands on fixes from the platform LocationManager.
 * Api: names a service a GoogleApiClient connects to (LocationServices.API).
 */
package com.google.android.gms.common.api;

public final class Api {
    public Api(String name) {
    }
}
