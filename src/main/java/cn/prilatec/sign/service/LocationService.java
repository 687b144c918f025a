/*
 * Wraps one LocationClient. Callers register listeners, apply an option through setLocationOption
 * and then call start, because getDefaultLocationClientOption only builds the option and never
 * hands it to the client.
 */
package cn.prilatec.sign.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务，包装 LocationClient
 */
public class LocationService {

    private LocationClient client;

    private LocationClientOption mOption;

    public LocationService(Context context) {
        // The client is built with whatever context is passed in; BaseApplication passes the
        // application context.
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    /**
     * 默认参数：打开GPS，每次 start 定位一次
     */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so every caller gets, and can change, the same instance.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setOpenGps(true);
            mOption.setScanSpan(0);
        }
        return mOption;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
