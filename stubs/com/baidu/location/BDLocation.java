/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served by any Maven
 * repository: only the members the app calls. A BDLocation carries an Android Location's
 * longitude and latitude as they are (no conversion to Baidu coordinates).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    private final double longitude;
    private final double latitude;

    BDLocation(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
