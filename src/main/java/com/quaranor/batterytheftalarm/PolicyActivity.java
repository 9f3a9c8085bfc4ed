package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the privacy policy; Back returns to settings.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
