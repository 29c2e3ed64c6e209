/*
 * Mutable holder for one Location; it starts as null, and the setter also accepts null.
 */
package app.util;

import android.location.Location;

public final class LocationHolder {
    private Location location;

    public final Location getLocation() {
        return this.location;
    }

    public final void setLocation(Location value) {
        this.location = value;
    }
}
