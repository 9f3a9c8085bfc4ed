/*
 * Shows a settings screen where each on/off switch and contact field reads from and writes to
 * StoredPreferencesValue under a fixed key. onCreate inflates the layout, sets up the toolbar and
 * ads, and loads the stored flags, mobile number and email into fields and views. It then attaches
 * one click handler per row. Each switch handler re-reads the stored flag and flips it, then
 * updates the image and shows a toast, so the stored value, not the field, decides the new state.
 * Leaving the screen by the back button or the toolbar's up arrow goes through one path: a loaded
 * interstitial ad is shown first, and the activity finishes when the ad closes.
 */
package com.quaranor.batterytheftalarm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;

public class SettingsActivity extends AppCompatActivity {

    RelativeLayout pin_relative, battery_full_alarm, battery_saver_relative,
            change_emergency_number_relative, change_emergency_email_relative,
            rate_us_relative, privacy_relative;
    ImageView btn_battery_full_alarm_serviece, btn_battery_saver, sms_Serviece, email_serviece;

    /**
     * The initial true values never reach the UI, because onCreate overwrites both flags from the
     * stored preferences before any switch image is chosen.
     */
    boolean BATTEY_FULL_ALARM = true;
    boolean BATTERY_SAVER = true;
    /**
     * Public and static, so the value outlives this activity and other classes can see it. It is
     * set to true only when the PIN row is tapped and is never reset in this class.
     */
    public static boolean change_pin = false;
    TextView mobile_number_text, email_id_text;
    String mobile, email;
    /**
     * Loaded in onCreate. The SMS and email handlers overwrite them with the stored value on each
     * tap, so after a flip they hold the value read before the flip, not the new state.
     */
    boolean sms_service_boolean, email_service_boolean;
    TextView txt_actionTitle;
    ActionBar actionBar;

    /**
     * Banner and interstitial objects are created in LoadAd; admob_interstitial is the one
     * ShowInterstialAd checks when the user leaves.
     */
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: setUpActionBar and LoadAd look up their views in it, and
        // findViewById returns null before a content view exists.
        setContentView(R.layout.activity_settings);

        setUpActionBar();

        LoadAd();

        pin_relative = (RelativeLayout) findViewById(R.id.pin_relative);
        battery_full_alarm = (RelativeLayout) findViewById(R.id.battery_full_alarm);
        battery_saver_relative = (RelativeLayout) findViewById(R.id.battery_saver_relative);
        change_emergency_number_relative = (RelativeLayout) findViewById(R.id.change_emergency_number_relative);
        change_emergency_email_relative = (RelativeLayout) findViewById(R.id.change_emergency_email_relative);

        rate_us_relative = (RelativeLayout) findViewById(R.id.rate_us_relative);
        privacy_relative = (RelativeLayout) findViewById(R.id.privacy_relative);

        btn_battery_full_alarm_serviece = (ImageView) findViewById(R.id.btn_battery_full_alarm_serviece);
        btn_battery_saver = (ImageView) findViewById(R.id.btn_battery_saver);
        sms_Serviece = (ImageView) findViewById(R.id.sms_Serviece);
        email_serviece = (ImageView) findViewById(R.id.email_serviece);

        mobile_number_text = (TextView) findViewById(R.id.mobile_number);
        email_id_text = (TextView) findViewById(R.id.email);

        // These key strings must stay identical to the ones passed to the matching setters in the
        // click handlers below, since both sides address the stored value by key.
        BATTEY_FULL_ALARM = StoredPreferencesValue.getBatteryFullAlarm("BATTERY_FULL_ALARM", this);
        BATTERY_SAVER = StoredPreferencesValue.getBatterySaver("BATTERY_SAVER", this);

        mobile = StoredPreferencesValue.getMobile("MOBILE_NUMBER", this);
        email = StoredPreferencesValue.getEmail("EMAIL_ID", this);

        sms_service_boolean = StoredPreferencesValue.getSMSService("SMS_SERVICE", this);
        email_service_boolean = StoredPreferencesValue.getEmailService("EMAIL_SERVICE", this);

        // The texts show whatever the getters returned; TextView.setText shows an empty field when
        // given null.
        mobile_number_text.setText(mobile);
        email_id_text.setText(email);

        pin_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the intent is sent, so it already holds true when
                // PasswordScreenActivity starts. finish() then removes this screen from the back
                // stack, so going back from the password screen does not return here.
                change_pin = true;
                Intent intent = new Intent(SettingsActivity.this, PasswordScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // The initial image follows the stored value; from then on the click handler below keeps
        // the image and the stored value in step.
        if(BATTEY_FULL_ALARM) {
            btn_battery_full_alarm_serviece.setImageResource(R.drawable.btn_on);
        } else {
            btn_battery_full_alarm_serviece.setImageResource(R.drawable.btn_off);
        }

        btn_battery_full_alarm_serviece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the stored flag instead of the field makes each tap flip the persisted
                // value. Stored true becomes false with the off image, and stored false becomes
                // true with the on image.
                BATTEY_FULL_ALARM = StoredPreferencesValue.getBatteryFullAlarm("BATTERY_FULL_ALARM", SettingsActivity.this);
                if(BATTEY_FULL_ALARM) {
                    btn_battery_full_alarm_serviece.setImageResource(R.drawable.btn_off);
                    StoredPreferencesValue.setBatteryFullAlarm("BATTERY_FULL_ALARM", false, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "BatteryFullAlarm Service is off!!", Toast.LENGTH_SHORT).show();

                } else {
                    btn_battery_full_alarm_serviece.setImageResource(R.drawable.btn_on);
                    StoredPreferencesValue.setBatteryFullAlarm("BATTERY_FULL_ALARM", true, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "BatteryFullAlarm Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        if(BATTERY_SAVER) {
            btn_battery_saver.setImageResource(R.drawable.btn_on);
        } else {
            btn_battery_saver.setImageResource(R.drawable.btn_off);
        }

        btn_battery_saver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flip as the full-alarm switch, applied to the BATTERY_SAVER key.
                BATTERY_SAVER = StoredPreferencesValue.getBatterySaver("BATTERY_SAVER", SettingsActivity.this);
                if(BATTERY_SAVER) {
                    btn_battery_saver.setImageResource(R.drawable.btn_off);
                    StoredPreferencesValue.setBatterySaver("BATTERY_SAVER", false, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "Battery Saver Service is off!!", Toast.LENGTH_SHORT).show();

                } else {
                    btn_battery_saver.setImageResource(R.drawable.btn_on);
                    StoredPreferencesValue.setBatterySaver("BATTERY_SAVER", true, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "Battery Saver Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        change_emergency_number_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog and its views are inflated on every tap, and nothing copies the
                // current number into the edit field.
                final Dialog dialog = new Dialog(SettingsActivity.this, R.style.TransparentBackground);
                dialog.setContentView(R.layout.dialog_change_mobile_number);

                // Declared final so the inner done listener can read it.
                final EditText edit_change_mobile = (EditText) dialog.findViewById(R.id.edit_change_mobile);
                ImageView btn_change_done_mobile = (ImageView) dialog.findViewById(R.id.btn_change_done_mobile);
                ImageView btn_change_cancel_mobile = (ImageView) dialog.findViewById(R.id.btn_change_cancel_mobile);

                btn_change_done_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Only empty input is rejected. Any other text, for example "12ab" or "
                        // 5", is stored and shown exactly as typed, with no trimming.
                        String mobile_number = edit_change_mobile.getText().toString();
                        if(mobile_number.length() == 0) {
                            // The dialog stays open after the toast so the entry can be corrected.
                            Toast.makeText(SettingsActivity.this, "Enter Valid Mobile", Toast.LENGTH_LONG).show();

                        } else {


                            // The number is stored first and then copied into the settings text,
                            // so the screen matches what was saved without reading it back.
                            StoredPreferencesValue.setMobile("MOBILE_NUMBER", mobile_number, SettingsActivity.this);

                            mobile_number_text.setText(mobile_number);

                            dialog.dismiss();
                        }
                    }
                });

                btn_change_cancel_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        // SMS switch: same pattern as the others. The initial image comes from the value loaded
        // above, and each tap flips against the stored value.
        if(sms_service_boolean) {
            sms_Serviece.setImageResource(R.drawable.btn_on);
        } else {
            sms_Serviece.setImageResource(R.drawable.btn_off);
        }

        sms_Serviece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sms_service_boolean = StoredPreferencesValue.getSMSService("SMS_SERVICE", SettingsActivity.this);

                if(sms_service_boolean) {
                    sms_Serviece.setImageResource(R.drawable.btn_off);
                    StoredPreferencesValue.setSMSService("SMS_SERVICE", false, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "SMS Service is off!!", Toast.LENGTH_SHORT).show();

                } else {
                    sms_Serviece.setImageResource(R.drawable.btn_on);
                    StoredPreferencesValue.setSMSService("SMS_SERVICE", true, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "SMS Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        change_emergency_email_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built fresh on each tap like the number dialog, but here the done button
                // validates the input with Patterns.EMAIL_ADDRESS.
                final Dialog dialog = new Dialog(SettingsActivity.this, R.style.TransparentBackground);
                dialog.setContentView(R.layout.dialog_change_email_number);

                final EditText edit_change_email = (EditText) dialog.findViewById(R.id.edit_change_email);
                ImageView btn_change_done_email = (ImageView) dialog.findViewById(R.id.btn_change_done_email);
                ImageView btn_change_cancel_email = (ImageView) dialog.findViewById(R.id.btn_change_cancel_email);

                btn_change_done_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email_id = edit_change_email.getText().toString();

                        if(!Patterns.EMAIL_ADDRESS.matcher(email_id).matches()) {
                            Toast.makeText(SettingsActivity.this, "Enter Valid Email", Toast.LENGTH_LONG).show();

                        } else {
                            StoredPreferencesValue.setEmail("EMAIL_ID", email_id, SettingsActivity.this);
                            email_id_text.setText(email_id);

                            dialog.dismiss();
                        }
                    }
                });
                btn_change_cancel_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Email switch: same initial-image and flip-on-tap pattern, using the EMAIL_SERVICE key.
        if(email_service_boolean) {
            email_serviece.setImageResource(R.drawable.btn_on);
        } else {
            email_serviece.setImageResource(R.drawable.btn_off);
        }

        email_serviece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email_service_boolean = StoredPreferencesValue.getEmailService("EMAIL_SERVICE", SettingsActivity.this);

                if(email_service_boolean) {
                    email_serviece.setImageResource(R.drawable.btn_off);
                    StoredPreferencesValue.setEmailService("EMAIL_SERVICE", false, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "Email Service is off!!", Toast.LENGTH_SHORT).show();

                } else {
                    email_serviece.setImageResource(R.drawable.btn_on);
                    StoredPreferencesValue.setEmailService("EMAIL_SERVICE", true, SettingsActivity.this);
                    Toast.makeText(SettingsActivity.this, "Email Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Rating is handed to QuaranorClass.RateApp with this activity as the context.
        rate_us_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuaranorClass.RateApp(SettingsActivity.this);
            }
        });

        privacy_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyScreen();
            }
        });
    }

    /**
     * Starts the policy screen without finishing this one, so back from it returns to settings.
     */
    private void PrivacyPolicyScreen() {
        Intent i = new Intent(this, PolicyActivity.class);
        this.startActivity(i);
    }

    /**
     * Needs the layout set in onCreate. The toolbar must be installed with setSupportActionBar
     * before getSupportActionBar, or that call returns null. The built-in title is hidden because
     * the toolbar_title view shows "Settings" instead, and the up arrow is enabled so its taps
     * arrive as android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Settings");
        txt_actionTitle.setTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.first_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow is consumed here and routed through the same ad-then-finish path as the back
     * button. Every other item goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean value = false;

        switch (item.getItemId()) {
            case android.R.id.home :
                ShowInterstialAd();
                value = true;
                break;

            default :
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    /**
     * The banner starts loading at once, and the interstitial is requested now so it may be ready
     * when the user leaves. In its listener only onAdClosed ends the screen; the other callbacks
     * just log.
     */
    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(QuaranorHelper.admob_interstial_ad_id);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob" , "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int i) {

                Log.e("Ad mob" , "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                BackScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("AdMob::", "Admob ad Opened...");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("AdMob::", "Admob left application...");
            }
        });
    }

    @Override
    public void onBackPressed() {
        ShowInterstialAd();
    }

    /**
     * There are three outcomes. If the ad is loaded, it is shown and onAdClosed finishes the
     * screen. If it is not loaded yet or its load did not succeed, or if the ad object is null,
     * the screen finishes now.
     */
    private void ShowInterstialAd() {
        if(admob_interstitial != null) {
            if(admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Single exit point, shared by the no-ad path and the ad-closed callback.
     */
    private void BackScreen() {
        this.finish();
    }
}
