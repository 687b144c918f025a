/*
 * Creates the single LocationService when the process starts, so screens reach it by casting their
 * Application to this class.
 */
package cn.prilatec.sign;

import android.app.Application;

import cn.prilatec.sign.service.LocationService;

public class BaseApplication extends Application {

    /**
     * 定位服务，SignTimeActivity 在 onStart 中使用
     */
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = new LocationService(getApplicationContext());
    }
}
