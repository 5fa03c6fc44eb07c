/*
 * Static helpers. serviceNotRun and startService keep PowerService firing through a repeating
 * alarm, round trims decimals, and getAppName turns a package name into its label. startService
 * checks serviceNotRun first, so the alarm is rescheduled only while no matching service shows as
 * running.
 */
package battery.plus.ulti;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import battery.plus.service.PowerService;

import java.util.Calendar;
import java.util.List;

public class Global {
    public static final String DEV_KEY_APPS_FLYER = "YOUR_APPSFLYER_DEV_KEY";
    public static final String PID = "PID_LIST";
    public static final String NAME = "NAME_LIST";
    public static final String FREE_SIZE = "FREE_SIZE";
    public static final String IS_BOOST = "IS_BOOST";


    /**
     * Returns false as soon as a running service's lowercased class name contains "battery.plus".
     * With no such entry, or an empty list, it returns true.
     */
    public static boolean serviceNotRun(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfo = manager.getRunningAppProcesses();
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().toLowerCase().contains("battery.plus")) {
                return false;
            }
        }
        return true;
    }

    public static void startService(Context context) {
        if (serviceNotRun(context)) {
            Intent intentL = new Intent(context, PowerService.class);
            // Both PendingIntents use the same request code and target, so this one matches any
            // earlier alarm intent. Cancelling it drops the old alarm before a fresh one is built
            // below.
            PendingIntent pIntentL = PendingIntent.getService(context, 102983, intentL, PendingIntent.FLAG_CANCEL_CURRENT);
            pIntentL.cancel();
            Intent intent = new Intent(context, PowerService.class);
            PendingIntent pIntent = PendingIntent.getService(context, 102983, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm first fires now and then every 5000 ms on RTC wall-clock time, which does
            // not wake a sleeping device.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            //Interval 5 seconds
            alarm.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(), 5 * 1000, pIntent);
        }
    }

    /**
     * Scales by 10^places, rounds half up to a long and scales back. For example, round(3.14159,
     * 2) gives 314.159, then 314, then 3.14. A negative places value throws.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /* get app name from package name */
    public static String getAppName(Context context, String packetName) {
        final PackageManager pm = context.getApplicationContext().getPackageManager();
        ApplicationInfo ai = null;
        try {
            // A package that is not installed leaves ai null, which yields the label "(unknown)"
            // below.
            ai = pm.getApplicationInfo(packetName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        return applicationName;
    }
}
