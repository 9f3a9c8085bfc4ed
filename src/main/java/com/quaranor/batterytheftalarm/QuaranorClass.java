package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shared actions of the app's screens.
 */
public class QuaranorClass {

    /**
     * Opens this app's page in the store app, or in the browser when no store app takes it.
     */
    public static void RateApp(Activity activity) {
        String package_name = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }
}
