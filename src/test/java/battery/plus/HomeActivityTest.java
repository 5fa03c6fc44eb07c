/*
 * Robolectric tests for the home screen: each test starts from a home activity built by start()
 * with a battery at 85% charging over USB and 4 GiB of RAM of which 1.5 GiB is free. The tests
 * then act on it through view clicks, drawer items, back presses or changed device settings, and
 * check the views, settings, toasts, dialogs and started intents that follow. click() and several
 * tests idle the main looper after acting, so that posted work has run before anything is checked.
 * Tests that change settings outside the activity call pause().resume() so the activity reads the
 * device state again.
 */
package battery.plus;

import static battery.plus.Device.icon;
import static battery.plus.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.View;

import battery.plus.view.HomeActivity;
import battery.plus.view.SavingSettingActivity;
import battery.plus.view.TrackActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Kept so tests can drive lifecycle steps such as pause().resume(), which the switch icons
     * depend on to refresh.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void start() {
        // 4L << 30 is 4 GiB total and 3L << 29 is 1.5 GiB free, so 2.5 GiB is used: the RAM gauge
        // then reads 2.5GB/4.0GB and 62, because 2.5 / 4 is 62.5% and the fraction is dropped.
        Device.battery(85, BatteryManager.BATTERY_PLUGGED_USB);
        Device.memory(4L << 30, 3L << 29);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    /**
     * Idling the main looper after the click lets posted work run, so icon and setting checks see
     * its outcome.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gaugesShowBatteryStageConnectionAndRam() {
        WaveLoadingView battery = (WaveLoadingView) view(R.id.pcBatteryPower);
        assertEquals("85%", battery.getCenterTitle());
        assertEquals(85, battery.getProgressValue());
        assertEquals(View.VISIBLE, view(R.id.ivSelectLv2).getVisibility());
        assertEquals("ic_lv2_selected", icon(view(R.id.ivLevel2)));
        assertEquals("Charging over USB", text(view(R.id.tvTypeConnect)));
        WaveLoadingView ram = (WaveLoadingView) view(R.id.pcRam);
        assertEquals("2.5GB/4.0GB", ram.getCenterTitle());
        assertEquals(62, ram.getProgressValue());
    }

    @Test
    public void chargeStageFollowsLevelAndPlug() {
        // Each row is level, plug type and the stage marker that alone must be visible; AC moves
        // to stage 2 at 80 and USB moves to stage 3 at 96, while the wireless row uses 0, which
        // matches no marker, so all three must be hidden.
        int[][] cases = {{79, BatteryManager.BATTERY_PLUGGED_AC, R.id.ivSelectLv1}, {80, BatteryManager.BATTERY_PLUGGED_AC, R.id.ivSelectLv2},
                {95, BatteryManager.BATTERY_PLUGGED_USB, R.id.ivSelectLv2}, {96, BatteryManager.BATTERY_PLUGGED_USB, R.id.ivSelectLv3},
                {99, BatteryManager.BATTERY_PLUGGED_WIRELESS, 0}};
        for (int[] c : cases) {
            Device.battery(c[0], c[1]);
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.ivSelectLv1, R.id.ivSelectLv2, R.id.ivSelectLv3}) {
                // The level is the failure message, so a failing row names its case.
                assertEquals(c[0] + "%", id == c[2], view(id).getVisibility() == View.VISIBLE);
            }
        }
        // This still reflects the last row, wireless at 99%, for which the connection text is
        // hidden; a later AC broadcast makes it visible again.
        assertEquals(View.GONE, view(R.id.tvTypeConnect).getVisibility());
        Device.battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Charging from AC", text(view(R.id.tvTypeConnect)));
    }

    @Test
    public void switchesChangeSettingsAndIconsFollowOnResume() {
        ContentResolver resolver = home.getContentResolver();
        WifiManager wifi = (WifiManager) home.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        // Every switch is checked against the value read before the click, so these hold whatever
        // the emulated device starts with.
        click(R.id.btWifi);
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        boolean sync = ContentResolver.getMasterSyncAutomatically();
        click(R.id.btSync);
        assertEquals(!sync, ContentResolver.getMasterSyncAutomatically());
        assertEquals(sync ? "ic_rotate" : "ic_rotate_selected", icon(view(R.id.btSync)));

        // The second click, with Bluetooth reported as unsupported, has no assertion: it passes as
        // long as nothing throws.
        click(R.id.btBluetooth);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        click(R.id.btBluetooth);
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        click(R.id.btScreenRotation);
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0));
        assertEquals("ic_screen_rotation_selected", icon(view(R.id.btScreenRotation)));

        // An unset brightness mode counts as automatic (default 1), and the click must flip it to
        // the other value.
        boolean autoBrightness = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 1) == 1;
        click(R.id.btBrightness);
        assertEquals(autoBrightness ? 0 : 1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Setting the ringer to normal and resuming first means the vibration switch starts from a
        // known state, so one click must reach silent.
        controller.pause().resume();
        click(R.id.btVibration);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals("ic_volume_off", icon(view(R.id.btVibration)));

        // Without the secure settings permission, the first click asks for it; replying with a
        // denial under request code 100 must open the system airplane mode settings.
        click(R.id.btAirPlanMode);
        home.onRequestPermissionsResult(100, shadowOf(home).getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
        // Once the permission is granted, the click writes the setting itself and sends the
        // airplane mode broadcast with its state extra set to true.
        click(R.id.btAirPlanMode);
        assertEquals(1, Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0));
        assertEquals("ic_airplanemode_selected", icon(view(R.id.btAirPlanMode)));
        List<Intent> broadcasts = shadowOf(home.getApplication()).getBroadcastIntents();
        Intent airplane = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, airplane.getAction());
        assertTrue(airplane.getBooleanExtra("state", false));

        click(R.id.bt3g);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        click(R.id.btLocation);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // These changes are made behind the activity's back; only after pause().resume() must the
        // icons show rotation off, a five minute lock and vibrate.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 300000);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        controller.pause().resume();
        assertEquals("ic_screen_rotation", icon(view(R.id.btScreenRotation)));
        assertEquals("ic_lock_5m", icon(view(R.id.btLockScreen)));
        assertEquals("ic_vibration_selected", icon(view(R.id.btVibration)));
    }

    @Test
    public void lockTimeoutCyclesThroughItsTableAndBackToFifteenSeconds() {
        // Expected settings and icons after each click in turn, starting from an unlisted value:
        // the cycle runs 30s, 1m, 2m, 5m, 10m and 30m and then wraps to 15s.
        int[] timeouts = {30000, 60000, 120000, 300000, 600000, 1800000, 15000};
        String[] icons = {"ic_lock_30", "ic_lock_1m", "ic_lock_2m", "ic_lock_5m", "ic_lock_10m", "ic_lock_30m", "ic_lock_15"};
        // 45000 is not one of the listed timeouts, so the icon on resume must fall back to the 15
        // second one, and the first click must move to 30000.
        Settings.System.putInt(home.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 45000);
        controller.pause().resume();
        assertEquals("ic_lock_15", icon(view(R.id.btLockScreen)));
        for (int i = 0; i < timeouts.length; i++) {
            click(R.id.btLockScreen);
            assertEquals(timeouts[i], Settings.System.getInt(home.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
            assertEquals(icons[i], icon(view(R.id.btLockScreen)));
        }
    }

    @Test
    public void stageTapOpensItsInfoDialogThatPagesBothWays() {
        click(R.id.rlLevel1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.lv1), text(dialog.findViewById(R.id.tvTitle)));
        assertEquals(home.getString(R.string.info_lv1), text(dialog.findViewById(R.id.tvContent)));
        // Next and Previous page through the stage texts in the dialog the tap opened, and close
        // must dismiss it.
        dialog.findViewById(R.id.btNext).performClick();
        assertEquals(home.getString(R.string.lv2), text(dialog.findViewById(R.id.tvTitle)));
        dialog.findViewById(R.id.btPrevious).performClick();
        assertEquals(home.getString(R.string.lv1), text(dialog.findViewById(R.id.tvTitle)));
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void infoDialogPagesStopAtZeroAndThree() {
        click(R.id.rlLevel3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View next = dialog.findViewById(R.id.btNext);
        View previous = dialog.findViewById(R.id.btPrevious);
        // One Next from the stage 3 tap must land on lv3 and hide Next, the last page.
        next.performClick();
        assertEquals(home.getString(R.string.lv3), text(dialog.findViewById(R.id.tvTitle)));
        assertEquals(View.GONE, next.getVisibility());
        // From page 3, three Previous clicks reach page 0; the fourth checks that paging stops
        // there rather than going past it.
        for (int i = 0; i < 4; i++) {
            previous.performClick();
        }
        assertEquals(home.getString(R.string.lv0), text(dialog.findViewById(R.id.tvTitle)));
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void drawerItemsHeaderAndDoubleBack() {
        View header = ((NavigationView) view(R.id.nav_view)).getHeaderView(0);
        assertEquals("Version 2.0.14", text(header.findViewById(R.id.tvVersion)));
        // Device.drawer selects a navigation item on the activity; each pick is checked through
        // the intent or toast it leaves behind.
        Device.drawer(home, R.id.nav_mode);
        assertEquals(SavingSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Device.drawer(home, R.id.nav_track);
        assertEquals(TrackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Device.drawer(home, R.id.nav_setting);
        // The settings item only shows this toast and opens no screen.
        assertEquals("Chức năng đang triển khai..", ShadowToast.getTextOfLatestToast());
        Device.drawer(home, R.id.nav_rate);
        assertEquals("market://details?id=battery.plus", shadowOf(home).getNextStartedActivity().getDataString());

        // The first back press only warns with a toast; the second one finishes the activity.
        home.onBackPressed();
        assertEquals(home.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void reportOpensMailChooserOrToastsWhenNoMailApp() {
        // With activity checking on, starting an intent that nothing handles fails, which stands
        // for a device with no mail app and must produce the error toast, not a crash.
        shadowOf(home.getApplication()).checkActivities(true);
        Device.drawer(home, R.id.nav_report);
        assertEquals(home.getString(R.string.send_mail_error), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(home.getApplication()).checkActivities(false);
        Device.drawer(home, R.id.nav_report);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a mail intent whose address is the send_mail_to string; after starting
        // it the home activity finishes.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.send_mail_to), mail.getData().getSchemeSpecificPart());
        assertTrue(home.isFinishing());
    }
}
