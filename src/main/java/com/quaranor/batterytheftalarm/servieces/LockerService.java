/*
 * The receiver field is the only record of registration. onStartCommand creates and registers the
 * receiver when the field is null, and onDestroy unregisters it and clears the field. Repeated
 * starts therefore never register twice, and destroy never unregisters a receiver that isn't
 * registered.
 */
package com.quaranor.batterytheftalarm.servieces;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.quaranor.batterytheftalarm.receiver.PowerConnectionReceiver;

/**
 * Keeps PowerConnectionReceiver registered for battery changes and charger plug and unplug while
 * it runs. Further start commands register nothing more.
 */
public class LockerService extends Service {

    PowerConnectionReceiver receiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (receiver == null) {
            receiver = new PowerConnectionReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            registerReceiver(receiver, filter);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // instance registers a receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
