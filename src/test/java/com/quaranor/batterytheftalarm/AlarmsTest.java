/*
 * Drives the real HomeActivity and LockerService under Robolectric, sends battery and power
 * broadcasts, and checks what follows. It looks at started activities, MediaPlayer state,
 * vibration, radio and system-settings changes, and lock keypad windows. Preferences are stored
 * before the broadcasts they should affect. The @After hook removes any keypad App.lock left
 * behind, because the static lockView outlives a single test.
 */
package com.quaranor.batterytheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;
import com.quaranor.batterytheftalarm.servieces.LockerService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Battery-full alarm, battery saver and theft alarm, from HomeActivity and a broadcast. */
public class AlarmsTest extends AppTestBase {

    static final Intent UNPLUGGED = new Intent(Intent.ACTION_POWER_DISCONNECTED);
    static final Intent PLUGGED = new Intent(Intent.ACTION_POWER_CONNECTED);

    @After
    public void noKeypadLeft() {
        // A keypad left by one test would make lock() in the next test return early and leave a
        // stale window behind.
        App.unlock();
    }

    /**
     * Carries only EXTRA_STATUS; no level or plug extras are set.
     */
    static Intent batteryStatus(int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    /** The lock keypads that stand over the screen. */
    List<View> keypads() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> keypads = new ArrayList<>();
        // Reads the views held by the shadow window manager and keeps only keypads, so other
        // windows do not count.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof LockScreenViewActicity) {
                keypads.add(view);
            }
        }
        return keypads;
    }

    /**
     * Counts registered receivers whose filter matches a charger-disconnect intent.
     */
    int receivers() {
        return shadowOf(app).getReceiversForIntent(UNPLUGGED).size();
    }

    @Test
    public void fullBatteryLoopsChosenSoundUntilOk() {
        StoredPreferencesValue.setBatteryFullAlarm("BATTERY_FULL_ALARM", true, app);
        StoredPreferencesValue.setSound("SCREEN_CHARGE_PHONE_SOUND", "sound_2", app);
        homeWithService();
        broadcast(batteryStatus(BatteryManager.BATTERY_STATUS_FULL));

        // The receiver starts the screen; the test builds it from the recorded intent so its
        // lifecycle actually runs.
        BatteryFullAlarmActivity screen = open(BatteryFullAlarmActivity.class, started(BatteryFullAlarmActivity.class));
        // The player is static, which lets the test reach the MediaPlayer the screen created.
        MediaPlayer sound = BatteryFullAlarmActivity.player;
        assertTrue(sound.isPlaying());
        assertTrue(sound.isLooping());
        assertEquals(soundSource(R.raw.sound_2), shadowOf(sound).getDataSource());
        // A second FULL while the screen is up must start no other screen and keep the same
        // player.
        broadcast(batteryStatus(BatteryManager.BATTERY_STATUS_FULL));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertSame(sound, BatteryFullAlarmActivity.player);
        screen.findViewById(R.id.btn_ok).performClick();
        assertFalse(sound.isPlaying());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void batteryFullAlarmStaysQuietWhenOffOrNotFull() {
        homeWithService();
        // The alarm flag is still false here, so FULL starts nothing. After it is turned on, a
        // CHARGING status and a status-less intent must also start nothing.
        broadcast(batteryStatus(BatteryManager.BATTERY_STATUS_FULL));
        assertNull(shadowOf(app).getNextStartedActivity());
        StoredPreferencesValue.setBatteryFullAlarm("BATTERY_FULL_ALARM", true, app);
        broadcast(batteryStatus(BatteryManager.BATTERY_STATUS_CHARGING));
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void batterySaverTurnsRadiosOffOnPlugAndBackOnOnUnplug() {
        StoredPreferencesValue.setBatterySaver("BATTERY_SAVER", true, app);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        bluetooth.enable();
        wifi.setWifiEnabled(true);
        // Brightness 200 and a 60000 ms timeout are the values expected back after unplugging.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        homeWithService();

        // On plug, both radios that were on go off and are remembered as on in preferences,
        // brightness drops to 30 and the timeout to 15000 ms.
        broadcast(PLUGGED);
        assertFalse(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
        assertTrue(StoredPreferencesValue.getBluetoothEnabled("BLUETOOTH_ENABLED", app));
        assertTrue(StoredPreferencesValue.getWifiEnables("WIFI_ENABLED", app));
        assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));

        // Unplug turns both radios back on, clears the remembered flags and restores 200 and
        // 60000.
        broadcast(UNPLUGGED);
        assertTrue(bluetooth.isEnabled());
        assertTrue(wifi.isWifiEnabled());
        assertFalse(StoredPreferencesValue.getBluetoothEnabled("BLUETOOTH_ENABLED", app));
        assertFalse(StoredPreferencesValue.getWifiEnables("WIFI_ENABLED", app));
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(60000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void batterySaverLeavesRadiosThatWereOffAlone() {
        StoredPreferencesValue.setBatterySaver("BATTERY_SAVER", true, app);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Radios start off, so nothing is remembered as on and unplug must not switch them on.
        bluetooth.disable();
        wifi.setWifiEnabled(false);
        homeWithService();
        broadcast(PLUGGED);
        broadcast(UNPLUGGED);
        assertFalse(bluetooth.isEnabled());
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void unpluggingRingsAlarmAndOnlyTheRightPinStopsIt() {
        registered("1234");
        StoredPreferencesValue.setService("SERVICE_ENABLE", true, app);
        StoredPreferencesValue.setVibration("SCREEN_CHARGE_PHONE_VIBRATE", true, app);
        StoredPreferencesValue.setSound("SCREEN_CHARGE_PHONE_SOUND", "sound_4", app);
        homeWithService();
        // With PIN 1234 stored and the service and vibration on, unplugging must start the stop
        // screen with sound_4 looping and the vibrator running.
        broadcast(UNPLUGGED);

        DontTouchPhoneStopActivity alarm = open(DontTouchPhoneStopActivity.class, started(DontTouchPhoneStopActivity.class));
        MediaPlayer sound = DontTouchPhoneStopActivity.player;
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(sound.isPlaying());
        assertTrue(sound.isLooping());
        assertEquals(soundSource(R.raw.sound_4), shadowOf(sound).getDataSource());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Back must not close the alarm screen.
        alarm.onBackPressed();
        assertFalse(alarm.isFinishing());

        // Exactly one keypad overlay is expected.
        assertEquals(1, keypads().size());
        View keypad = keypads().get(0);
        // A wrong PIN shows the error text, the forgot-password link and a toast, and the sound
        // keeps playing.
        type(keypad, "4321");
        assertTrue(shown(keypad, R.id.text_incorrect_pwd));
        assertTrue(shown(keypad, R.id.forgot_password));
        assertEquals("Password InCorrect", ShadowToast.getTextOfLatestToast());
        assertTrue(sound.isPlaying());

        // The right PIN releases the player (END state), stops vibration, removes the keypad and
        // finishes the screen.
        type(keypad, "1234");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(keypads().isEmpty());
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void alarmStaysQuietWithServiceOffOrNoPin() {
        StoredPreferencesValue.setService("SERVICE_ENABLE", true, app);
        homeWithService();
        // The service is on but no PIN is stored yet, so unplugging starts nothing; the next step
        // stores a PIN but turns the service off.
        broadcast(UNPLUGGED);
        assertNull(shadowOf(app).getNextStartedActivity());
        registered("1234");
        StoredPreferencesValue.setService("SERVICE_ENABLE", false, app);
        broadcast(UNPLUGGED);
        assertNull(shadowOf(app).getNextStartedActivity());
        // No screen started, yet these broadcasts still set the static alarm_on flag; freshStart
        // resets it for the next test.
        assertTrue(PowerConnectionReceiver.alarm_on);
    }

    @Test
    public void alarmWithVibrationOffDoesNotVibrate() {
        registered("1234");
        StoredPreferencesValue.setService("SERVICE_ENABLE", true, app);
        homeWithService();
        broadcast(UNPLUGGED);
        open(DontTouchPhoneStopActivity.class, started(DontTouchPhoneStopActivity.class));
        assertTrue(DontTouchPhoneStopActivity.player.isPlaying());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void lockerServiceRegistersTheReceiverOnceAndUnregistersIt() {
        ServiceController<LockerService> service = Robolectric.buildService(LockerService.class).create();
        service.startCommand(0, 1);
        // Two start commands go to the same service instance; the null check keeps it to one
        // registration, matched by all three actions.
        service.startCommand(0, 2);
        assertEquals(1, receivers());
        assertEquals(1, shadowOf(app).getReceiversForIntent(PLUGGED).size());
        // Status 0 only needs the ACTION_BATTERY_CHANGED action to match the filter.
        assertEquals(1, shadowOf(app).getReceiversForIntent(batteryStatus(0)).size());
        service.destroy();
        assertEquals(0, receivers());
    }

    @Test
    public void setBrightnessClampsToTheSystemRange() {
        LockScreenViewActicity keypad = new LockScreenViewActicity(app);
        // 300 clamps to 255 and -5 to 0, while 120 is written as given.
        keypad.setBrightness(300);
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        keypad.setBrightness(-5);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        keypad.setBrightness(120);
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }
}
