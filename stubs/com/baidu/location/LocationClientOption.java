/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which is not served by any Maven
 * repository: only the members the app calls. LocationClient uses the GPS flag (GPS provider,
 * else the network provider) and the scan span (minimum time between updates); the other
 * settings have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setCoorType(String type) {
    }

    public void setProdName(String name) {
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }
}
