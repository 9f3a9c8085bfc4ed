/*
 * Each test gets the application object and a reset of the static fields the app keeps between
 * screens, because statics keep their values across tests unless reset. Helpers tap keypad digits,
 * read view visibility and the fill state of the PIN dots, and take the next started activity or
 * service. broadcast() posts an intent and then runs the main looper, so receivers act before the
 * test asserts.
 */
package com.quaranor.batterytheftalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;
import com.quaranor.batterytheftalarm.servieces.LockerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** What every test starts from: the app's statics as at a fresh start, and the host's clips registered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Raw clip ids the app can play; each is given media info in freshStart so the shadow player
     * can prepare it.
     */
    static final int[] SOUNDS = {R.raw.sound_1, R.raw.sound_2, R.raw.sound_3, R.raw.sound_4,
            R.raw.sound_5, R.raw.sound_6, R.raw.sound_7, R.raw.sound_8};
    /**
     * Indexed by digit value, so DIGITS[c - '0'] is the key for character c and index 0 is the
     * lock keypad's zero key.
     */
    static final int[] DIGITS = {R.id.btn_zero_stop, R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four,
            R.id.btn_five, R.id.btn_six, R.id.btn_seven, R.id.btn_eight, R.id.btn_nine};

    App app;

    @Before
    public void freshStart() {
        app = (App) RuntimeEnvironment.getApplication();
        PasswordScreenActivity.first_run = true;
        PowerConnectionReceiver.alarm_on = false;
        SettingsActivity.change_pin = false;
        Helper.final_pwd = "";
        Helper.pwd_string = null;
        for (int sound : SOUNDS) {
            // MediaInfo(500, 0) gives each clip a 500 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(soundSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    static DataSource soundSource(int sound) {
        // Same android.resource URI form, package plus resource id, that the player's data source
        // is compared against.
        return DataSource.toDataSource("android.resource://com.quaranor.batterytheftalarm/" + sound);
    }

    /** Taps the digits of pin on a keypad; the zero key has another id on the confirm screen. */
    static void type(View keypad, String pin) {
        for (char c : pin.toCharArray()) {
            // Pins must be digits only; any other character indexes outside DIGITS.
            View key = keypad.findViewById(DIGITS[c - '0']);
            if (key == null) {
                key = keypad.findViewById(R.id.btn_zero);
            }
            key.performClick();
        }
    }

    static void type(Activity activity, String pin) {
        type(activity.getWindow().getDecorView(), pin);
    }

    static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String dots(View root) {
        StringBuilder tags = new StringBuilder();
        for (int id : new int[]{R.id.pwd_count1, R.id.pwd_count2, R.id.pwd_count3, R.id.pwd_count4}) {
            // A dot tagged "fill" reads as 'o' and any other tag as '.'; with two digits entered,
            // the result would be "oo..".
            tags.append(root.findViewById(id).getTag().equals("fill") ? 'o' : '.');
        }
        return tags.toString();
    }

    /** The next activity the app started, checked against the expected class. */
    Intent started(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails if a different activity was started; when nothing was started, the null intent
        // throws instead.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the activity is fully
        // shown before it is returned.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** A user who set the PIN and contacts on first launch. */
    void registered(String pin) {
        // First launch set to false, so screens act as for a returning user.
        StoredPreferencesValue.setIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", false, app);
        StoredPreferencesValue.setPassword("APP_PASSWORD", pin, app);
        StoredPreferencesValue.setMobile("MOBILE_NUMBER", "5550100", app);
        StoredPreferencesValue.setEmail("EMAIL_ID", "owner@mail.example", app);
    }

    /** The home screen, and the LockerService it starts, running as on a phone. */
    ActivityController<HomeActivity> homeWithService() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Robolectric only records the service start, so the service is built and started by hand
        // with the recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LockerService.class, service).create().startCommand(0, 1);
        return home;
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper; idling it delivers the broadcast before the caller
        // checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
