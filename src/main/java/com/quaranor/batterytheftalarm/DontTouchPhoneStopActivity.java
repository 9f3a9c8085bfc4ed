/*
 * Shows a full-screen alarm that loops a sound and, if enabled, a vibration pattern, both taken
 * from stored preferences in onCreate. onCreate stores the player, vibrator, activity and sound
 * name in static fields. The static Finish_All_Service uses them to stop sound and vibration, call
 * App.unlock() to pair with the App.lock() taken in onCreate, and close the screen. Back is
 * ignored, so the screen stays until that method closes it.
 */
package com.quaranor.batterytheftalarm;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.quaranor.batterytheftalarm.classes.StoredPreferencesValue;

public class DontTouchPhoneStopActivity extends Activity {
    private WindowManager.LayoutParams params;
    public static MediaPlayer player=null;
    static Vibrator vibrator;
    boolean is_vibrate;
    static Activity mContext;
    static String sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window show over the keyguard, dismissing a non-secure lock screen, so the
        // alarm is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donttouchphonestop);

        mContext = this;

        sound = StoredPreferencesValue.getSound("SCREEN_CHARGE_PHONE_SOUND",mContext);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        is_vibrate = StoredPreferencesValue.getVibration("SCREEN_CHARGE_PHONE_VIBRATE", mContext);
        player = new MediaPlayer();
        params = getWindow().getAttributes();

            App.lock();
            // Only "sound_1" to "sound_8" load a clip, and the plain MediaPlayer created above is then
            // released. Any other value keeps it, and a null sound throws NullPointerException.
            MediaPlayer idle = player;
            switch (sound)
            {
                case "sound_1":
                    Log.e("player is start :","case1 : sound_1");
                    player= MediaPlayer.create(mContext, R.raw.sound_1);
                    break;
                case "sound_2":
                    Log.e("player is start :","case2 : sound_2");
                    player=MediaPlayer.create(mContext,R.raw.sound_2);
                    break;
                case "sound_3":
                    Log.e("player is start :","case3 : sound_3");
                    player=MediaPlayer.create(mContext,R.raw.sound_3);
                    break;
                case "sound_4":
                    Log.e("player is start :","case4 : sound_4");
                    player=MediaPlayer.create(mContext,R.raw.sound_4);
                    break;
                case "sound_5":
                    Log.e("player is start :","case5 : sound_5");
                    player=MediaPlayer.create(mContext,R.raw.sound_5);
                    break;
                case "sound_6":
                    Log.e("player is start :","case6 : sound_6");
                    player=MediaPlayer.create(mContext,R.raw.sound_6);
                    break;
                case "sound_7":
                    Log.e("player is start :","case7: sound_7");
                    player=MediaPlayer.create(mContext,R.raw.sound_7);
                    break;
                case "sound_8":
                    Log.e("player is start :","case8 : sound_8");
                    player=MediaPlayer.create(mContext,R.raw.sound_8);
                    break;
            }
            if (player != idle) {
                idle.release();
            }

        Log.e("player is start :",String.valueOf(sound));
        player.start();
        // Set after start, and keeps the clip repeating until Finish_All_Service stops it.
        player.setLooping(true);

            if (is_vibrate){
                // repeat the pattern from index 1 until cancelled
                long pattern[] = {60, 120, 180, 240, 300, 360, 420, 480};
                // Values alternate off and on in milliseconds, starting with a delay: wait 60,
                // buzz 120, pause 180, buzz 240, and so on up to a final 480 ms buzz. Repeats
                // restart at 120, so the 60 ms lead-in happens only once.
                vibrator.vibrate(pattern, 1);
            }else {
                // Stops any vibration already running when vibration is turned off in preferences.
                vibrator.cancel();
            }
    }


    // Stops and releases the alarm sound, stops vibration, releases the lock and closes the screen
    public static void Finish_All_Service() {
        // Relies on onCreate having set player, vibrator and mContext. If the clip is playing, the
        // first block stops it and closes the screen. The second block runs whenever player is
        // non-null and also releases it.
        Log.e("App Close :","Activity Unlock...");
        if (player.isPlaying()) {
            Log.e("player is playing :",String.valueOf(sound));
            player.stop();
            vibrator.cancel();
            App.unlock();
            mContext.finish();
            mContext.overridePendingTransition(0, 0);
        }
        if (player != null) {
            Log.e("player is playing to :",String.valueOf(sound));
            player.stop();
            player.release();
            vibrator.cancel();
            App.unlock();
            mContext.finish();
            mContext.overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // No cleanup here; sound, vibration and the lock are released only in Finish_All_Service.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

}
