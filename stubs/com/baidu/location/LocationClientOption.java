/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: how a
 * LocationClient asks for fixes.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * 0: one fix each start; else a fix every scanSpan milliseconds.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
