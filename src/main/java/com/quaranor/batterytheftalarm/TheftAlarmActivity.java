/*
 * Lets the user turn the SERVICE_ENABLE flag on or off, toggle vibration and pick a sound, each
 * saved through StoredPreferencesValue. onCreate loads the stored service flag, vibration flag and
 * sound name. It then sets the visible button, switch image, sound label and ripple colour to
 * match them. The enable and disable buttons take turns: tapping one hides it, shows the other,
 * stores the new flag and recolours the ripple. The back button shows a loaded interstitial and
 * finishes when it closes, or finishes at once if no ad is ready.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;
import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;

public class TheftAlarmActivity extends Activity {

    ImageView sounds_list, vibration_on;
    String SOUND_NAME;
    /**
     * Both are loaded in onCreate. The vibration handler overwrites VIBRATION_SERVICE with the
     * stored value on each tap, while APP_SERVIECE is read only once and the enable and disable
     * buttons do not update it.
     */
    boolean VIBRATION_SERVICE;
    boolean APP_SERVIECE;
    TextView vibration_text, selected_sound;
    RelativeLayout sounds_list_layout;
    Typeface typeface;
    private ShapeRipple ripple;
    ImageButton btn_enable, btn_disable;

    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft_alarm);

        LoadAd();

        // sounds_list is looked up with the same btn_on id as vibration_on. It serves only as the
        // anchor view for the sound popup.
        vibration_on = (ImageView) findViewById(R.id.btn_on);
        sounds_list = (ImageView) findViewById(R.id.btn_on);
        vibration_text = (TextView) findViewById(R.id.vibration_text);
        selected_sound = (TextView) findViewById(R.id.selected_sound);
        btn_enable = (ImageButton) findViewById(R.id.btn_enable);
        btn_disable = (ImageButton) findViewById(R.id.btn_disable);
        sounds_list_layout = (RelativeLayout) findViewById(R.id.sounds_layout);

        // The font is loaded once from the app's assets and applied to both labels, so the asset
        // must exist under exactly this file name.
        typeface=Typeface.createFromAsset(getAssets(), "MontserratAlternates-Light.otf");
        vibration_text.setTypeface(typeface);
        selected_sound.setTypeface(typeface);

        ripple = (ShapeRipple) findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());
        ripple.setRippleDuration(5000);
        ripple.setRippleCount(7);
        ripple.setRippleColor(Color.parseColor("#3D4FF2"));
        VIBRATION_SERVICE = StoredPreferencesValue.getVibration("SCREEN_CHARGE_PHONE_VIBRATE", this);
        SOUND_NAME = StoredPreferencesValue.getSound("SCREEN_CHARGE_PHONE_SOUND", this);
        APP_SERVIECE = StoredPreferencesValue.getService("SERVICE_ENABLE", this);

        // Shows the stored sound name unchanged; no default is substituted here.
        selected_sound.setText(SOUND_NAME);

        // Exactly one of the two buttons is visible. With the service off, the enable button
        // shows. With it on, the disable button shows and the ripple switches from the colour set
        // above to the active colour.
        if(!APP_SERVIECE) {
            btn_enable.setVisibility(View.VISIBLE);
            btn_disable.setVisibility(View.INVISIBLE);
        } else {
            btn_enable.setVisibility(View.INVISIBLE);
            btn_disable.setVisibility(View.VISIBLE);
            ripple.setRippleColor(Color.parseColor("#9A1AF7"));
        }

        if(VIBRATION_SERVICE) {
            vibration_on.setImageResource(R.drawable.btn_on);
        } else {
            vibration_on.setImageResource(R.drawable.btn_off);
        }

        vibration_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the stored flag and flips it: stored true becomes false with the off
                // image, and stored false becomes true with the on image.
                VIBRATION_SERVICE = StoredPreferencesValue.getVibration("SCREEN_CHARGE_PHONE_VIBRATE", TheftAlarmActivity.this);
                if(VIBRATION_SERVICE) {
                    vibration_on.setImageResource(R.drawable.btn_off);
                    StoredPreferencesValue.setVibration("SCREEN_CHARGE_PHONE_VIBRATE", false, TheftAlarmActivity.this);
                    Toast.makeText(TheftAlarmActivity.this, "Vibration Service is off!!", Toast.LENGTH_SHORT).show();

                } else {
                    vibration_on.setImageResource(R.drawable.btn_on);
                    StoredPreferencesValue.setVibration("SCREEN_CHARGE_PHONE_VIBRATE", true, TheftAlarmActivity.this);
                    Toast.makeText(TheftAlarmActivity.this, "Vibration Service is on!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sounds_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new popup is built from popup_menu on each tap, anchored to sounds_list.
                PopupMenu popup = new PopupMenu(TheftAlarmActivity.this, sounds_list);
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The item's title is both shown and stored as the sound name, so renaming
                        // a menu entry changes the value saved. Returning true marks the click as
                        // handled.
                        selected_sound.setText(item.getTitle());
                        StoredPreferencesValue.setSound("SCREEN_CHARGE_PHONE_SOUND", item.getTitle().toString(), TheftAlarmActivity.this);
                        return true;
                    }
                });

                popup.show();
            }
        });

        // Swaps to the disable button and stores true. It then reapplies the ripple settings with
        // the active colour; shape, duration 5000 and count 7 are the same as in onCreate.
        btn_enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_enable.setVisibility(View.INVISIBLE);
                btn_disable.setVisibility(View.VISIBLE);

                StoredPreferencesValue.setService("SERVICE_ENABLE", true, TheftAlarmActivity.this);

                ripple.setRippleShape(new Circle());
                ripple.setRippleDuration(5000);
                ripple.setRippleCount(7);
                ripple.setRippleColor(Color.parseColor("#9A1AF7"));
            }
        });

        // Mirror of the enable handler: stores false and restores the colour onCreate uses when
        // the service is off.
        btn_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_disable.setVisibility(View.INVISIBLE);
                btn_enable.setVisibility(View.VISIBLE);

                StoredPreferencesValue.setService("SERVICE_ENABLE", false, TheftAlarmActivity.this);

                ripple.setRippleShape(new Circle());
                ripple.setRippleDuration(5000);
                ripple.setRippleCount(7);
                ripple.setRippleColor(Color.parseColor("#3D4FF2"));
            }
        });
    }

    /**
     * Same ad setup as the settings screen: the banner loads at once, the interstitial is
     * requested now, and only its onAdClosed callback finishes the activity.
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

    /**
     * Back never finishes the activity directly; it always goes through the ad check.
     */
    @Override
    public void onBackPressed() {
        ShowInterstialAd();
    }

    /**
     * A loaded ad is shown and finishing waits for onAdClosed. If the ad is not loaded or the ad
     * object is null, the activity finishes now.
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

    private void BackScreen() {
        this.finish();
    }
}
