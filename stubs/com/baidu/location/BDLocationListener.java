/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served by any Maven
 * repository: only the members the app calls. LocationClient hands on to Android's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
