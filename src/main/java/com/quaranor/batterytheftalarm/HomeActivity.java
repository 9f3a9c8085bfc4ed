/*
 * Runs the home screen. At creation it loads a banner ad, starts LockerService and wires three
 * image buttons. Each button plays a shared push animation and opens the battery information,
 * theft alarm or settings screen. The stored app password is read into a field once. Back is
 * intercepted to show an Exit/Cancel dialog, and only its Exit button finishes the activity.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;
import com.quaranor.batterytheftalarm.servieces.LockerService;

public class HomeActivity extends Activity implements View.OnClickListener {

    ImageView btn_battery_info;
    ImageView btn_theft_alarm;
    ImageView settings;

    /**
     * Public and static, so it can be reached from other classes, but it stays null until onCreate
     * here loads it.
     */
    public static Animation button_push;

    Typeface roboto_regular_font_type;

    AdView admob_banner_view;
    AdRequest banner_adRequest;

    Dialog exit_dialog;
    Button exit_btn_yes,exit_btn_no;
    TextView exit_txt_header, exit_txt_message;
    String exit_dialog_header, exit_dialog_message,FINAL_PWD;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs again at the end of onCreate, and each call builds a fresh AdRequest and loads it
        // into the same banner view.
        LoadAd();

        roboto_regular_font_type = Typeface.createFromAsset(getAssets(), QuaranorHelper.roboto_font_path);

        btn_battery_info= (ImageView) findViewById(R.id.btn_battery_info);
        btn_theft_alarm= (ImageView) findViewById(R.id.btn_theft_alarm);
        settings= (ImageView) findViewById(R.id.btn_settings);

        button_push= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_push);

        FINAL_PWD = StoredPreferencesValue.getPassword("APP_PASSWORD", HomeActivity.this);

        // Runs on every onCreate; if LockerService is already running, Android sends the new start
        // command to that same instance rather than creating another.
        Intent i= new Intent(HomeActivity.this, LockerService.class);
        startService(i);

        btn_battery_info.setOnClickListener(this);
        btn_theft_alarm.setOnClickListener(this);
        settings.setOnClickListener(this);

        LoadAd();

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other id falls to default and does nothing.
        switch (view.getId()){
            case R.id.btn_settings:
                SettingsScreen();
                break;
            case R.id.btn_battery_info:
                BatteryInformationScreen();
                break;
            case R.id.btn_theft_alarm:
                BatteryTheftAlarmScreen();
                break;
            default:
                break;
        }
    }


    private void BatteryInformationScreen() {
        // The animation runs on this screen while the next activity opens at once, without waiting
        // for it to end.
        btn_battery_info.startAnimation(button_push);
        Intent intent= new Intent(HomeActivity.this, BatteryInformationActivity.class);
        startActivity(intent);
    }

    private void BatteryTheftAlarmScreen() {
        btn_theft_alarm.startAnimation(button_push);
        Intent intent= new Intent(HomeActivity.this, TheftAlarmActivity.class);
        startActivity(intent);
    }

    private void SettingsScreen() {
        settings.startAnimation(button_push);
        Intent intent= new Intent(HomeActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    private void LoadAd() {
        // Needs setContentView done first, since findViewById finds banner_ad only in the inflated
        // layout.
        admob_banner_view= (AdView) findViewById(R.id.banner_ad);
        banner_adRequest= new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }
    @Override
    public void onBackPressed() {
        // Replaces the default close, so leaving requires confirming in the dialog.
        ExitDialog();
    }

    public void ExitDialog() {
        // A new dialog is built on each Back press and the fields are overwritten, so the
        // listeners below always act on the latest one.
        exit_dialog = new Dialog(HomeActivity.this,R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.dialog_conform);

        exit_btn_yes = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        exit_btn_no = (Button) exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        exit_txt_header = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header);
        exit_txt_message = (TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface font_type = Typeface.createFromAsset(HomeActivity.this.getAssets(), QuaranorHelper.roboto_font_path);
        exit_btn_yes.setTypeface(font_type);
        exit_btn_no.setTypeface(font_type);
        exit_txt_header.setTypeface(font_type);
        exit_txt_message.setTypeface(font_type);

        exit_dialog_header = "Exit";
        exit_dialog_message = "Are you sure you want to exit from application?";

        exit_txt_header.setText(exit_dialog_header);
        exit_txt_message.setText(exit_dialog_message);

        exit_btn_yes.setText("Exit");
        exit_btn_no.setText("Cancel");

        exit_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only schedules the close, so the dismiss that follows still runs while
                // the activity's window exists.
                finish();
                exit_dialog.dismiss();
            }
        });
        exit_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only the dialog and leaves the home screen open.
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }
}
