/*
 * Wraps a WifiManager together with two Method handles that getApControl looks up once, so later
 * calls only invoke them. A failed lookup is reported as a null wrapper. Any failure during
 * invocation is logged and turned into null or false, so callers never see reflection exceptions.
 */
package com.quaranor.batterytheftalarm.classes;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reaches WifiManager's hidden hotspot methods by reflection. getApControl returns null on
 * systems that do not have them.
 */
public class WifiApControl {

    private final WifiManager wifiManager;
    private final Method getWifiApConfiguration;
    private final Method setWifiApEnabled;

    private WifiApControl(WifiManager wifiManager, Method getWifiApConfiguration, Method setWifiApEnabled) {
        this.wifiManager = wifiManager;
        this.getWifiApConfiguration = getWifiApConfiguration;
        this.setWifiApEnabled = setWifiApEnabled;
    }

    public static WifiApControl getApControl(WifiManager wifiManager) {
        if (wifiManager == null) {
            return null;
        }
        try {
            // getMethod finds public methods only, and both must exist; if either is missing, no
            // wrapper is made.
            return new WifiApControl(wifiManager,
                    WifiManager.class.getMethod("getWifiApConfiguration"),
                    WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public WifiConfiguration getWifiApConfiguration() {
        try {
            return (WifiConfiguration) getWifiApConfiguration.invoke(wifiManager);
        } catch (Exception e) {
            Log.e("WifiApControl", e.toString());
            return null;
        }
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            // invoke returns a boxed value; if it were null, the unboxing would throw, and the
            // catch turns that into false as well.
            return (Boolean) setWifiApEnabled.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            Log.e("WifiApControl", e.toString());
            return false;
        }
    }
}
