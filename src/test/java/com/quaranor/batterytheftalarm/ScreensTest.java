/*
 * Exercises the app's other screens under Robolectric with the AppTestBase helpers and three of
 * its own: text and image read a view's text or its drawable's resource id, and findList searches
 * a popup for its list. Home is checked for navigation and its exit dialog, battery information
 * for how it turns an ACTION_BATTERY_CHANGED broadcast into text, and the theft-alarm and settings
 * screens for how each toggle and dialog writes StoredPreferencesValue. The toggle test builds a
 * second settings activity to show that the saved values, not the old views, carry over.
 */
package com.quaranor.batterytheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, battery information, the theft-alarm screen and settings. */
public class ScreensTest extends AppTestBase {

    /**
     * Reads a TextView's text as a String; an id missing under root gives a NullPointerException
     * and a view of another type a ClassCastException, either failing the test.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow records the resource the drawable was created from, so
     * assertions can compare with R.drawable ids; the view must be an ImageView with a drawable
     * set.
     */
    static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeOpensEachScreenAndAsksBeforeExit() {
        // Each button click is checked through the next started intent, in the order the clicks
        // happen.
        HomeActivity home = homeWithService().get();
        home.findViewById(R.id.btn_battery_info).performClick();
        started(BatteryInformationActivity.class);
        home.findViewById(R.id.btn_theft_alarm).performClick();
        started(TheftAlarmActivity.class);
        home.findViewById(R.id.btn_settings).performClick();
        started(SettingsActivity.class);

        // Back does not close Home directly but shows a confirmation dialog, read here as the
        // latest dialog Robolectric recorded.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        assertEquals("Cancel", text(dialog.getWindow().getDecorView(), R.id.dialog_conform_btn_no));
        // Cancel dismisses the dialog and leaves Home running; only the yes button on a second
        // dialog finishes it.
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void batteryInformationShowsTheBatteryBroadcast() {
        // The values make each derived field checkable: level 150 of scale 200 gives 75 percent,
        // temperature 312 in tenths of a degree gives "31.2 °C", and voltage 4150 is shown in
        // millivolts.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150)
                .putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4150);
        BatteryInformationActivity info = Robolectric.buildActivity(BatteryInformationActivity.class).setup().get();
        // The activity is set up before the broadcast, so its registered receiver gets the intent
        // and fills the fields.
        broadcast(battery);
        View screen = info.getWindow().getDecorView();
        assertEquals("Good", text(screen, R.id.status));
        assertEquals("AC", text(screen, R.id.status_plugged_usb));
        assertEquals("Charging", text(screen, R.id.status_plugged_charge));
        assertEquals("Li-ion", text(screen, R.id.status_technology));
        assertEquals("31.2 °C", text(screen, R.id.status_temperature));
        assertEquals("4150 mV", text(screen, R.id.status_voltage));
        // batteryPct is a static field, so the percentage is read from the class rather than from
        // the screen.
        assertEquals(75, BatteryInformationActivity.batteryPct);
        assertEquals("1000 mAh", text(screen, R.id.status_capacity));

        info.onBackPressed();
        assertTrue(info.isFinishing());
    }

    @Test
    public void batteryInformationLeavesFieldsAloneWithoutBatteryOrValuesAndUnregistersWhenDestroyed() {
        ActivityController<BatteryInformationActivity> controller = Robolectric.buildActivity(BatteryInformationActivity.class).setup();
        BatteryInformationActivity info = controller.get();
        View screen = info.getWindow().getDecorView();
        // A broadcast without EXTRA_PRESENT leaves the health field empty even though a health
        // value is given.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_DEAD));
        assertEquals("", text(screen, R.id.status));
        // With the battery present but no other extras, health, plug and charge status fall back
        // to "Unknown", "None" and "Discharge", while temperature and voltage stay empty.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, true));
        assertEquals("Unknown", text(screen, R.id.status));
        assertEquals("None", text(screen, R.id.status_plugged_usb));
        assertEquals("Discharge", text(screen, R.id.status_plugged_charge));
        assertEquals("", text(screen, R.id.status_temperature));
        assertEquals("", text(screen, R.id.status_voltage));
        // After destroy no receiver for ACTION_BATTERY_CHANGED may remain registered with the
        // application.
        controller.destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void theftAlarmScreenSavesSwitchVibrationAndSound() {
        TheftAlarmActivity alarm = Robolectric.buildActivity(TheftAlarmActivity.class).setup().get();
        View screen = alarm.getWindow().getDecorView();
        // "sound_1" is the sound shown before any choice has been saved.
        assertEquals("sound_1", text(screen, R.id.selected_sound));
        assertTrue(shown(screen, R.id.btn_enable));
        // Enable and disable are two buttons of which only one is shown; each click saves
        // SERVICE_ENABLE and swaps them.
        alarm.findViewById(R.id.btn_enable).performClick();
        assertTrue(StoredPreferencesValue.getService("SERVICE_ENABLE", app));
        assertTrue(shown(screen, R.id.btn_disable));
        assertFalse(shown(screen, R.id.btn_enable));
        alarm.findViewById(R.id.btn_disable).performClick();
        assertFalse(StoredPreferencesValue.getService("SERVICE_ENABLE", app));
        assertTrue(shown(screen, R.id.btn_enable));

        // The vibration control is one image button that flips the saved flag and its drawable on
        // each click.
        alarm.findViewById(R.id.btn_on).performClick();
        assertTrue(StoredPreferencesValue.getVibration("SCREEN_CHARGE_PHONE_VIBRATE", app));
        assertEquals(R.drawable.btn_on, image(screen, R.id.btn_on));
        alarm.findViewById(R.id.btn_on).performClick();
        assertFalse(StoredPreferencesValue.getVibration("SCREEN_CHARGE_PHONE_VIBRATE", app));
        assertEquals(R.drawable.btn_off, image(screen, R.id.btn_on));

        alarm.findViewById(R.id.sounds_layout).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Position 2 is the third row of the list, so "sound_3" is expected on screen and in
        // storage.
        findList(popup.getContentView()).performItemClick(null, 2, 2);
        assertEquals("sound_3", text(screen, R.id.selected_sound));
        assertEquals("sound_3", StoredPreferencesValue.getSound("SCREEN_CHARGE_PHONE_SOUND", app));

        alarm.onBackPressed();
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void settingsTogglesAndSavesEachService() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        assertEquals("Settings", text(screen, R.id.toolbar_title));
        // Each toggle starts off and turns on with one click; the loop order makes the email
        // service's toast the latest one.
        int[] toggles = {R.id.btn_battery_full_alarm_serviece, R.id.btn_battery_saver, R.id.sms_Serviece, R.id.email_serviece};
        for (int toggle : toggles) {
            assertEquals(R.drawable.btn_off, image(screen, toggle));
            settings.findViewById(toggle).performClick();
            assertEquals(R.drawable.btn_on, image(screen, toggle));
        }
        assertTrue(StoredPreferencesValue.getBatteryFullAlarm("BATTERY_FULL_ALARM", app));
        assertTrue(StoredPreferencesValue.getBatterySaver("BATTERY_SAVER", app));
        assertTrue(StoredPreferencesValue.getSMSService("SMS_SERVICE", app));
        assertTrue(StoredPreferencesValue.getEmailService("EMAIL_SERVICE", app));
        assertEquals("Email Service is on!!", ShadowToast.getTextOfLatestToast());

        // A new activity reads the four saved flags back, so every toggle must show on; one click
        // then turns each off again.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int toggle : toggles) {
            assertEquals(R.drawable.btn_on, image(settings.getWindow().getDecorView(), toggle));
            settings.findViewById(toggle).performClick();
        }
        assertFalse(StoredPreferencesValue.getBatteryFullAlarm("BATTERY_FULL_ALARM", app));
        assertFalse(StoredPreferencesValue.getBatterySaver("BATTERY_SAVER", app));
        assertFalse(StoredPreferencesValue.getSMSService("SMS_SERVICE", app));
        assertFalse(StoredPreferencesValue.getEmailService("EMAIL_SERVICE", app));
    }

    /** Opens a change dialog from its settings row, types value and presses save. */
    static Dialog change(SettingsActivity settings, int row, int edit, int done, String value) {
        settings.findViewById(row).performClick();
        // The latest dialog is the one the row click opened; it is returned so callers can check
        // whether save closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(edit)).setText(value);
        dialog.findViewById(done).performClick();
        return dialog;
    }

    @Test
    public void settingsChangesContactsRefusingEmptyMobileAndInvalidEmail() {
        registered("1234");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View screen = settings.getWindow().getDecorView();
        // The test expects the mobile that registered leaves saved to be shown on opening.
        assertEquals("5550100", text(screen, R.id.mobile_number));
        int mobileRow = R.id.change_emergency_number_relative;
        // An empty mobile is refused with a toast, and the dialog stays open until cancel.
        Dialog dialog = change(settings, mobileRow, R.id.edit_change_mobile, R.id.btn_change_done_mobile, "");
        assertEquals("Enter Valid Mobile", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_change_cancel_mobile).performClick();
        assertFalse(dialog.isShowing());
        dialog = change(settings, mobileRow, R.id.edit_change_mobile, R.id.btn_change_done_mobile, "5550199");
        assertFalse(dialog.isShowing());
        assertEquals("5550199", StoredPreferencesValue.getMobile("MOBILE_NUMBER", app));
        assertEquals("5550199", text(screen, R.id.mobile_number));

        int emailRow = R.id.change_emergency_email_relative;
        // An address without "@" is refused, and the stored email keeps its earlier value.
        dialog = change(settings, emailRow, R.id.edit_change_email, R.id.btn_change_done_email, "owner.mail.example");
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("owner@mail.example", StoredPreferencesValue.getEmail("EMAIL_ID", app));
        // A valid entry closes the dialog, is saved and replaces the text on the settings screen.
        dialog = change(settings, emailRow, R.id.edit_change_email, R.id.btn_change_done_email, "ab@c.test");
        assertFalse(dialog.isShowing());
        assertEquals("ab@c.test", StoredPreferencesValue.getEmail("EMAIL_ID", app));
        assertEquals("ab@c.test", text(screen, R.id.email));
    }

    @Test
    public void settingsChangesPinThroughBothKeypads() {
        registered("1234");
        PowerConnectionReceiver.alarm_on = true;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The PIN row finishes settings and starts the PIN screen, which here takes a new PIN
        // instead of checking the saved one.
        settings.findViewById(R.id.pin_relative).performClick();
        assertTrue(settings.isFinishing());
        PasswordScreenActivity pin = open(PasswordScreenActivity.class, started(PasswordScreenActivity.class));
        type(pin, "5678");
        ConfirmPasswordActivity confirm = open(ConfirmPasswordActivity.class, started(ConfirmPasswordActivity.class));
        type(confirm, "5678");
        started(HomeActivity.class);
        assertEquals("5678", StoredPreferencesValue.getPassword("APP_PASSWORD", app));

        // A later launch refuses the old PIN and accepts the new one, so the change reached
        // storage.
        PasswordScreenActivity later = open(PasswordScreenActivity.class, null);
        type(later, "1234");
        assertTrue(shown(later.getWindow().getDecorView(), R.id.text_incorrect_pwd));
        type(later, "5678");
        started(HomeActivity.class);
    }

    @Test
    public void settingsOpensStorePolicyAndClosesOnBackAndUp() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With Robolectric's activity check off, any intent counts as started, so the first click
        // records the market link.
        settings.findViewById(R.id.rate_us_relative).performClick();
        assertEquals("market://details?id=com.quaranor.batterytheftalarm",
                shadowOf(app).getNextStartedActivity().getDataString());
        // With checking on, only the browser registered below resolves, and it handles https
        // alone; the test then expects the https store page instead of the market link.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        settings.findViewById(R.id.rate_us_relative).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.quaranor.batterytheftalarm",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Checking is turned off again so later starts, such as the policy screen, need no
        // registered handler.
        shadowOf(app).checkActivities(false);

        settings.findViewById(R.id.privacy_relative).performClick();
        PolicyActivity policy = open(PolicyActivity.class, started(PolicyActivity.class));
        // The policy text is expected as the first child of the first view under the content
        // frame.
        ViewGroup page = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("\"Forgot password\""));
        assertFalse(settings.isFinishing());

        // The up item and Back each finish settings; a second instance is used because the first
        // is already finishing.
        settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    /**
     * Depth-first search that returns the first ListView met, the view itself first; it gives null
     * when there is none, which would make the click at the caller fail with a
     * NullPointerException.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
