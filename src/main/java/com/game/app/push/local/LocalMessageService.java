/*
 * A started service that does no work of its own: it accepts each start request and asks the
 * system to keep it as a sticky service.
 */
package com.game.app.push.local;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The local message service, started by the application in the main process. It binds to
 * nothing and asks the system to start it again if its process is killed.
 */
public class LocalMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service.
        return null;
    }
}
