/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry here serves (it
 * stands for a device and its maker's server): fixes from Android's own GPS provider, handed to
 * the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {

    private final LocationManager mLocationManager;

    private final List<BDLocationListener> mListeners = new ArrayList<>();

    private LocationClientOption mOption = new LocationClientOption();

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Hands on the GPS provider's last fix, or waits for the next one; a failure when GPS is off.
     */
    public void start() {
        // With GPS off or not asked for, this stub reports TypeNone at once; Baidu's client would
        // still try network positioning.
        if (!mOption.openGps || !mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            deliver(new BDLocation(BDLocation.TypeNone, null));
            return;
        }
        Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Only a span of 0 gives a single fix here, while Baidu's client treats any span under
        // 1000 ms as one fix.
        if (last != null && mOption.scanSpan == 0) {
            deliver(new BDLocation(BDLocation.TypeGpsLocation, last));
        } else {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0, this, Looper.getMainLooper());
        }
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mOption.scanSpan == 0) {
            stop();
        }
        deliver(new BDLocation(BDLocation.TypeGpsLocation, location));
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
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
