/*
 * Shows a form, prefilled from stored preferences, for the mobile number and email that the alarm
 * later uses, and loads a banner ad. The done button saves both values only when neither field is
 * empty. It then opens HomeActivity and finishes this activity; otherwise a toast asks for valid
 * input.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;

/**
 * Activity used to enter and store the mobile number and email.
 */
public class MobileEmailActivity extends Activity {

    EditText edit_mobile, edit_email;
    ImageView btn_email_pwd_done;

    AdRequest banner_adRequest;
    AdView admob_banner_view;

    String mobile, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_mobile);
        /**
         * Get admob banner
         */
        LoadAd();

        // The fields are filled with the currently stored values, so the user edits the existing
        // settings instead of retyping them.
        edit_mobile = (EditText) findViewById(R.id.mobile);
        edit_email = (EditText) findViewById(R.id.email);
        btn_email_pwd_done = (ImageView) findViewById(R.id.btn_done);
        mobile = StoredPreferencesValue.getMobile("MOBILE_NUMBER", this);
        email = StoredPreferencesValue.getEmail("EMAIL_ID", this);
        edit_mobile.setText(mobile);
        edit_email.setText(email);

        btn_email_pwd_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks only that each field is non-empty, with no format check. For example, a
                // filled mobile and a blank email shows the toast and saves nothing.
                if (edit_mobile.getText().toString().length() != 0 && edit_email.getText().toString().length() != 0) {
                    StoredPreferencesValue.setMobile("MOBILE_NUMBER", edit_mobile.getText().toString(), MobileEmailActivity.this);
                    StoredPreferencesValue.setEmail("EMAIL_ID", edit_email.getText().toString(), MobileEmailActivity.this);
                    Intent intent = new Intent(MobileEmailActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // Finishing here removes this screen from the back stack, so Back from
                    // HomeActivity does not return to the form.
                    MobileEmailActivity.this.finish();
                } else {
                    Toast.makeText(MobileEmailActivity.this, "Please Enter Valid Mobile and Email", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Must run after setContentView, because it looks up the banner view in the inflated layout.
     */
    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }
}
