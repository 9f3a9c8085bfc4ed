/*
 * Every accessor goes through the application context's default preferences, so a value set from
 * any screen, service or receiver is read by all the others in the process. The public pairs
 * differ only in the value type and the default returned for a missing key. They share one key
 * space, so two callers using the same key overwrite each other. Setters use apply(), which
 * updates memory at once and writes to disk in the background, so a get right after a set already
 * sees the new value.
 */
package com.quaranor.batterytheftalarm.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static get/set pairs over the app's default SharedPreferences. Each caller passes the key it
 * stores the value under. Text values default to "" (the sound to "sound_1"), first launch to
 * true and every other flag to false.
 */
public class StoredPreferencesValue {

    /**
     * Uses the application context, so any Context of the app, whether activity, service or
     * receiver, resolves to the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * defaultValue is returned only when the key is absent; a key stored under another type makes
     * getString throw ClassCastException.
     */
    private static String getString(String key, String defaultValue, Context context) {
        return prefs(context).getString(key, defaultValue);
    }

    /**
     * apply() gives no result and does not block; the in-memory value changes before this returns.
     */
    private static void setString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Same rule as for strings: a key holding a non-boolean throws ClassCastException instead of
     * returning the default.
     */
    private static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void setBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * An empty result stands for both no stored PIN and a PIN stored as empty; callers cannot tell
     * the two apart.
     */
    public static String getPassword(String key, Context context) {
        return getString(key, "", context);
    }

    public static void setPassword(String key, String value, Context context) {
        setString(key, value, context);
    }

    public static String getMobile(String key, Context context) {
        return getString(key, "", context);
    }

    public static void setMobile(String key, String value, Context context) {
        setString(key, value, context);
    }

    public static String getEmail(String key, Context context) {
        return getString(key, "", context);
    }

    public static void setEmail(String key, String value, Context context) {
        setString(key, value, context);
    }

    /**
     * A missing key reads as sound_1, so an alarm has a clip before the user picks one.
     */
    public static String getSound(String key, Context context) {
        return getString(key, "sound_1", context);
    }

    public static void setSound(String key, String value, Context context) {
        setString(key, value, context);
    }

    /**
     * The only flag that defaults to true, so a fresh install reads as a first launch until
     * something stores false.
     */
    public static boolean getIsAppFirstTimeLaunch(String key, Context context) {
        return getBoolean(key, true, context);
    }

    public static void setIsAppFirstTimeLaunch(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getVibration(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setVibration(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    /**
     * Like the other flags here, a missing key reads as off, so features stay disabled until a
     * setter stores true.
     */
    public static boolean getService(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setService(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getBatteryFullAlarm(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setBatteryFullAlarm(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getBatterySaver(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setBatterySaver(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getSMSService(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setSMSService(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getEmailService(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setEmailService(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getBluetoothEnabled(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setBluetoothEnabled(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }

    public static boolean getWifiEnables(String key, Context context) {
        return getBoolean(key, false, context);
    }

    public static void setWifiEnables(String key, boolean value, Context context) {
        setBoolean(key, value, context);
    }
}
