/*
 * Robolectric tests for the three saving modes: choosing one on the saving settings screen, and
 * working out from the device state which mode is in force. Choosing a row opens a confirm dialog
 * whose OK stores the mode in shared preferences and changes the lock timeout, brightness mode,
 * sync and Bluetooth, while Cancel changes nothing. The tests share one application context, its
 * content resolver and audio manager, and device() sets the ringer mode and screen timeout that
 * the mode detection reads.
 */
package battery.plus;

import static battery.plus.Device.icon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import battery.plus.ulti.HelpSaveReferences;
import battery.plus.view.HomeActivity;
import battery.plus.view.SavingSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SavingModeTest {
    /**
     * Fields are built when each test instance is created, so all of them talk to that test's
     * application.
     */
    private final Context app = Device.app();
    private final ContentResolver resolver = app.getContentResolver();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void mobileDataOff() {
        // Mobile data is set off before each test because mode detection reads it: with it on, no
        // mode matches and -1 is returned.
        Settings.Global.putInt(resolver, "mobile_data", 0);
    }

    private void device(int ringer, int timeout) {
        audio.setRingerMode(ringer);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    private String mark(ListView list, int row) {
        return icon(list.getAdapter().getView(row, null, list).findViewById(R.id.rbMode));
    }

    @Test
    public void okStoresAndAppliesTheModeAndMarksItCancelChangesNothing() {
        device(AudioManager.RINGER_MODE_NORMAL, 30000);
        Device.battery(50, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.drawer(home, R.id.nav_mode);
        SavingSettingActivity saving = Device.follow(home, SavingSettingActivity.class);
        ListView list = (ListView) saving.findViewById(R.id.lvMode);
        assertEquals(3, list.getAdapter().getCount());
        // The row whose mode is in force shows ic_checked and the rest ic_check_false; with a
        // normal ringer and 30 second timeout, row 1 starts marked.
        assertEquals("ic_checked", mark(list, 1));
        assertEquals("ic_check_false", mark(list, 0));

        // Bluetooth is switched on first so that applying mode 0 can be seen turning it off.
        BluetoothAdapter.getDefaultAdapter().enable();
        list.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Mode 0 must be stored under SAVING_MODE in the battery.plusDATA_SAVE preferences and set
        // a one minute timeout, automatic brightness, sync on and Bluetooth off.
        assertEquals(0, app.getSharedPreferences("battery.plusDATA_SAVE", Context.MODE_PRIVATE).getInt("SAVING_MODE", -1));
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals("ic_checked", mark(list, 0));
        assertEquals("ic_check_false", mark(list, 1));

        // Cancel must leave the timeout, ringer and stored mode as mode 0 left them.
        list.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btCancel).performClick();
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(0, app.getSharedPreferences("battery.plusDATA_SAVE", Context.MODE_PRIVATE).getInt("SAVING_MODE", -1));

        list.performItemClick(null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals("ic_checked", mark(list, 2));

        // With Bluetooth reported as unsupported, applying mode 1 must still set its 30 second
        // timeout rather than fail.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        list.performItemClick(null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }

    @Test
    public void savingModeIsReadFromDeviceState() {
        HelpSaveReferences references = new HelpSaveReferences(app);
        device(AudioManager.RINGER_MODE_SILENT, 15000);
        // Silent with a 15s timeout reads as mode 2, vibrate with 30s as mode 1 and normal with
        // 60s as mode 0; normal with a 2 minute timeout matches none and gives -1.
        assertEquals(2, references.getSavingMode());
        device(AudioManager.RINGER_MODE_VIBRATE, 30000);
        assertEquals(1, references.getSavingMode());
        device(AudioManager.RINGER_MODE_NORMAL, 60000);
        assertEquals(0, references.getSavingMode());
        device(AudioManager.RINGER_MODE_NORMAL, 120000);
        assertEquals(-1, references.getSavingMode());

        // With sync on, normal ringer and a 30 second timeout also read as mode 0.
        ContentResolver.setMasterSyncAutomatically(true);
        device(AudioManager.RINGER_MODE_NORMAL, 30000);
        assertEquals(0, references.getSavingMode());
        ContentResolver.setMasterSyncAutomatically(false);

        // Either mobile data on or Bluetooth enabled alone is enough to make the result -1.
        Settings.Global.putInt(resolver, "mobile_data", 1);
        assertEquals(-1, references.getSavingMode());
        Settings.Global.putInt(resolver, "mobile_data", 0);
        BluetoothAdapter.getDefaultAdapter().enable();
        assertEquals(-1, references.getSavingMode());
    }
}
