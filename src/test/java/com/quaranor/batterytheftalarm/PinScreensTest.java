/*
 * Drives the PIN screens as a user would, through the AppTestBase helpers open, type, started,
 * shown and dots, and checks both the screen and what StoredPreferencesValue holds afterwards. A
 * first launch takes a PIN, asks for it again, then asks for contacts before Home opens; later
 * launches compare the typed digits with the saved PIN. As the assertions read it, dots gives one
 * "o" per digit entered and one "." per free slot of four.
 */
package com.quaranor.batterytheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The first launch, and the PIN check on later launches. */
public class PinScreensTest extends AppTestBase {

    @Test
    public void firstLaunchSetsPinThenContactsThenOpensHome() {
        PasswordScreenActivity pin = open(PasswordScreenActivity.class, null);
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        // Four digits on a first launch are enough to leave the screen and clear the first-launch
        // flag, before any confirmation.
        assertFalse(StoredPreferencesValue.getIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", app));

        // The confirm screen is built from the intent the PIN screen started, so started both
        // checks that class and hands its intent on.
        ConfirmPasswordActivity confirm = open(ConfirmPasswordActivity.class, started(ConfirmPasswordActivity.class));
        View screen = confirm.getWindow().getDecorView();
        // "1243" has the right digits in the wrong order; the test expects an error, an emptied
        // entry and nothing saved yet.
        type(confirm, "1243");
        assertTrue(shown(screen, R.id.text_incorrect_pwd_confirm));
        assertEquals("....", dots(screen));
        assertEquals("", StoredPreferencesValue.getPassword("APP_PASSWORD", app));
        assertFalse(confirm.isFinishing());
        type(confirm, "1234");
        assertTrue(confirm.isFinishing());
        assertEquals("1234", StoredPreferencesValue.getPassword("APP_PASSWORD", app));

        MobileEmailActivity contacts = open(MobileEmailActivity.class, started(MobileEmailActivity.class));
        ((EditText) contacts.findViewById(R.id.mobile)).setText("5550100");
        contacts.findViewById(R.id.btn_done).performClick();
        assertEquals("Please Enter Valid Mobile and Email", ShadowToast.getTextOfLatestToast());
        assertFalse(contacts.isFinishing());
        ((EditText) contacts.findViewById(R.id.email)).setText("owner@mail.example");
        contacts.findViewById(R.id.btn_done).performClick();
        started(HomeActivity.class);
        assertEquals("5550100", StoredPreferencesValue.getMobile("MOBILE_NUMBER", app));
        assertEquals("owner@mail.example", StoredPreferencesValue.getEmail("EMAIL_ID", app));
    }

    @Test
    public void laterLaunchRefusesWrongPinAndOpensHomeOnTheRightOne() {
        // registered("1234") sets up a finished first launch with that PIN saved.
        registered("1234");
        PasswordScreenActivity pin = open(PasswordScreenActivity.class, null);
        View screen = pin.getWindow().getDecorView();
        type(pin, "1111");
        assertTrue(shown(screen, R.id.text_incorrect_pwd));
        assertTrue(shown(screen, R.id.forgot_password));
        assertEquals("....", dots(screen));
        // A wrong PIN starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The error is hidden at the first new digit, before the entry is complete.
        type(pin, "1");
        assertFalse(shown(screen, R.id.text_incorrect_pwd));
        type(pin, "234");
        started(HomeActivity.class);
        assertTrue(pin.isFinishing());
    }

    @Test
    public void deleteAndClearKeepDotsAndEntryInStep() {
        registered("1345");
        PasswordScreenActivity pin = open(PasswordScreenActivity.class, null);
        View screen = pin.getWindow().getDecorView();
        // Delete on an empty entry is expected to change nothing, so the count cannot drop below
        // zero.
        pin.findViewById(R.id.btn_del).performClick();
        assertEquals("....", dots(screen));
        type(pin, "99");
        pin.findViewById(R.id.btn_clear).performClick();
        assertEquals("....", dots(screen));
        // Trace: "99" then clear gives "....", "12" gives "oo..", delete gives "o...", and "345"
        // completes "1345", the saved PIN.
        type(pin, "12");
        assertEquals("oo..", dots(screen));
        pin.findViewById(R.id.btn_del).performClick();
        assertEquals("o...", dots(screen));
        type(pin, "345");
        started(HomeActivity.class);
    }

    @Test
    public void confirmKeypadDeleteAndClearKeepDotsAndEntryInStep() {
        // Setting the PIN to confirm directly skips the first screen.
        Helper.pwd_string = "1345";
        ConfirmPasswordActivity confirm = open(ConfirmPasswordActivity.class, null);
        View screen = confirm.getWindow().getDecorView();
        // Trace: "12", delete, "34" leaves "134"; clear empties it, so only the later "1345"
        // counts and opens the contacts screen.
        type(confirm, "12");
        confirm.findViewById(R.id.btn_del).performClick();
        assertEquals("o...", dots(screen));
        type(confirm, "34");
        confirm.findViewById(R.id.btn_clear).performClick();
        assertEquals("....", dots(screen));
        type(confirm, "1345");
        started(MobileEmailActivity.class);
    }

    @Test
    public void pinScreenChecksPinAfterTheAlarmHasRung() {
        registered("1234");
        // With the static alarm flag set, the PIN check must still refuse "4321" and accept
        // "1234".
        PowerConnectionReceiver.alarm_on = true;
        Activity pin = open(PasswordScreenActivity.class, null);
        type(pin, "4321");
        assertTrue(shown(pin.getWindow().getDecorView(), R.id.text_incorrect_pwd));
        type(pin, "1234");
        started(HomeActivity.class);
    }
}
