/*
 * Implements the confirmation step of a four-digit PIN entry. Each keypad tap appends a digit to
 * text, bumps count and lights the next of four indicator dots, whose state is kept in their view
 * tags as "fill" or "empty". When count reaches 4, check_length compares the entry with
 * Helper.pwd_string. On a match it opens HomeActivity when SettingsActivity.change_pin is set, and
 * MobileEmailActivity otherwise; on a mismatch it shows the error text and resets. Delete and
 * clear keep text, count and the dots in step by trimming or resetting all three together.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;

public class ConfirmPasswordActivity extends Activity implements View.OnClickListener {

    Button btn_one, btn_two, btn_three, btn_four, btn_five, btn_six, btn_seven, btn_eight, btn_nine, btn_zero, btn_clear;
    RelativeLayout btn_del;
    ImageView pwd_count1, pwd_count2, pwd_count3, pwd_count4;
    /**
     * Digits entered so far; every handler in onClick keeps its length equal to count.
     */
    String text = "";
    /**
     * Number of digits entered; check_length acts only when it equals exactly 4.
     */
    int count = 0;
    /**
     * One animation object shared by all keys and held statically, so it outlives this activity
     * instance.
     */
    public static Animation button_push;
    Typeface typeface;
    TextView text_incorrect_pwd, text_pwd;
    AdView admob_banner_view;

    //banner ad request
    AdRequest banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_password_screen);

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
        btn_zero = (Button) findViewById(R.id.btn_zero);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_del = (RelativeLayout) findViewById(R.id.btn_del);
        pwd_count1 = (ImageView) findViewById(R.id.pwd_count1);
        pwd_count2 = (ImageView) findViewById(R.id.pwd_count2);
        pwd_count3 = (ImageView) findViewById(R.id.pwd_count3);
        pwd_count4 = (ImageView) findViewById(R.id.pwd_count4);


        // Loaded once and replayed on whichever key is tapped.
        button_push = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);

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

        text_pwd= (TextView) findViewById(R.id.text_pwd);
        text_incorrect_pwd= (TextView) findViewById(R.id.text_incorrect_pwd_confirm);



        // set text font
        typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Light.otf");

        text_pwd.setTypeface(typeface);
        text_incorrect_pwd.setTypeface(typeface);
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



    }

    @Override
    public void onClick(View v) {
        // Every branch first hides the mismatch message, so an error from the previous attempt
        // disappears on the next key press.
        switch (v.getId()) {

            // Digit keys share one pattern: animate, count++, append, light the next dot, then
            // test the length. Entering 1, 2, 3, 4 leaves text "1234" and count 4, which triggers
            // the comparison.
            case R.id.btn_one:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_one.startAnimation(button_push);
                count++;
                text = text + "1";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_two:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_two.startAnimation(button_push);
                count++;
                text = text + "2";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_three:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_three.startAnimation(button_push);
                count++;
                text = text + "3";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_four:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_four.startAnimation(button_push);
                count++;
                text = text + "4";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_five:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_five.startAnimation(button_push);
                count++;
                text = text + "5";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_six:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_six.startAnimation(button_push);
                count++;
                text = text + "6";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_seven:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_seven.startAnimation(button_push);
                count++;
                text = text + "7";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_eight:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_eight.startAnimation(button_push);
                count++;
                text = text + "8";
                fill_pwd();
                check_length(count, text);
                break;

            case R.id.btn_nine:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_nine.startAnimation(button_push);
                count++;
                text = text + "9";
                fill_pwd();
                check_length(count, text);
                break;


            // Delete lowers count and drops the last character, each guarded so repeated presses
            // on an empty entry stay at 0 and the empty string. It then clears the rightmost lit
            // dot.
            case R.id.btn_del:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_del.startAnimation(button_push);
                if (count >= 1) {
                    count --;
                }
                else {
                    count = 0;
                }
                if (text.length() >= 1) {
                    text = text.substring(0,text.length()-1);
                }
                else {
                    text = "";
                }
                unfill_pwd();
                break;

            case R.id.btn_zero:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_zero.startAnimation(button_push);
                count++;
                text = text + "0";
                fill_pwd();
                check_length(count, text);
                break;

            // Clear resets the entry and all four dots at once without comparing anything.
            case R.id.btn_clear:
                text_incorrect_pwd.setVisibility(View.INVISIBLE);
                btn_clear.startAnimation(button_push);
                count = 0;
                text = "";
                remove_pwd();
                break;
        }
    }

    /**
     * Runs after every digit but does nothing until the fourth. The length comes from count while
     * the comparison uses pwd, which the digit handlers pass as the same text.
     */
    public void check_length(int length , String pwd) {
        if (length == 4) {
            // password matched for change pin
            if (Helper.pwd_string.equals(pwd)) {
                // Only a PIN that matches the first entry is written to preferences under APP_PASSWORD.
                StoredPreferencesValue.setPassword("APP_PASSWORD" , text , ConfirmPasswordActivity.this);
                // The static SettingsActivity.change_pin flag picks the next screen and is cleared
                // once the change is done. finish() removes this keypad so Back does not return to it.
                if (SettingsActivity.change_pin) {
                    SettingsActivity.change_pin = false;
                    Intent in = new Intent(ConfirmPasswordActivity.this , HomeActivity.class);
                    startActivity(in);
                    finish();
                }

                // if password matched for new PIN
                else {
                    Intent in = new Intent(ConfirmPasswordActivity.this , MobileEmailActivity.class);
                    startActivity(in);
                    finish();
                }

            }
            else {
                // On a mismatch the error text is shown and text, count and dots are all reset, so
                // the next attempt starts from an empty entry.
                text_incorrect_pwd.setVisibility(View.VISIBLE);
                remove_pwd();
                count = 0;
                text = "";
            }
        }
    }

    /**
     * Clears the highest filled dot, searching from the fourth back to the first, which undoes
     * fill_pwd's left-to-right order. With dots 1 and 2 lit, only dot 2 is cleared. Each dot must
     * carry a tag, since getTag() is dereferenced without a null check.
     */
    public void unfill_pwd() {

        if (pwd_count4.getTag().equals("fill")) {
            pwd_count4.setTag("empty");
            pwd_count4.setBackgroundResource(R.drawable.circle_password);
        }
        else if (pwd_count3.getTag().equals("fill")) {
            pwd_count3.setTag("empty");
            pwd_count3.setBackgroundResource(R.drawable.circle_password);
        }
        else if (pwd_count2.getTag().equals("fill")) {
            pwd_count2.setTag("empty");
            pwd_count2.setBackgroundResource(R.drawable.circle_password);
        }
        else if (pwd_count1.getTag().equals("fill")) {
            pwd_count1.setTag("empty");
            pwd_count1.setBackgroundResource(R.drawable.circle_password);
        }
    }

    /**
     * Lights the first dot still tagged empty, scanning left to right; when all four are lit it
     * changes nothing. onClick ignores the returned 0.
     */
    public int fill_pwd() {
        if (pwd_count1.getTag().equals("empty")) {
            pwd_count1.setTag("fill");
            pwd_count1.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        else if (pwd_count2.getTag().equals("empty")) {
            pwd_count2.setTag("fill");
            pwd_count2.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        else if (pwd_count3.getTag().equals("empty")) {
            pwd_count3.setTag("fill");
            pwd_count3.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        else if (pwd_count4.getTag().equals("empty")) {
            pwd_count4.setTag("fill");
            pwd_count4.setBackgroundResource(R.drawable.circle_fill_pwd);
        }
        return 0;
    }

    /**
     * Unconditionally resets all four dots' tags and images. Clear uses it, and so does a failed
     * comparison.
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
    /**
     * Must run after setContentView, because the banner AdView is looked up by id in the inflated
     * layout.
     */
    private void LoadAd() {

        // Look up the AdView as a resource and load a request.
        admob_banner_view = (AdView)findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);




    }
}
