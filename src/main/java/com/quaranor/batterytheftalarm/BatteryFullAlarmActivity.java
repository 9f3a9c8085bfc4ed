/*
 * Shows a battery-full alert screen with a banner ad and an OK image button. The button's click
 * stops the looping sound that PowerConnectionReceiver started and handed on in player, only when
 * isPlaying reports it is playing, so stop is never called on a player that is not playing, and
 * then closes the screen.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BatteryFullAlarmActivity extends Activity {

    ImageView btn_okay;
    AdView admob_banner_view;

    //banner ad request
    AdRequest banner_adRequest;

    public static MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_full_alarm);

        LoadAd();

        Log.e("battery is full :", "yes");
        btn_okay = (ImageView) findViewById(R.id.btn_ok);



        btn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // if player is playing, then we stop it
                if (player.isPlaying()) {
                        player.stop();
                }
                finish();

            }
        });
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
