/*
 * Runs a local GreenMail SMTP server on a free port for each test and points SendMailTask at it
 * through system properties, while ShadowSmsManager records the last SMS. Each test stores a PIN,
 * types a wrong one, taps forgot-password, and checks the SMS target and text, the delivered mails
 * and the sent label. Mail goes out on a background task, so mails() polls instead of reading
 * once.
 */
package com.quaranor.batterytheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

/** Forgot password sends the PIN by SMS and by e-mail, from the PIN screen and the lock keypad. */
public class ForgotPasswordTest extends AppTestBase {

    GreenMail smtp;

    @Before
    public void startMailServer() {
        // dynamicPort picks a free port, so repeated runs do not clash over a fixed one.
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        smtp.setUser("alerts@mail.example", "YOUR_MAIL_PASSWORD");
        smtp.setUser("sender@mail.example", "YOUR_MAIL_PASSWORD");
        // Read by SendMailTask when it sends, overriding its defaults.
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // Clears the recorded SMS so a null check is not fooled by a message from an earlier test.
        sms().clearLastSentTextMessageParams();
    }

    @After
    public void stopMailServer() {
        smtp.stop();
        // Cleared so later code falls back to SendMailTask's defaults.
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    /** The mails the server holds once it has count of them, or after 5 seconds. */
    MimeMessage[] mails(int count) throws InterruptedException {
        // Polls every 100 ms, at most 50 times, and returns whatever has arrived; a caller
        // expecting 0 therefore waits the full 5 seconds.
        for (int i = 0; i < 50 && smtp.getReceivedMessages().length < count; i++) {
            Thread.sleep(100);
        }
        return smtp.getReceivedMessages();
    }

    ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    void servicesOn() {
        StoredPreferencesValue.setSMSService("SMS_SERVICE", true, app);
        StoredPreferencesValue.setEmailService("EMAIL_SERVICE", true, app);
        // Two comma-separated addresses; the test below expects each delivered mail to list both
        // as TO recipients.
        StoredPreferencesValue.setEmail("EMAIL_ID", "owner@mail.example, second@mail.example", app);
    }

    @Test
    public void pinScreenSendsPinBySmsAndMailAndShowsSentForFiveSeconds() throws Exception {
        registered("1234");
        servicesOn();
        Activity pin = open(PasswordScreenActivity.class, null);
        View screen = pin.getWindow().getDecorView();
        // A wrong PIN first, since the forgot-password control is shown after a mismatch.
        type(pin, "9999");
        pin.findViewById(R.id.forgot_password).performClick();

        assertEquals("5550100", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Your Current Password is : 1234", sms().getLastSentTextMessageParams().getText());
        // GreenMail keeps one copy per recipient, so one mail to two addresses arrives as two
        // messages.
        MimeMessage[] mails = mails(2);
        assertEquals(2, mails.length);
        assertEquals(2, mails[0].getRecipients(Message.RecipientType.TO).length);
        assertEquals("Battery Theft Alarm - Charge Alert", mails[0].getSubject());
        assertTrue(((String) mails[0].getContent()).contains("Your Current Password is :: </b>1234"));
        assertTrue(mails[0].getContentType().startsWith("text/html"));

        assertTrue(shown(screen, R.id.sent_text));
        // At 4.9 s of looper time the label is still shown, and after another 0.2 s it is gone,
        // which pins the hide delay near 5 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(shown(screen, R.id.sent_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shown(screen, R.id.sent_text));
    }

    @Test
    public void nothingIsSentWithBothServicesOff() throws Exception {
        registered("1234");
        Activity pin = open(PasswordScreenActivity.class, null);
        type(pin, "9999");
        pin.findViewById(R.id.forgot_password).performClick();
        assertNull(sms().getLastSentTextMessageParams());
        assertFalse(shown(pin.getWindow().getDecorView(), R.id.sent_text));
        // Waits the full polling time to show that no mail arrives late.
        assertEquals(0, mails(1).length);
    }

    @Test
    public void lockKeypadSendsPinBySmsAndMail() throws Exception {
        registered("1234");
        servicesOn();
        // Replaces servicesOn's two-address list with one address, so the keypad's mail has a
        // single recipient.
        StoredPreferencesValue.setEmail("EMAIL_ID", "owner@mail.example", app);
        // Set by hand so the keypad is built while an alarm counts as running, without sending a
        // broadcast.
        PowerConnectionReceiver.alarm_on = true;
        // Built directly, not through App.lock, so no overlay window is added.
        LockScreenViewActicity keypad = new LockScreenViewActicity(app);
        type(keypad, "9999");
        keypad.findViewById(R.id.forgot_password).performClick();

        assertEquals("5550100", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Your Current Password is : 1234", sms().getLastSentTextMessageParams().getText());
        assertEquals("owner@mail.example",
                mails(1)[0].getRecipients(Message.RecipientType.TO)[0].toString());
        assertTrue(shown(keypad, R.id.sent_text));
    }
}
