/*
 * Shows a four-digit keypad that adds each pressed digit to the shared string text and the counter
 * count, and mirrors the count on four dot images. Once four digits are entered while
 * PowerConnectionReceiver.alarm_on is set, check_length compares them with the stored password. A
 * match unlocks the app and stops the alarm services. A miss shows an error and a forgot-password
 * link. That link sends the password by SMS and then by email, using the service flags and
 * password loaded by the most recent four-digit check.
 */
package com.quaranor.batterytheftalarm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;
import com.quaranor.batterytheftalarm.sendmail.SendMailTask;

import java.util.Arrays;
import java.util.List;

/**
 * Lock code view
 * <p/>
 * Shows a 4 digit keypad; the correct code stops the alarm.
 */

public class LockScreenViewActicity extends FrameLayout {

    /**
     * Digits entered so far; kept in step with count, and reset by clear and after every completed
     * four-digit check.
     */
    String text = "";

    Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_seven, btn_eight, btn_nine, btn_zero, btn_clear;
    RelativeLayout btn_del;
    TextView text_pwd, text_incorrect_pwd, sent_text,
            forgot_pwd;
    /**
     * Static, so it is shared by every instance, and each init call loads it again; every key
     * plays the same animation.
     */
    public static Animation button_push;
    /**
     * FINAL_PWD is assigned only inside check_length, so the SMS and email bodies built later
     * depend on an earlier four-digit attempt.
     */
    String mobile, FINAL_PWD, email, message_content, message_content_for_sms;
    /**
     * Assigned only in check_length; until the first full attempt both stay false, and the
     * forgot-password link then sends nothing.
     */
    boolean sms_service_on, email_service_on;
    Typeface typeface;
    Context mContext;

    /**
     * All three constructors store the context before calling init, because init reads mContext
     * for the font and animation; this lets the view be built from code or inflated from XML.
     */
    public LockScreenViewActicity(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LockScreenViewActicity(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LockScreenViewActicity(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Sets the system screen brightness
     *
     * @param value the brightness value, clamped to the range 0 to 255
     */
    @SuppressWarnings("deprecation")
    public void setBrightness(int value) {
        // Clamps to the 0–255 range the setting takes, for example -5 becomes 0 and 300 becomes
        // 255.
        if (value < 0) {
            value = 0;
        } else if (value > 255) {
            value = 255;
        }
        // Writes the system-wide brightness setting rather than a per-window value, so it outlasts
        // this view; the platform requires the write-settings permission for this.
        Settings.System.putInt(getContext().getApplicationContext().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                value);
    }

    /**
     * fill_pwd and unfill_pwd call getTag().equals on these, so each dot must already carry a
     * string tag before the first key press; remove_pwd sets it to "empty".
     */
    ImageView pwd_count1, pwd_count2, pwd_count3, pwd_count4;

    Handler handler;

    /**
     * Inflates the keypad layout and wires up the buttons
     */
    private void init() {
        // Sticky immersive mode hides the status and navigation bars, and they hide again after a
        // swipe reveals them.
        this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Inflates the layout with this view as parent, so it must run before any findViewById
        // below, which searches the inflated children.
        inflate(getContext(), R.layout.activity_password_screen, this);
        btn_one = (Button) findViewById(R.id.btn_one);
        btn_two = (Button) findViewById(R.id.btn_two);
        btn_three = (Button) findViewById(R.id.btn_three);
        btn_four = (Button) findViewById(R.id.btn_four);
        btn_five = (Button) findViewById(R.id.btn_five);
        btn_six = (Button) findViewById(R.id.btn_six);
        btn_seven = (Button) findViewById(R.id.btn_seven);
        btn_eight = (Button) findViewById(R.id.btn_eight);
        btn_nine = (Button) findViewById(R.id.btn_nine);
        btn_zero = (Button) findViewById(R.id.btn_zero_stop);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_del = (RelativeLayout) findViewById(R.id.btn_del);
        pwd_count1 = (ImageView) findViewById(R.id.pwd_count1);
        pwd_count2 = (ImageView) findViewById(R.id.pwd_count2);
        pwd_count3 = (ImageView) findViewById(R.id.pwd_count3);
        pwd_count4 = (ImageView) findViewById(R.id.pwd_count4);
        text_pwd = (TextView) findViewById(R.id.text_pwd);
        text_incorrect_pwd = (TextView) findViewById(R.id.text_incorrect_pwd);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        sent_text = (TextView) findViewById(R.id.sent_text);

        typeface = Typeface.createFromAsset(mContext.getAssets(), "MontserratAlternates-Light.otf");

        text_pwd.setTypeface(typeface);
        text_incorrect_pwd.setTypeface(typeface);
        sent_text.setTypeface(typeface);
        btn_one.setTypeface(typeface);
        btn_two.setTypeface(typeface);
        btn_three.setTypeface(typeface);
        btn_four.setTypeface(typeface);
        btn_five.setTypeface(typeface);
        btn_six.setTypeface(typeface);
        btn_seven.setTypeface(typeface);
        btn_eight.setTypeface(typeface);
        btn_nine.setTypeface(typeface);
        btn_zero.setTypeface(typeface);

        // One animation instance, reused by every key and by the delete and clear buttons.
        button_push = AnimationUtils.loadAnimation(mContext.getApplicationContext(), R.anim.button_push);

        // Every digit listener follows the same order: hide the error and forgot link, raise
        // count, append the digit, fill the next dot, then call check_length. For example, a third
        // press gives count 3 and text "123", and nothing is checked yet.
        btn_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_one.startAnimation(button_push);
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                // When the alarm flag is off, check_length does nothing at four, so further
                // presses keep growing count and text while fill_pwd leaves all four dots filled.
                count = count + 1;
                text += "1";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_two.startAnimation(button_push);
                count = count + 1;
                text += "2";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_three.startAnimation(button_push);
                count = count + 1;
                text += "3";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_four.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_four.startAnimation(button_push);
                count = count + 1;
                text += "4";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_five.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_five.startAnimation(button_push);
                count = count + 1;
                text += "5";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_six.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_six.startAnimation(button_push);
                count = count + 1;
                text += "6";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_seven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_seven.startAnimation(button_push);
                count = count + 1;
                text += "7";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_eight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_eight.startAnimation(button_push);
                count = count + 1;
                text += "8";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_nine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_nine.startAnimation(button_push);
                count = count + 1;
                text += "9";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_zero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_zero.startAnimation(button_push);
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                count = count + 1;

                text += "0";
                fill_pwd();
                check_length(count, text);
            }
        });

        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_clear.startAnimation(button_push);
                // Count, text and dots are reset together so they stay in step.
                count = 0;
                text = "";

                remove_pwd();
            }
        });

        btn_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                text_incorrect_pwd.setVisibility(INVISIBLE);
                forgot_pwd.setVisibility(INVISIBLE);
                btn_del.startAnimation(button_push);
                // Floors count at zero and drops the last character only if one exists. For
                // example, "12" with count 2 becomes "1" with count 1, and unfill_pwd then empties
                // the rightmost filled dot.
                if (count >= 1) {
                    count = count - 1;
                } else {
                    count = 0;
                }
                if (text.length() >= 1) {
                    text = text.substring(0, text.length() - 1);
                } else {
                    text = "";
                }

                unfill_pwd();

            }
        });

        // The link becomes visible only in the wrong-password branch of check_length, and any key
        // press hides it again.
        forgot_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSMS();
            }
        });

    }

    /**
     * Number of digits entered, compared with 4 in check_length; it is passed to that method as
     * len rather than derived from text.
     */
    int count = 0;

    /**
     * Acts only when exactly four digits are in and the alarm flag is set. It reloads the password
     * and both service flags from preferences on each attempt, so changed settings take effect on
     * the next try.
     */
    public void check_length(int len, String curPass) {
        Log.e("Password Length :", String.valueOf(len));
        if (len == 4 && PowerConnectionReceiver.alarm_on) {
            // The dots are cleared before the comparison, so they reset whatever the outcome.
            remove_pwd();
            FINAL_PWD = StoredPreferencesValue.getPassword("APP_PASSWORD", mContext);
            sms_service_on = StoredPreferencesValue.getSMSService("SMS_SERVICE", mContext);
            email_service_on = StoredPreferencesValue.getEmailService("EMAIL_SERVICE", mContext);

            message_content = "<html><body><table><tr><td><br/> <b> Your Current Password is :: </b>"
                    + FINAL_PWD;
            message_content_for_sms =
                    "Your Current Password is :: "
                            + FINAL_PWD;

            // fall back to the last known password when none is stored
            if (!(FINAL_PWD.length() == 0)
                    && !(FINAL_PWD.equalsIgnoreCase(""))
                    && !(FINAL_PWD == null)) {
                // A non-empty stored password is copied into Helper.final_pwd, so later attempts
                // can reuse it.
                Helper.final_pwd = FINAL_PWD;
            } else {
                FINAL_PWD = Helper.final_pwd;
            }

            // The comparison ignores case. For example, stored "1234" with entered "1234" takes
            // the unlock branch, and "1243" takes the error branch.
            if (FINAL_PWD.equalsIgnoreCase(curPass)) {
                remove_pwd();
                count = 0;
                text = "";
                Log.e("App Lock :", "App Unlock...");
                // Unlocks first and then stops every alarm service through
                // DontTouchPhoneStopActivity.
                App.unlock();
                DontTouchPhoneStopActivity.Finish_All_Service();
            } else {
                // Shows the error and the forgot link, then clears the entry so the next four
                // presses start a fresh attempt.
                text_incorrect_pwd.setVisibility(VISIBLE);
                forgot_pwd.setVisibility(VISIBLE);
                remove_pwd();
                count = 0;
                text = "";
                Toast.makeText(mContext, "Password InCorrect", Toast.LENGTH_SHORT).show();
                Log.e("App Lock :", "App Lock...");
            }
        }
    }

    /**
     * Scans left to right and fills the first dot tagged "empty"; when all four are filled it
     * changes nothing. The return value is always 0.
     */
    public int fill_pwd() {
        if (pwd_count1.getTag().equals("empty")) {
            pwd_count1.setTag("fill");
            pwd_count1.setBackgroundResource(R.drawable.circle_fill_pwd);
        } else if (pwd_count2.getTag().equals("empty")) {
            pwd_count2.setTag("fill");
            pwd_count2.setBackgroundResource(R.drawable.circle_fill_pwd);
        } else if (pwd_count3.getTag().equals("empty")) {
            pwd_count3.setTag("fill");
            pwd_count3.setBackgroundResource(R.drawable.circle_fill_pwd);
        } else if (pwd_count4.getTag().equals("empty")) {
            pwd_count4.setTag("fill");
            pwd_count4.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        return 0;
    }

    /**
     * Scans right to left and empties the last dot tagged "fill", so delete removes dots in the
     * reverse of the order fill_pwd set them.
     */
    public void unfill_pwd() {
        if (pwd_count4.getTag().equals("fill")) {
            pwd_count4.setTag("empty");
            pwd_count4.setBackgroundResource(R.drawable.circle_password);
        } else if (pwd_count3.getTag().equals("fill")) {
            pwd_count3.setTag("empty");
            pwd_count3.setBackgroundResource(R.drawable.circle_password);
        } else if (pwd_count2.getTag().equals("fill")) {
            pwd_count2.setTag("empty");
            pwd_count2.setBackgroundResource(R.drawable.circle_password);
        } else if (pwd_count1.getTag().equals("fill")) {
            pwd_count1.setTag("empty");
            pwd_count1.setBackgroundResource(R.drawable.circle_password);
        }

    }

    /**
     * Sets all four dots back to "empty" with the empty drawable, whatever their current state.
     */
    public void remove_pwd() {
        pwd_count1.setTag("empty");
        pwd_count1.setBackgroundResource(R.drawable.circle_password);
        pwd_count2.setTag("empty");
        pwd_count2.setBackgroundResource(R.drawable.circle_password);
        pwd_count3.setTag("empty");
        pwd_count3.setBackgroundResource(R.drawable.circle_password);
        pwd_count4.setTag("empty");
        pwd_count4.setBackgroundResource(R.drawable.circle_password);
    }

    @SuppressLint("UnlocalizedSms")
    private void sendSMS() {
        // Sends the SMS only when the SMS flag from the last check is set. A failure is shown as a
        // toast and does not stop the email step below.
        if (sms_service_on) {
            try {
                mobile = StoredPreferencesValue.getMobile("MOBILE_NUMBER", mContext);
                message_content = "<html><body><table><tr><td><br/> <b> Your Current Password is :: </b>"
                        + FINAL_PWD;
                message_content_for_sms =
                        "Your Current Password is : "
                                + FINAL_PWD;
                Log.e("mobile", mobile);
                SmsManager smsManager = SmsManager.getDefault();
                // Sends a single text with no sent or delivery callbacks, so the "Message Sent"
                // toast only confirms that the call returned.
                smsManager.sendTextMessage(mobile, null, message_content_for_sms, null, null);
                Toast.makeText(mContext, "Message Sent", Toast.LENGTH_LONG).show();
            } catch (Exception ex) {
                Toast.makeText(mContext, ex.getMessage().toString(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }

        // Runs whether or not the SMS branch ran; Send_Mail checks its own email flag.
        Send_Mail();
    }

    private void Send_Mail() {
        if (email_service_on) {
            try {
                email = StoredPreferencesValue.getEmail("EMAIL_ID", mContext);
                message_content = "<html><body><table><tr><td><br/> <b> Your Current Password is :: </b>"
                        + FINAL_PWD;
                message_content_for_sms =
                        "Your Current Password is : "
                                + FINAL_PWD;
                Log.i("SendMailActivity", "Send Button Clicked.");
                Log.e("phoneNo_e", email);
                List<String> toEmailList = Arrays
                        .asList(email
                                .split("\\s*,\\s*"));
                Log.i("SendMailActivity", "To List: " + toEmailList);

                // Passes the recipient list, a subject built from the app name, and the HTML body
                // to SendMailTask.
                new SendMailTask()
                        .execute("sender@mail.example", "YOUR_MAIL_PASSWORD",
                                toEmailList,
                                mContext.getString(R.string.app_name) + " - Charge Alert", message_content);
                // The confirmation text appears as soon as the task is started, and the delayed
                // runnable hides it again 5000 ms later on this thread's looper.
                sent_text.setVisibility(VISIBLE);
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        sent_text.setVisibility(INVISIBLE);
                    }
                }, 5000);
            } catch (Exception e) {
                // Any exception while reading the address or starting the task is shown as a short
                // toast, and no confirmation text appears.
                Toast.makeText(mContext, e.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
