package battery.plus.ulti;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Wraps a private preferences file named after the package name plus "DATA_SAVE".
 */
public class HelpSaveReferences {
    private Context context;
    private SharedPreferences preferences;
    private final String rotateStateKey = "ROTATE_STATE";
    private final String savingModeKey = "SAVING_MODE";
    private final String shortCutKey = "SHORT_CUT";

    public HelpSaveReferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getApplicationContext().getPackageName() + "DATA_SAVE", Context.MODE_PRIVATE);
    }

    public boolean isCreateShortcut() {
        boolean isCreate = preferences.getBoolean(shortCutKey, false);
        return isCreate;
    }

    public void setCreateShortcut(boolean isCreate) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(shortCutKey, isCreate);
        editor.apply();
    }

    /**
     * Reads the stored rotate flag. It stays false until setRotate has run once.
     */
    public boolean isRotate() {
        boolean isRotate = preferences.getBoolean(rotateStateKey, false);
        return isRotate;
    }

    /**
     * Each call flips the stored flag.
     */
    public void setRotate() {
        boolean isRotateVeticle = isRotate();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(rotateStateKey, !isRotateVeticle);
        editor.apply();
    }

    /**
     * Returns 2, 1 or 0 only while Bluetooth and mobile data are both off, otherwise -1. For
     * example, a silent ringer with a 15000 ms timeout gives 2, and a normal ringer with 30000 ms
     * gives 1. While the system sync is on, only 0 or -1 can result.
     */
    public int getSavingMode() {
        if (!SettingMode.isBluetoothOn() && !SettingMode.mobileDataIsEnable(context)) {
            if (!SettingMode.isSync()) {
                if ((SettingMode.getModeVibrator(context) == AudioManager.RINGER_MODE_SILENT || SettingMode.getModeVibrator(context) == AudioManager.RINGER_MODE_VIBRATE) && SettingMode.getTimeLockScreen(context) <= 15 * 1000) {
                    return 2;
                } else if (SettingMode.getTimeLockScreen(context) <= 30 * 1000) {
                    return 1;
                } else if (SettingMode.getTimeLockScreen(context) <= 60 * 1000) {
                    return 0;
                }
            } else {
                if (SettingMode.getTimeLockScreen(context) <= 60 * 1000) {
                    return 0;
                }
            }
        }
        return -1;
    }

    public void setSavingMode(int mode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(savingModeKey, mode);
        editor.apply();
    }
}
