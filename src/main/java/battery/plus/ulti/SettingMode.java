/*
 * Static wrappers that write and read device settings: screen brightness and its mode, Wi-Fi,
 * screen-off timeout, Bluetooth, master sync and ringer mode. The getters isBluetoothOn,
 * mobileDataIsEnable, isSync, getModeVibrator and getTimeLockScreen are what
 * HelpSaveReferences.getSavingMode reads. The setters change those same settings. No state is kept
 * between calls.
 */
package battery.plus.ulti;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

public class SettingMode {
    /* Brightness */
    public static void setAutoBrightness(Context context, boolean isAuto) {
        // mode auto
        if (isAuto) {
            // Writes go through Settings.System, which requires the app to hold permission to
            // write system settings.
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            //mode manual
            android.provider.Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    public static void setBrightness(Context context, int value) {
        // Maps a 0 to 100 percentage onto the 0 to 255 brightness range, truncating. For example,
        // 50 gives 0.5 * 255 = 127.5, stored as 127.
        int brightness = (int) (((float) value / 100) * 255);
        // The mode is set to manual right after, whatever it was before, so calling this also
        // switches off automatic brightness.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        // mode manual
        android.provider.Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /* WIFI */
    public static void setWifi(Context context, boolean enable) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(enable);
    }

    /* Time_Out */
    public static void setTimeLockScreen(Context context, int timeoutMode) {
        // timeoutMode is stored as is in SCREEN_OFF_TIMEOUT, which Android reads in milliseconds.
        // This matches the 15000, 30000 and 60000 thresholds used by getSavingMode.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, timeoutMode);
    }

    /* Bluetooth */
    public static void setBluetooth(boolean active) {
        /**
         * if is active then on else off; a device with no Bluetooth adapter is left as it is
         */
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (active) {
            bluetoothAdapter.enable();
        } else {
            bluetoothAdapter.disable();
        }
    }

    /* Sync */
    public static void setSync(boolean active) {
        /**
         * if is active then on else off
         */
        ContentResolver.setMasterSyncAutomatically(active);
    }

    /* Vibrator */
    public static void setVibratorMode(Context context, int mode) {
        /**
         * mode == 0 silent
         * mode == 1 vibrator
         * mode == 2 normal
         */
        android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Values other than 0, 1 and 2 match no case and leave the ringer unchanged.
        switch (mode) {
            case 0:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case 1:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case 2:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
    }

    /* Blutooth on */
    public static boolean isBluetoothOn() {
        // Stays false when the device has no Bluetooth adapter, so such a device reads as
        // Bluetooth off.
        boolean isOn = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            isOn = mBluetoothAdapter.isEnabled();
        }

        return isOn;
    }

    /* mobile data */
    public static boolean mobileDataIsEnable(Context context) {
        int mobileId;
        boolean mobileDataEnabled = false;
        // From API 17 the mobile_data flag is read from Settings.Global; earlier releases read it
        // from Settings.Secure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The default of 1 means a missing setting counts as enabled. Any stored value other
            // than 1 counts as disabled.
            mobileId = Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1);
            if (mobileId == 1) {
                mobileDataEnabled = true;
            }
        } else {
            mobileId = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1);
            if (mobileId == 1) {
                mobileDataEnabled = true;
            }
        }

        return mobileDataEnabled;
    }

    /* sync */
    public static boolean isSync() {
        // Reads the account-wide automatic sync switch that setSync writes.
        boolean isSync = ContentResolver.getMasterSyncAutomatically();
        return isSync;
    }

    /* Vibrator */
    public static int getModeVibrator(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Returns one of the AudioManager RINGER_MODE constants, which getSavingMode compares
        // against silent and vibrate.
        return audioManager.getRingerMode();
    }

    /* time lock screen*/
    public static long getTimeLockScreen(Context context) {
        // A missing setting reads as 15000 ms, the lowest timeout band in getSavingMode. The int
        // result is widened to long.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15 * 1000);
    }
}
