/*
 * Shows three battery-saving modes, numbered 0 to 2, in a list, and lets the user switch between
 * them. Tapping a row only opens a preview dialog of that mode's settings. Confirming the dialog
 * saves the mode number through HelpSaveReferences, changes the system settings in applyMode, and
 * refreshes the list. The text in the dialog and the values in applyMode are kept in step by hand
 * for each mode number.
 */
package battery.plus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.adapter.SavingAdapter;
import battery.plus.ulti.HelpSaveReferences;
import battery.plus.ulti.MyApplication;
import battery.plus.ulti.SettingMode;
import battery.plus.vo.SavingObject;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class SavingSettingActivity extends AppCompatActivity {
    private ListView modeList;
    private SavingAdapter savingAdapter;
    private List<SavingObject> savingObjects;
    /**
     * Stores the chosen mode between launches. It is read once in onCreate for the adapter and
     * written when the dialog's OK button is pressed.
     */
    private HelpSaveReferences savingReferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving_setting);
        MyApplication.getInstance().trackScreenView("Battery mode Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.savingReferences = new HelpSaveReferences(this);
        this.modeList = (ListView) findViewById(R.id.lvMode);
        this.savingObjects = new ArrayList<>();
        // Each id equals its list position, and onItemClick passes that position on as the mode
        // number. This order must therefore match the cases in showDialogDetailMode and applyMode.
        this.savingObjects.add(new SavingObject(0, getString(R.string.title_mode_0), getString(R.string.content_mode_0)));
        this.savingObjects.add(new SavingObject(1, getString(R.string.title_mode_1), getString(R.string.content_mode_1)));
        this.savingObjects.add(new SavingObject(2, getString(R.string.title_mode_2), getString(R.string.content_mode_2)));
        // The adapter receives the saved mode as a plain value, read once when it is built.
        this.savingAdapter = new SavingAdapter(this, this.savingObjects, this.savingReferences.getSavingMode());
        this.modeList.setAdapter(this.savingAdapter);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        // A tap changes nothing by itself. The mode is applied only when the dialog's OK button is
        // pressed.
        this.modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                SavingSettingActivity.this.showDialogDetailMode(position);
            }
        });
    }

    // Returns the on-screen row for the position, or a freshly built one from the adapter
    public View getViewByPosition(int position, ListView listView) {
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = (listView.getChildCount() + firstListItemPosition) - 1;
        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listView.getAdapter().getView(position, null, listView);
        }
        return listView.getChildAt(position - firstListItemPosition);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar Up button enabled in onCreate.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The mode is expected to be 0, 1 or 2. Any other value leaves the dialog's text as the layout
     * sets it. Pressing OK would then still save that value, and applyMode would only turn
     * Bluetooth off.
     */
    public void showDialogDetailMode(final int mode) {
        final Dialog dialog = new Dialog(this);
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mode_saving);
        TextView titleText = (TextView) dialog.findViewById(R.id.tvTitleModeSaving);
        TextView wifiText = (TextView) dialog.findViewById(R.id.tvWifiState);
        TextView brightnessText = (TextView) dialog.findViewById(R.id.tvBrightness);
        TextView timeoutText = (TextView) dialog.findViewById(R.id.tvTimeBrightness);
        TextView syncText = (TextView) dialog.findViewById(R.id.tvSync);
        TextView volumeText = (TextView) dialog.findViewById(R.id.tvVolume);
        // Settings shown as enabled use colorPrimary and disabled ones use colorDisable. The
        // brightness and timeout rows keep their default color.
        switch (mode) {
            case 0:
                titleText.setText(getString(R.string.title_mode_0));
                wifiText.setText(getString(R.string.enable_dialog));
                wifiText.setTextColor(getResources().getColor(R.color.colorPrimary));
                brightnessText.setText(getString(R.string.auto_dialog));
                timeoutText.setText(getString(R.string._1_minute_dialog));
                syncText.setText(getString(R.string.enable_dialog));
                syncText.setTextColor(getResources().getColor(R.color.colorPrimary));
                volumeText.setText(getString(R.string.enable_dialog));
                volumeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 1:
                titleText.setText(getString(R.string.title_mode_1));
                wifiText.setText(getString(R.string.disable_dialog));
                wifiText.setTextColor(getResources().getColor(R.color.colorDisable));
                // This matches setBrightness(this, 20) in applyMode. Mode 2 shows 10% the same
                // way.
                brightnessText.setText("20%");
                timeoutText.setText(getString(R.string._30_seconds_dialog));
                syncText.setText(getString(R.string.disable_dialog));
                syncText.setTextColor(getResources().getColor(R.color.colorDisable));
                volumeText.setText(getString(R.string.enable_dialog));
                volumeText.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            case 2:
                titleText.setText(getString(R.string.title_mode_2));
                wifiText.setText(getString(R.string.disable_dialog));
                wifiText.setTextColor(getResources().getColor(R.color.colorDisable));
                brightnessText.setText("10%");
                timeoutText.setText(getString(R.string._15_seconds_dialog));
                syncText.setText(getString(R.string.disable_dialog));
                syncText.setTextColor(getResources().getColor(R.color.colorDisable));
                volumeText.setText(getString(R.string.disable_dialog));
                volumeText.setTextColor(getResources().getColor(R.color.colorDisable));
                break;
        }

        Button ok = (Button) dialog.findViewById(R.id.btOk);
        Button cancel = (Button) dialog.findViewById(R.id.btCancel);
        // The handler captures the final mode parameter. It saves the mode before changing system
        // settings and closes the dialog only after the list has been told to redraw.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().trackEvent("Optimize", "Change mode battery", "Change mode battery");
                SavingSettingActivity.this.savingReferences.setSavingMode(mode);
                applyMode(mode);
                SavingSettingActivity.this.savingAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Bluetooth is turned off first for every value, including the default case. Mode 0 does not
     * touch Wi-Fi or the vibrator, so choosing it leaves them as they already are.
     */
    private void applyMode(int pos) {
        //Bluetooth
        SettingMode.setBluetooth(false);
        switch (pos) {
            case 0:
                SettingMode.setAutoBrightness(this, true);
                // Lock-screen timeouts are in milliseconds: 60000 is 1 minute, 30000 is 30 seconds
                // and 15000 is 15 seconds. These match the timeout strings shown in the dialog.
                SettingMode.setTimeLockScreen(this, 60000);
                SettingMode.setSync(true);
                break;
            case 1:
                SettingMode.setBrightness(this, 20);
                SettingMode.setTimeLockScreen(this, 30000);
                SettingMode.setSync(false);
                // vibrate
                SettingMode.setVibratorMode(this, 2);
                // wifi
                SettingMode.setWifi(this, false);
                break;
            case 2:
                SettingMode.setBrightness(this, 10);
                SettingMode.setTimeLockScreen(this, 15000);
                SettingMode.setSync(false);
                // vibrate
                SettingMode.setVibratorMode(this, 1);
                // wifi
                SettingMode.setWifi(this, false);
                break;
            default:
                break;
        }
    }
}
