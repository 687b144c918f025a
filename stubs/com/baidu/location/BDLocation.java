/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves: a fix
 * from Android's GPS provider, or a failure.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {

    public static final int TypeNone = 0;

    /**
     * Baidu's SDK numbers GPS, network and offline fixes 61, 161 and 66, not 1 to 3 as here.
     */
    public static final int TypeGpsLocation = 1;

    public static final int TypeNetWorkLocation = 2;

    public static final int TypeOffLineLocation = 3;

    private final int mLocType;

    private final Location mLocation;

    BDLocation(int locType, Location location) {
        mLocType = locType;
        mLocation = location;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /**
     * The GPS provider gives no street address.
     */
    public String getAddrStr() {
        return "";
    }
}
