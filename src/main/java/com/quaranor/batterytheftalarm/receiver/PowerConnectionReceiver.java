/*
 * Reacts to battery and charger broadcasts for the alarm app. Each call first reloads the user's
 * settings from StoredPreferencesValue into instance fields, then branches on the intent action. A
 * full battery, with the battery-full alarm enabled, starts a looping sound and opens
 * BatteryFullAlarmActivity, which holds the playing MediaPlayer in its static field. Plugging in
 * with the battery saver on turns off Bluetooth, Wi-Fi and the hotspot and dims the screen,
 * recording what it changed in preferences. Unplugging reads those records to undo the changes
 * and, when the service is on and a password is set, opens DontTouchPhoneStopActivity.
 */
package com.quaranor.batterytheftalarm.receiver;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.quaranor.batterytheftalarm.BatteryFullAlarmActivity;
import com.quaranor.batterytheftalarm.DontTouchPhoneStopActivity;
import com.quaranor.batterytheftalarm.Helper;
import com.quaranor.batterytheftalarm.R;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.classes.WifiApControl;

public class PowerConnectionReceiver extends BroadcastReceiver {
    /**
     * A new player is created on every broadcast; it is either handed to
     * BatteryFullAlarmActivity.player or released before the charger handling.
     */
    MediaPlayer player;
    String sound;
    /**
     * Static, so it keeps its value across broadcasts and other classes can read it; the only
     * write here is the unplug branch setting it to true.
     */
    public static boolean alarm_on = false;
    /**
     * Reloaded from preferences at the start of each onReceive; the Bluetooth and Wi-Fi flags are
     * set to true when the battery saver turns that radio off at plug-in.
     */
    boolean full_batter_alarm, battery_saver, isEnabled_bluetooth, wifiEnabled, service_on;
    Context mContext;
    SharedPreferences.Editor editor;
    SharedPreferences share;
    BluetoothAdapter bluetoothAdapter;
    WifiManager wifiManager;
    static PendingIntent pendingIntent;
    String app_pwd;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The password is copied into the static Helper.final_pwd on every broadcast, whatever
            // the action.
            String FINAL_PWD = StoredPreferencesValue.getPassword("APP_PASSWORD", context);
            Helper.final_pwd = FINAL_PWD;
            this.mContext = context;
            this.player = new MediaPlayer();
            this.sound = StoredPreferencesValue.getSound("SCREEN_CHARGE_PHONE_SOUND", context);
            this.full_batter_alarm = StoredPreferencesValue.getBatteryFullAlarm("BATTERY_FULL_ALARM", context);
            this.battery_saver = StoredPreferencesValue.getBatterySaver("BATTERY_SAVER", context);

            this.share = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

            this.service_on = StoredPreferencesValue.getService("SERVICE_ENABLE", context);
            this.app_pwd = StoredPreferencesValue.getPassword("APP_PASSWORD", context);

            this.isEnabled_bluetooth = StoredPreferencesValue.getBluetoothEnabled("BLUETOOTH_ENABLED", context);
            this.wifiEnabled = StoredPreferencesValue.getWifiEnables("WIFI_ENABLED", context);

            // getAction() is the receiver of equals, so an intent with no action throws and is
            // caught below, and nothing is handled.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                Log.e("status", "ACTION_BATTERY_CHANGED");
                // A missing status extra yields -1, which never matches BATTERY_STATUS_FULL, so no
                // alarm starts.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                Log.e("Battery status : ", String.valueOf(status));

                if (full_batter_alarm == true) {
                    // While a battery-full alarm is still sounding, further broadcasts start no
                    // second one.
                    if (status == BatteryManager.BATTERY_STATUS_FULL && (BatteryFullAlarmActivity.player == null || !BatteryFullAlarmActivity.player.isPlaying())) {
                        // An unknown sound name keeps the empty player created at the top; a known
                        // one replaces it, and it is released.
                        MediaPlayer idle = player;
                        // Maps the stored sound name to one of eight raw resources; a null name
                        // throws in the switch and is caught below.
                        switch (sound) {
                            case "sound_1":
                                Log.e("player is start :", "case1 : sound_1");
                                player = MediaPlayer.create(context, R.raw.sound_1);
                                break;
                            case "sound_2":
                                Log.e("player is start :", "case2 : sound_2");
                                player = MediaPlayer.create(context, R.raw.sound_2);
                                break;
                            case "sound_3":
                                Log.e("player is start :", "case3 : sound_3");
                                player = MediaPlayer.create(context, R.raw.sound_3);
                                break;
                            case "sound_4":
                                Log.e("player is start :", "case4 : sound_4");
                                player = MediaPlayer.create(context, R.raw.sound_4);
                                break;
                            case "sound_5":
                                Log.e("player is start :", "case5 : sound_5");
                                player = MediaPlayer.create(context, R.raw.sound_5);
                                break;
                            case "sound_6":
                                Log.e("player is start :", "case6 : sound_6");
                                player = MediaPlayer.create(context, R.raw.sound_6);
                                break;
                            case "sound_7":
                                Log.e("player is start :", "case7: sound_7");
                                player = MediaPlayer.create(context, R.raw.sound_7);
                                break;
                            case "sound_8":
                                Log.e("player is start :", "case8 : sound_8");
                                player = MediaPlayer.create(context, R.raw.sound_8);
                                break;
                            default:
                                break;
                        }
                        if (player != idle) {
                            idle.release();
                        }
                        Log.e("player is start :", String.valueOf(sound));
                        // Looping keeps the alarm sounding until it is stopped elsewhere; this
                        // receiver never stops it.
                        player.start();
                        player.setLooping(true);
                        // The alarm stopped earlier by OK is released as this one replaces it.
                        if (BatteryFullAlarmActivity.player != null) {
                            BatteryFullAlarmActivity.player.release();
                        }
                        // Storing the player in the static field gives the activity control of it
                        // and also exempts it from the release below.
                        BatteryFullAlarmActivity.player = player;

                        Intent intent1 = new Intent(context, BatteryFullAlarmActivity.class);
                        // A receiver's Context has no activity task to start in, so NEW_TASK is
                        // needed.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                }
            }
            // The player created at the top is released unless it became the battery-full alarm.
            if (player != BatteryFullAlarmActivity.player) {
                player.release();
            }

            // The battery-changed check above is a separate if, so this chain is also tested for
            // that action, but only the two charger actions do anything.
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                Log.e("status", "ACTION_POWER_CONNECTED");
                if (battery_saver == true) {
                    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The live adapter state replaces the stored flag; on a device without
                    // Bluetooth getDefaultAdapter returns null, and the throw skips the remaining
                    // saver steps.
                    isEnabled_bluetooth = bluetoothAdapter.isEnabled();
                    Log.e("isEnabled_bluetooth_con", String.valueOf(isEnabled_bluetooth));
                    if (isEnabled_bluetooth == true) {
                        // The flag is written only when the radio was on, so unplugging turns back
                        // on only radios this code switched off.
                        StoredPreferencesValue.setBluetoothEnabled("BLUETOOTH_ENABLED", true, mContext);
                        bluetoothAdapter.disable();
                    }
                    this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    wifiEnabled = wifiManager.isWifiEnabled();
                    Log.e("wifiEnabled_con", String.valueOf(wifiEnabled));
                    if (wifiEnabled == true) {
                        StoredPreferencesValue.setWifiEnables("WIFI_ENABLED", true, mContext);
                        wifiManager.setWifiEnabled(false);
                    }
                    // The user's brightness and screen timeout are kept, so that unplugging puts
                    // them back.
                    editor = share.edit();
                    // getInt falls back to 30 and 15000 when a setting is missing. For example,
                    // with brightness 200 and timeout 60000 saved here, unplugging writes 200 and
                    // 60000 back.
                    editor.putInt("SCREEN_BRIGHTNESS", Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30));
                    editor.putInt("SCREEN_OFF_TIMEOUT", Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000));
                    editor.apply();
                    // Brightness uses the system's 0 to 255 scale, so 30 is about an eighth of
                    // full.
                    Settings.System.putInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, 30);
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    // When getApControl yields null, the hotspot step is skipped and the timeout
                    // below is still set.
                    WifiApControl apControl = WifiApControl.getApControl(wifiManager);
                    WifiConfiguration myConfig;
                    if (apControl != null) {
                        myConfig = apControl.getWifiApConfiguration();
                        // The hotspot is switched off with its current configuration, and nothing
                        // in the unplug branch turns it back on.
                        apControl.setWifiApEnabled(myConfig, false);
                    }
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
                    // set sleep time 15sec
                }
            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
                // Set on every unplug, whether or not the lock screen opens.
                alarm_on = true;
                Log.e("isEnabled_bluetooth_dis", String.valueOf(isEnabled_bluetooth));
                Log.e("wifiEnabled_discon", String.valueOf(wifiEnabled));

                // These flags come from preferences, not the live radio state, so they reflect
                // what the saver switched off at the last plug-in.
                if (isEnabled_bluetooth == true) {
                    this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // The flag is cleared before enabling, so a later unplug turns Bluetooth on
                    // again only if another plug-in switched it off.
                    StoredPreferencesValue.setBluetoothEnabled("BLUETOOTH_ENABLED", false, mContext);
                    bluetoothAdapter.enable();
                }
                if (wifiEnabled == true) {
                    this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    StoredPreferencesValue.setBluetoothEnabled("WIFI_ENABLED", false, mContext);
                    wifiManager.setWifiEnabled(true);
                }

                Log.e("play sound", "charger Disconnected");
                // With the service off or an empty password, unplugging only restores radios and
                // screen settings; Helper.PowerConnection_Act is raised before the activity
                // starts.
                if (service_on == true && !app_pwd.equals("")) {
                    Helper.PowerConnection_Act = true;
                    Intent dialogIntent = new Intent(context, DontTouchPhoneStopActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
                // The brightness and screen timeout kept at plug-in by the battery saver are put back.
                if (share.contains("SCREEN_BRIGHTNESS")) {
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, share.getInt("SCREEN_BRIGHTNESS", 30));
                    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, share.getInt("SCREEN_OFF_TIMEOUT", 15000));
                    // Removing the keys leaves the screen settings alone on any later unplug that
                    // has no fresh battery-saver plug-in before it.
                    share.edit().remove("SCREEN_BRIGHTNESS").remove("SCREEN_OFF_TIMEOUT").apply();
                }
            }
        } catch (Exception e) {
            // Any exception ends this broadcast's handling with a log entry, and steps already
            // done stay done; for example, Wi-Fi turned off before a failing brightness write
            // stays off.
            Log.e("E_ PowerConnection", e.toString());
        }
    }


}
