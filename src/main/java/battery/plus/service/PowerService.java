package battery.plus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started by the repeating alarm of Global.startService. It asks to be kept
 * running, so that Global.serviceNotRun finds it among the running services.
 */
public class PowerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
