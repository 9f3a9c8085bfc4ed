/*
 * Displays live battery details. A BroadcastReceiver registered in onCreate passes every battery
 * or power intent to updateBatteryStatus, which turns the intent's extras into labels, units and a
 * percentage drawn on the progress view. The percentage is also kept in the static batteryPct, and
 * after each level update a Handler briefly dips the bar and then restores it. Design capacity
 * comes from a reflective lookup in getBatteryCapacity. Pressing Back tries to show an
 * interstitial ad. Closing that ad, or having no loaded ad, finishes the activity, and onDestroy
 * unregisters the receiver.
 */
package com.quaranor.batterytheftalarm;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.batterytheftalarm.classes.BatteryProgressView;
import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;

import java.text.DecimalFormat;

public class BatteryInformationActivity extends AppCompatActivity {

    PowerConnectionReceiver mBatteryReceiver;
    BatteryProgressView progress;
    Typeface typeface;

    private static final String TAG = "BatteryInformationActivity";
    TextView battery_health,battery_status_usb,battery_status,battery_technology,battery_health_header,battery_status_usb_header,battery_status_header,battery_technology_header,battery_temperature_header,battery_temperature,battery_voltage,battery_capacity,battery_voltage_header,battery_capacity_header;
    /**
     * Last computed charge percentage. It is static, so it outlives this activity and is visible
     * to other classes. The delayed runnables read it when they run, not when they are posted.
     */
    public static int batteryPct;
    Handler handler;

    InterstitialAd admob_interstitial;
    AdView admob_banner_view;


    //interstial ad request
    AdRequest interstial_adRequest;

    //banner ad request
    AdRequest banner_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_information);

        LoadAd();

        battery_health_header = (TextView) findViewById(R.id.battery_health_header);
        battery_status_usb_header = (TextView) findViewById(R.id.battery_status_usb_header);
        battery_status_header = (TextView) findViewById(R.id.battery_status_header);
        battery_technology_header = (TextView) findViewById(R.id.battery_technology_header);
        battery_temperature_header = (TextView) findViewById(R.id.battery_temperature_header);
        battery_voltage_header = (TextView) findViewById(R.id.battery_voltage_header);
        battery_capacity_header = (TextView) findViewById(R.id.battery_capacity_header);

        battery_health = (TextView) findViewById(R.id.status);
        battery_status_usb = (TextView) findViewById(R.id.status_plugged_usb);
        battery_status = (TextView) findViewById(R.id.status_plugged_charge);
        battery_technology = (TextView) findViewById(R.id.status_technology);
        battery_temperature = (TextView) findViewById(R.id.status_temperature);
        battery_voltage = (TextView) findViewById(R.id.status_voltage);
        battery_capacity = (TextView) findViewById(R.id.status_capacity);

        progress = (BatteryProgressView) findViewById(R.id.progress);

        // set text font
        typeface = Typeface.createFromAsset(getAssets(), "MontserratAlternates-Light.otf");

        //set  text font
        battery_health_header.setTypeface(typeface);
        battery_status_usb_header.setTypeface(typeface);
        battery_status_header.setTypeface(typeface);
        battery_technology_header.setTypeface(typeface);
        battery_temperature_header.setTypeface(typeface);
        battery_voltage_header.setTypeface(typeface);
        battery_capacity_header.setTypeface(typeface);

        battery_health.setTypeface(typeface);
        battery_status_usb.setTypeface(typeface);
        battery_status.setTypeface(typeface);
        battery_technology.setTypeface(typeface);
        battery_temperature.setTypeface(typeface);
        battery_voltage.setTypeface(typeface);
        battery_capacity.setTypeface(typeface);



        // Anonymous subclass whose onReceive replaces the parent's, so all three registered
        // actions go straight to updateBatteryStatus.
        mBatteryReceiver = new PowerConnectionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateBatteryStatus(intent);
            }

        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery intent at
        // once and the screen fills without waiting for a change.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatteryReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Refreshes every field from one battery intent. When EXTRA_PRESENT is absent it defaults to
     * false, and no view is touched, leaving earlier values on screen.
     */
    private void updateBatteryStatus(Intent battery) {

        boolean batteryPresent = battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
        if (batteryPresent) {

            // health value
            int health = battery.getIntExtra(BatteryManager.EXTRA_HEALTH,
                    0);
            // health
            switch (health) {
                // A missing health extra reads as 0, which matches no case and shows Unknown.
                case BatteryManager.BATTERY_HEALTH_COLD:
                    battery_health.setText("Cold");
                    break;
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    battery_health.setText("Dead");
                    break;
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    battery_health.setText("Good");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    battery_health.setText("Over Heat");
                    break;
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    battery_health.setText("Over Voltage");
                    break;
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    battery_health.setText("Unspecified Failure");
                    break;
                default:
                    battery_health.setText("Unknown");
            }

            // The percentage is level divided by scale, and the float cast avoids integer
            // division, which would give 0 below full. For example, level 150 with scale 200 gives
            // 0.75 * 100 = 75. If either extra is missing, the whole progress update, including
            // the animation, is skipped.
            int currentLevel = 0;
            int rawlevel = battery.getIntExtra("level", -1);
            int scale = battery.getIntExtra("scale", -1);
            if (rawlevel != -1 && scale != -1) {
                currentLevel = (int) (((float) rawlevel / scale) * 100);
                batteryPct = currentLevel;
                progress.setProgress(batteryPct);



                // Two seconds after the update the bar drops by 3 points, and one second later it
                // returns to batteryPct, giving a short pulse. A new Handler and new runnables are
                // created for every intent with a valid level.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Reads batteryPct at run time, so a newer broadcast arriving within the
                        // two seconds changes the dip; at 75 percent it shows 72.
                        progress.setProgress((batteryPct - 3));

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progress.setProgress(batteryPct);
                        }
                    }, 1000);





                    }
                }, 2000);

            }

            // A missing plug extra reads as 0, which matches no case and shows None.
            int plug = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            switch (plug) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    battery_status_usb.setText("AC");
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                    battery_status_usb.setText("USB");
                    break;

                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    battery_status_usb.setText("Wireless");
                    break;
                default:
                    battery_status_usb.setText("None");
                    break;
            }

            // A missing status reads as -1. That value, and any value not listed such as not
            // charging, falls to the default label Discharge.
            int status = battery.getIntExtra("status", -1);
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    battery_status.setText("Charging");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    battery_status.setText("Discharging");
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    battery_status.setText("Full");
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    battery_status.setText("Unknown");
                    break;
                default:
                    battery_status.setText("Discharge");
                    break;
            }

            // Technology is read as a string from the extras bundle; an absent or empty value
            // leaves the previous text.
            if (battery.getExtras() != null) {
                String technology = battery.getExtras().getString(
                        BatteryManager.EXTRA_TECHNOLOGY);
                if (!TextUtils.isEmpty(technology)) {
                    battery_technology.setText(technology);
                }
            }

            // The extra is in tenths of a degree Celsius, so 312 becomes 31.2 °C. Zero or below is
            // skipped, so a missing extra and sub-zero readings both leave the old text.
            int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temperature > 0) {
                float temp = ((float) temperature) / 10f;
                battery_temperature.setText(String.valueOf(temp) + " °C");
            }

            // Voltage arrives already in millivolts, so 4150 shows as 4150 mV. Zero means the
            // extra is missing, and it is skipped.
            int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            if (voltage > 0) {

                battery_voltage.setText(String.valueOf(voltage) + " mV");
            }

            // CAPACITY

            Double capacity = getBatteryCapacity();
            // getBatteryCapacity returns 0 when the reflective lookup fails, and this check then
            // leaves the field unchanged. The pattern keeps at most one decimal and drops a
            // trailing zero, so 3000.0 prints as 3000 and 2715.5 as 2715.5.
            if (capacity > 0) {
                DecimalFormat df = new DecimalFormat("###.#");
                battery_capacity.setText(df.format(capacity) + " mAh");
            }


        }

    }



    /**
     * Reads the design capacity by reflection. It builds an instance of the internal PowerProfile
     * class with this activity as Context, then calls getAveragePower with the key
     * battery.capacity and unboxes the result. Each step catches every exception and prints it, so
     * the method returns 0 instead of throwing. If construction fails, invoking the instance
     * method on the null object throws, and the result stays 0.
     */
    public Double getBatteryCapacity() {

        Object mPowerProfile_ = null;

        double batteryCapacity = 0;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {

            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Requests the banner first, then creates the interstitial and starts loading it so it may be
     * ready when Back is pressed. The listener is attached after loadAd, and its onAdClosed
     * finishes the activity.
     */
    private void LoadAd() {

        // Look up the AdView as a resource and load a request.
        admob_banner_view = (AdView)findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);




        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(QuaranorHelper.admob_interstial_ad_id);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // We can load ad now!!!
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Ads failed to load!!!
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            // Closing a shown interstitial is what ends this screen after Back, through
            // BackScreen.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::" ,"Ad Closed by user....");

                BackScreen();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Just opened AdActivity after clicking on ad.
                Log.e("AdMob::" ,"Admob ad Opened...");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving application and open browser.
                Log.e("AdMob::" ,"Admob left application...");

            }
        });







    }

    /**
     * Back goes through the interstitial step, which finishes the screen at once or when the ad is
     * closed.
     */
    @Override
    public void onBackPressed() {
        ShowInterstialAd();
    }

    /**
     * Unregisters the receiver registered in onCreate, however the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mBatteryReceiver);
        super.onDestroy();
    }

    /**
     * Shows the interstitial only when it exists and has finished loading. In every other case it
     * finishes straight away, so Back never waits on an ad.
     */
    private void ShowInterstialAd() {

        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }

    }

    /**
     * Single exit point shared by the ad listener and ShowInterstialAd.
     */
    private void BackScreen() {
        finish();
    }
}
