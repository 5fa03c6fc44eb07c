/*
 * Test helper that fakes device state through Robolectric shadows: battery sends a sticky
 * ACTION_BATTERY_CHANGED broadcast, memory and running set what the activity manager shadow
 * reports, and install registers packages with the package manager shadow. The static PSS map that
 * running fills is read by MemoryShadow, so tests using running need MemoryShadow in their config.
 * The remaining helpers step the UI: waitFor and drawer drive the main looper, follow opens the
 * next started activity, and leaveWhileLoading holds background tasks so an activity can be left
 * mid-load.
 */
package battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The device's part in the tests: battery broadcasts, running apps and their memory. */
public class Device {

    /** getProcessMemoryInfo as a device answers it, from the PSS that a test gives each pid. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        /**
         * Maps pid to PSS in kB; it is static and never cleared, so a pid given again later keeps
         * only the newer value.
         */
        static final Map<Integer, Integer> PSS = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                result[i] = new Debug.MemoryInfo();
                // Only dalvikPss is filled in; a pid missing from PSS yields null, and unboxing
                // that into the int field throws NullPointerException.
                result[i].dalvikPss = PSS.get(pids[i]);
            }
            return result;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The level is out of a scale of 100, so 50 reads as half; the status is charging whatever
     * plugged value is passed.
     */
    public static void battery(int level, int plugged) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123).putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
    }

    public static void memory(long total, long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        info.availMem = available;
        // Total and available memory are stored exactly as given, in the units the caller chose.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /** Installs each package and runs it as a process with the given pid and PSS in kB. */
    public static void running(Object... pkgPidPss) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        // Arguments come in threes of package name, pid and PSS; for example "com.example.mail",
        // 11, 4096 runs mail as pid 11 using 4096 kB. The app's own package is not passed to
        // install.
        for (int i = 0; i < pkgPidPss.length; i += 3) {
            String pkg = (String) pkgPidPss[i];
            if (!pkg.equals(app().getPackageName())) install(pkg);
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, (Integer) pkgPidPss[i + 1], null);
            // pkgList holds only the process's own package.
            info.pkgList = new String[]{pkg};
            processes.add(info);
            MemoryShadow.PSS.put(info.pid, (Integer) pkgPidPss[i + 2]);
        }
        // Replaces the whole process list, so each call sets every running process at once.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The name and label are the text after the last dot: "com.example.mail" shows as "mail",
        // and a name without dots is used whole.
        info.applicationInfo.name = pkg.substring(pkg.lastIndexOf('.') + 1);
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.name;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GRAY));
    }

    /** Lets the main looper run until the condition holds, as background tasks post to it. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds, each sleeping 20 ms of real time for background threads and moving
        // the main looper 100 ms ahead; the final assertion fails if the condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** The name of the drawable resource that an image view shows. */
    public static String icon(View view) {
        // Resolves the resource id the drawable was created from, so it only works for drawables
        // loaded from resources.
        return app().getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Picks an item of the home screen's drawer, as a tap on it does. */
    public static void drawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idling runs whatever the item's handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the activity that the given one started, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second follow from the same activity
        // reads the next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity with its background load held, leaves it while its loading dialog shows, then lets the load end. */
    public static ListView leaveWhileLoading(Class<? extends Activity> type) {
        // The paused executor is set before setup, so the activity's AsyncTask is queued rather
        // than run and its loading dialog is still up when the activity is destroyed.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lvAppRunning);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // The held task runs only after destroy, and idling then delivers its result, so the
        // returned list shows what a result arriving after the activity is gone did to it.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
