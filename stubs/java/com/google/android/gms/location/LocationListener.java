/*
 * Stand-in for Google Play services (location), written for this project from the calls the app
 * makes (app/location/LocationTracker.java); it is not the library's code. Play services is a
 * device service that is not here: this stand-in hands on fixes from the platform LocationManager.
 * LocationListener: receives the fixes.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
