/*
 * Tests app start-up against Robolectric's alarm manager and application shadows. The launcher
 * screen must schedule the repeating PowerService alarm, broadcast an install-shortcut request and
 * finish into the home screen. The second test fires that alarm, builds the started service, then
 * reports it as running and checks that Global.startService leaves no alarm behind.
 */
package battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import battery.plus.service.PowerService;
import battery.plus.ulti.Global;
import battery.plus.view.HomeActivity;
import battery.plus.view.InfoRamActivity;
import battery.plus.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = Device.app();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void launcherSchedulesServiceAddsShortcutAndOpensHome() throws Exception {
        final MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The repeating alarm has a 5000 ms interval, and its PendingIntent must target
        // PowerService.
        assertEquals(5000, alarm.interval);
        assertEquals(PowerService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; its shortcut intent must open InfoRamActivity.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InfoRamActivity.class.getName(), target.getComponent().getClassName());

        // waitFor idles the main looper until the splash finishes, and follow then checks that the
        // home screen was the activity it started.
        Device.waitFor(() -> splash.isFinishing());
        Device.follow(splash, HomeActivity.class);
    }

    @Test
    public void alarmStartsPowerServiceWhichKeepsRunningSoItIsNotScheduledAgain() throws Exception {
        Device.battery(50, 0);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The home screen is destroyed before the alarm is read, so the alarm must outlive the
        // screen that scheduled it.
        home.pause().stop().destroy();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        // Sending the alarm may record started intents without a component; the loop skips them
        // until it reaches the explicit one.
        while (started.getComponent() == null) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals(PowerService.class.getName(), started.getComponent().getClassName());
        PowerService service = Robolectric.buildService(PowerService.class, started).create().get();
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PowerService.class);
        // Once the service is reported as running, serviceNotRun must be false and startService
        // must then leave no scheduled alarm.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        assertFalse(Global.serviceNotRun(app));
        Global.startService(app);
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
