/*
 * A four-digit PIN screen: a keypad of ten digit buttons, a delete key and a clear key builds an
 * entry in the fields text and count, while four circle images show how many digits are in. When
 * count reaches four, check_length either hands the entry to ConfirmPasswordActivity through
 * Helper.pwd_string (first launch or PIN change) or compares it with the stored password, opening
 * HomeActivity on a match and showing a retry message otherwise. The "forgot password" link sends
 * the stored password by SMS and then by email, each only if its service flag is on. The circles
 * use "empty"/"fill" view tags as their state, so text, count and the tags must change together on
 * every key press.
 */
package com.quaranor.batterytheftalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;
import com.quaranor.batterytheftalarm.sendmail.SendMailTask;

import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own click listener, so every button and the forgot link go through the
 * single switch in onClick.
 */
public class PasswordScreenActivity extends Activity implements View.OnClickListener
{
    Button btn_one,btn_two,btn_three,btn_four,btn_five,btn_six,btn_seven,btn_eight,btn_nine,btn_zero,btn_clear;
    RelativeLayout btn_del;
    AdRequest banner_adRequest;
    /**
     * Overwritten in onCreate from stored preferences; check_length tests it first, so while true
     * every four-digit entry is treated as a new PIN.
     */
    public static boolean first_run = true;
    ImageView pwd_count1,pwd_count2,pwd_count3,pwd_count4;
    /**
     * The digits entered so far; it grows and shrinks in step with count and is reset to empty
     * after each wrong attempt or clear.
     */
    String text = "";
    /**
     * Number of digits entered; check_length acts only when it equals 4.
     */
    int count = 0;
    /**
     * Loaded once in onCreate, so a password, number or email saved elsewhere is not seen until
     * the activity is created again.
     */
    String FINAL_PWD,mobile,email,message_content,message_content_for_sms;
    public static Animation button_push;
    Handler handler;
    Typeface typeface;
    /**
     * Gate whether the forgot-password link sends an SMS and an email respectively.
     */
    boolean sms_service_on,email_service_on;
    TextView text_pwd,text_incorrect_pwd,forgot_pwd,sent_text;
    AdView admob_banner_view;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before LoadAd and the findViewById calls, which look up views in
        // it.
        setContentView(R.layout.activity_password_screen);
        LoadAd();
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

        typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Light.otf");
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

        button_push = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);
        // Gives each circle an "empty" tag before any key can be pressed, so the tag comparisons
        // in fill_pwd and unfill_pwd have a value from the first press.
        remove_pwd();
        first_run = StoredPreferencesValue.getIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH",PasswordScreenActivity.this);
        FINAL_PWD = StoredPreferencesValue.getPassword("APP_PASSWORD",PasswordScreenActivity.this);
        mobile = StoredPreferencesValue.getMobile("MOBILE_NUMBER",PasswordScreenActivity.this);
        email = StoredPreferencesValue.getEmail("EMAIL_ID",PasswordScreenActivity.this);
        sms_service_on = StoredPreferencesValue.getSMSService("SMS_SERVICE",PasswordScreenActivity.this);
        email_service_on = StoredPreferencesValue.getEmailService("EMAIL_SERVICE",PasswordScreenActivity.this);
        // HTML body for the email; the SMS below carries the same password as plain text.
        message_content = "<html><body><table><tr><td><br/> <b> Your Current Password is :: </b>"+ FINAL_PWD;
        message_content_for_sms = "Your Current Password is : " + FINAL_PWD;

        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        btn_four.setOnClickListener(this);
        btn_five.setOnClickListener(this);
        btn_six.setOnClickListener(this);
        btn_seven.setOnClickListener(this);
        btn_eight.setOnClickListener(this);
        btn_nine.setOnClickListener(this);
        btn_zero.setOnClickListener(this);
        btn_clear.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        forgot_pwd.setOnClickListener(this);
    }




    @Override
    public void onClick(View view)
    {
        // Every digit case runs the same steps: hide the error and forgot link, animate the key,
        // increment count, append the digit, fill the next circle, then check the length. fill_pwd
        // runs before check_length so the fourth circle is drawn before the entry is checked.
        switch (view.getId())
        {
            case R.id.btn_one:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_one.startAnimation(button_push);
                // Example: after presses 1, 2, 3 the state is count 3 and text "123"; pressing 4
                // makes count 4 and text "1234", so check_length acts on "1234".
                count++;
                text = text+"1";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_two:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_two.startAnimation(button_push);
                count++;
                text = text+"2";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_three:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_three.startAnimation(button_push);
                count++;
                text = text+"3";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_four:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_four.startAnimation(button_push);
                count++;
                text = text+"4";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_five:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_five.startAnimation(button_push);
                count++;
                text = text+"5";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_six:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_six.startAnimation(button_push);
                count++;
                text = text+"6";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_seven:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_seven.startAnimation(button_push);
                count++;
                text = text+"7";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_eight:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_eight.startAnimation(button_push);
                count++;
                text = text+"8";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_nine:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_nine.startAnimation(button_push);
                count++;
                text = text+"9";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_zero_stop:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_zero.startAnimation(button_push);
                count++;
                text = text+"0";
                fill_pwd();
                check_length(count,text);
                break;

            case R.id.btn_del:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_del.startAnimation(button_push);
                // Floors count at zero, so delete on an empty entry leaves count 0 and text ""
                // instead of going negative.
                if (count>=1)
                    count--;
                else
                    count = 0;

                if (text.length()>=1)
                    text = text.substring(0,text.length()-1);
                else
                    text = "";

                // Clears only the highest-numbered filled circle, matching the single digit
                // removed from text.
                unfill_pwd();
                break;

            case R.id.btn_clear:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                forgot_pwd.setVisibility(View.INVISIBLE);
                btn_clear.startAnimation(button_push);
                count = 0;
                text = "";
                remove_pwd();
                break;

            case R.id.forgot_password:
                // Send_Mail is called from inside sendSMS, so one tap can send an SMS, an email,
                // both or neither, depending on the two service flags.
                sendSMS(message_content_for_sms,mobile);
                break;

            default:
                break;
        }
    }

    /**
     * Acts only when len is exactly 4; shorter entries just wait. The branches are tried in order:
     * first launch, alarm on without a PIN change, PIN change, then everything else. The second
     * and fourth branches do the same password check, so outside first launch and PIN change the
     * result does not depend on the alarm state.
     */
    public void check_length(int len,String string)
    {
        if (len==4)
        {
            if (first_run)
            {
                // The entered PIN reaches ConfirmPasswordActivity through the static
                // Helper.pwd_string. The tags are reset here without redrawing the circles,
                // because this activity finishes straight after.
                Helper.pwd_string = string;
                pwd_count1.setTag("empty");
                pwd_count2.setTag("empty");
                pwd_count3.setTag("empty");
                pwd_count4.setTag("empty");
                Intent confirm = new Intent(this, ConfirmPasswordActivity.class);   //if first_run is true then goto ConfirmPwdActivity to confirm the pwd.
                startActivity(confirm);
                finish();
                // finish() does not end this method, so the first-launch flag is still cleared in
                // preferences after the confirm screen is started.
                StoredPreferencesValue.setIsAppFirstTimeLaunch("FIRST_TIME_LAUNCH", false, PasswordScreenActivity.this);
            }
            else if (PowerConnectionReceiver.alarm_on && !SettingsActivity.change_pin)
            {
                if (FINAL_PWD.equals(string))
                {
                    Intent home = new Intent(PasswordScreenActivity.this,HomeActivity.class);
                    startActivity(home);
                    finish();
                }
                else
                {
                    text_incorrect_pwd.setVisibility(View.VISIBLE);
                    forgot_pwd.setVisibility(View.VISIBLE);
                    remove_pwd();
                    // Resetting count and text along with the circles means the next four presses
                    // form a fresh attempt.
                    count = 0;
                    text = "";
                }
            }
            else if (SettingsActivity.change_pin)
            {
                // Same hand-off as first launch, but the first-launch flag is left as it is.
                Helper.pwd_string = string;
                pwd_count1.setTag("empty");
                pwd_count2.setTag("empty");
                pwd_count3.setTag("empty");
                pwd_count4.setTag("empty");
                Intent confirm = new Intent(this, ConfirmPasswordActivity.class);   //when changing the pin, goto ConfirmPwdActivity to confirm the new pwd.
                startActivity(confirm);
                finish();
            }
            else
            {
                if (string.equals(FINAL_PWD))    //if stored password equals to the pressed pwd then goto home click screen or else reset all and tell user -"Try Again"
                {
                    Intent home = new Intent(PasswordScreenActivity.this,HomeActivity.class);
                    startActivity(home);
                    finish();
                }
                else
                {
                    text_incorrect_pwd.setVisibility(View.VISIBLE);
                    forgot_pwd.setVisibility(View.VISIBLE);
                    remove_pwd();
                    count = 0;
                    text = "";
                }
            }
        }
    }


    // calling unfill_pwd() function to reset the last filled circle to the default colour
    public void unfill_pwd() {
        // Scans from the fourth circle back to the first and empties the first one tagged "fill";
        // if none is filled, nothing changes.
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

    // calling fill_pwd() function to change the colour and tag of the first empty imageview
    public int fill_pwd()
    {
        // Scans from the first circle to the fourth and fills the first one tagged "empty"; once
        // all four are filled, a further call changes nothing. The return value is always 0.
        if (pwd_count1.getTag().equals("empty"))
        {
            pwd_count1.setTag("fill");
            pwd_count1.setBackgroundResource(R.drawable.circle_fill_pwd);
        }

        else if (pwd_count2.getTag().equals("empty"))
        {
            pwd_count2.setTag("fill");
            pwd_count2.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        else if (pwd_count3.getTag().equals("empty"))
        {
            pwd_count3.setTag("fill");
            pwd_count3.setBackgroundResource(R.drawable.circle_fill_pwd);
        }

        else if (pwd_count4.getTag().equals("empty"))
        {
            pwd_count4.setTag("fill");
            pwd_count4.setBackgroundResource(R.drawable.circle_fill_pwd);
        }

        return 0;
    }

    //calling removed_pwd() function to set default circle colour to the imageview's background
    public void remove_pwd()
    {
        // Sets every circle back to "empty" with the default background; used on start, on clear
        // and after a wrong PIN.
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
    private void sendSMS(String msg,String phoneNo)
    {
        // The SMS is sent only when its service flag is on; any exception is shown as a toast and
        // printed, and the email step still runs afterwards.
        if (sms_service_on)
        {
            try
            {
                SmsManager smsManager = SmsManager.getDefault();
                // With null sent and delivery intents, the "Message Sent" toast only means the
                // call returned without throwing, not that the message was delivered.
                smsManager.sendTextMessage(phoneNo,null,msg,null, null);
                Toast.makeText(getApplicationContext(),"Message Sent",Toast.LENGTH_LONG).show();
            }

            catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(),ex.getMessage().toString(),Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }

        Send_Mail();
    }

    private void Send_Mail()
    {
        // Email is attempted only when its service flag is on; the stored address may hold several
        // recipients.
        if (email_service_on)
        {
            try
            {
                Log.i("SendMailActivity", "Send Button Clicked.");

                List<String> toEmailList = Arrays.asList(email.split("\\s*,\\s*"));
                Log.i("SendMailActivity", "To List: " + toEmailList);

                // Passes the sender account and its credentials, the recipient list, a subject
                // made of the app name plus " - Charge Alert", and the HTML password body to
                // SendMailTask.
                new SendMailTask().execute("alerts@mail.example","YOUR_MAIL_PASSWORD"
                        ,toEmailList, getApplicationContext().getString(R.string.app_name) + " - Charge Alert",message_content);
                // The notice is shown as soon as the task is started, not after the mail has
                // actually gone out.
                sent_text.setVisibility(View.VISIBLE);

                // hide the "sent" notice again after 5 seconds
                handler = new Handler();
                // The handler is created on the UI thread here, so the runnable runs there and can
                // change sent_text's visibility 5000 ms later.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sent_text.setVisibility(View.INVISIBLE);
                    }
                },5000);
            }

            catch (Exception e)
            {
                // Any exception raised while preparing or starting the task is shown as a short
                // toast instead of being propagated.
                Toast.makeText(this, e.toString(),Toast.LENGTH_SHORT).show();
            }
        }
    }


    //Loading the AdMob-ADS
    private void LoadAd()
    {
        // Looks up the banner view from the already-set layout and asks it to load an ad built
        // from a default request.
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }
}
