/*
 * Keeps a static handle on the Application, set in onCreate, so that the static lock() and
 * unlock() can reach the window service without a Context argument. onCreate must therefore run
 * before lock(). The static lockView is both the shown view and the only record that a keypad is
 * up. Repeated lock() calls add at most one overlay, and the view reference is dropped only after
 * removeView.
 */
package com.quaranor.batterytheftalarm;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * The application. lock() puts the lock keypad LockScreenViewActicity over the screen through
 * WindowManager; unlock() takes it away again and does nothing when no keypad is shown.
 */
public class App extends Application {

    private static App instance;
    private static LockScreenViewActicity lockView;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static void lock() {
        if (lockView != null) {
            return;
        }
        lockView = new LockScreenViewActicity(instance);
        // The window fills the screen as an application overlay, so it sits above other apps'
        // windows; it is translucent so parts the keypad leaves transparent stay see-through.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager().addView(lockView, params);
    }

    public static void unlock() {
        if (lockView == null) {
            return;
        }
        windowManager().removeView(lockView);
        // Cleared only after removal, so the next lock() builds a fresh keypad instead of
        // returning early.
        lockView = null;
    }

    private static WindowManager windowManager() {
        return (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
    }
}
