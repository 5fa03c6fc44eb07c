/*
 * Home screen activity that shows battery charge and RAM use as wave gauges, highlights one of
 * three charging tiers, and offers quick toggles for Wi-Fi, mobile data, sync, Bluetooth, airplane
 * mode, brightness, vibration, screen timeout, rotation and location, plus a navigation drawer.
 * onCreate binds the views, loads a banner ad, wires the click listeners and registers
 * statusReceiver for five system broadcasts. onDestroy unregisters that receiver. onResume calls
 * refreshButtons, which rereads every setting so the icons match changes made on settings screens
 * the buttons open. The fields vibrationMode and lockScreenMode carry the current mode between
 * that refresh and the cycling click handlers. infoLevel is shared between the tier layouts and
 * the info dialog's paging buttons. On API 23 and later, the airplane toggle first goes through a
 * permission request whose result comes back in onRequestPermissionsResult.
 */
package battery.plus.view;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import battery.plus.R;
import battery.plus.ulti.Global;
import battery.plus.ulti.HelpShare;
import battery.plus.ulti.HttpRequest;
import battery.plus.ulti.MyApplication;
import battery.plus.ulti.SettingMode;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import me.itangqi.waveloadingview.WaveLoadingView;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    /**
     * Gauge for the battery level; the receiver sets its title and progress, and tapping it opens
     * the battery detail screen.
     */
    private WaveLoadingView batteryWave;
    /**
     * Gauge for memory use; the receiver recomputes it on each battery broadcast, and tapping it
     * opens the RAM detail screen.
     */
    private WaveLoadingView ramWave;
    private TextView connectText;
    private RelativeLayout level1Layout, level2Layout, level3Layout;
    private ImageView selectedIcon1, selectedIcon2, selectedIcon3;
    private ImageView levelIcon1, levelIcon2, levelIcon3;
    private ImageView typeConnectIcon;
    private CircleButton optimizeButton, wifiButton, mobileDataButton, syncButton, bluetoothButton, airplaneButton, brightnessButton, vibrationButton, lockScreenButton, rotationButton, locationButton;
    /**
     * Current ringer mode index, 0, 1 or 2. It is loaded from SettingMode in refreshButtons and
     * advanced by the vibration button, which wraps from 2 back to 0.
     */
    private int vibrationMode = 0;
    /**
     * Current screen-timeout index, 0 to 6, as mapped by readLockScreenMode and
     * setLockScreenTimeout. The lock button wraps it from 6 back to 0.
     */
    private int lockScreenMode = 0;

    private TextView versionText, bannerText;

    /**
     * Page shown by the info dialog. The tier layouts set it to 1, 2 or 3 before opening the
     * dialog, and the dialog's Previous and Next buttons then move it between 0 and 3.
     */
    private int infoLevel = 0;

    /**
     * Number of back presses counted in the current five-second window; a second press while it is
     * 1 closes the activity.
     */
    private int backPressCount = 0;
    /**
     * Start time of the back-press window in milliseconds. Zero means no press has been recorded
     * yet.
     */
    private long lastBackPressTime = 0;

    /**
     * Rounds half up to the given number of decimal places by scaling, rounding to a long and
     * scaling back. Example: round(2.46, 1) gives 24.6, then 25, then 2.5. A negative places value
     * is rejected with IllegalArgumentException.
     */
    public double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // The scale factor is 10 to the power of places, so places 1 gives 10 and places 2 gives
        // 100.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MyApplication.getInstance().trackScreenView("Home Screen");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Find our View instances
        batteryWave = (WaveLoadingView) findViewById(R.id.pcBatteryPower);
        connectText = (TextView) findViewById(R.id.tvTypeConnect);
        typeConnectIcon = (ImageView) findViewById(R.id.ivTypeConnect);
        level1Layout = (RelativeLayout) findViewById(R.id.rlLevel1);
        level2Layout = (RelativeLayout) findViewById(R.id.rlLevel2);
        level3Layout = (RelativeLayout) findViewById(R.id.rlLevel3);
        selectedIcon1 = (ImageView) findViewById(R.id.ivSelectLv1);
        selectedIcon2 = (ImageView) findViewById(R.id.ivSelectLv2);
        selectedIcon3 = (ImageView) findViewById(R.id.ivSelectLv3);
        levelIcon1 = (ImageView) findViewById(R.id.ivLevel1);
        levelIcon2 = (ImageView) findViewById(R.id.ivLevel2);
        levelIcon3 = (ImageView) findViewById(R.id.ivLevel3);
        ramWave = (WaveLoadingView) findViewById(R.id.pcRam);
        optimizeButton = (CircleButton) findViewById(R.id.btOptimize);
        wifiButton = (CircleButton) findViewById(R.id.btWifi);
        mobileDataButton = (CircleButton) findViewById(R.id.bt3g);
        syncButton = (CircleButton) findViewById(R.id.btSync);
        bluetoothButton = (CircleButton) findViewById(R.id.btBluetooth);
        airplaneButton = (CircleButton) findViewById(R.id.btAirPlanMode);
        brightnessButton = (CircleButton) findViewById(R.id.btBrightness);
        vibrationButton = (CircleButton) findViewById(R.id.btVibration);
        lockScreenButton = (CircleButton) findViewById(R.id.btLockScreen);
        rotationButton = (CircleButton) findViewById(R.id.btScreenRotation);
        locationButton = (CircleButton) findViewById(R.id.btLocation);

        // Requests a standard banner ad for the view in the layout; the request carries no custom
        // targeting.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Attaches the quick-toggle listeners. It runs after every button field has been looked
        // up, because the listeners use those fields.
        bindButtons();


        // One filter covers battery, connectivity, location provider, Bluetooth state and airplane
        // mode broadcasts, and a single receiver dispatches them by action.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        iFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        iFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        iFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
        // intent at once, and the gauges fill in without waiting for the next change. The receiver
        // stays registered until onDestroy.
        registerReceiver(statusReceiver, iFilter);

        // The toggle links the drawer to the toolbar's hamburger icon, and syncState puts the icon
        // in the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Fills in the drawer header's version label and banner font.
        setupHeader(navigationView);

        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, FastChargeActivity.class));
            }
        });

        batteryWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, InfoBatteryActivity.class));
            }
        });
        ramWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, InfoRamActivity.class));
            }
        });

        // Each tier layout sets infoLevel to its own number before opening the dialog, so the
        // dialog starts on the page for the tapped tier.
        level1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLevel = 1;
                showInfoDialog();
            }
        });

        level2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLevel = 2;
                showInfoDialog();
            }
        });

        level3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLevel = 3;
                showInfoDialog();
            }
        });
    }

    /**
     * Builds a titleless dialog that pages through the tier descriptions. The paging listeners
     * change the shared infoLevel field and redraw the two text views, so the page stays where it
     * was left after the dialog closes until a tier layout sets it again.
     */
    private void showInfoDialog(){
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_charging);
        final TextView titleText = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView contentText = (TextView) dialog.findViewById(R.id.tvContent);
        final CircleButton previousButton = (CircleButton) dialog.findViewById(R.id.btPrevious);
        final CircleButton nextButton = (CircleButton) dialog.findViewById(R.id.btNext);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.ivClose);
        // Shows the page for the tier that opened the dialog before any button is pressed.
        updateInfoText(titleText, contentText);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances while below 3 and hides Next once page 3 is reached, so 3 is the last
                // page reachable by clicking.
                if (infoLevel < 3) {
                    infoLevel++;
                    updateInfoText(titleText, contentText);
                }
                if (infoLevel > 0) {
                    previousButton.setVisibility(View.VISIBLE);
                    if (infoLevel >= 3){
                        nextButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Steps back while above 0, so page 0, with its lv0 texts, is the lowest. It hides itself
        // on reaching 0, and it shows Next again for any page below 3.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLevel > 0) {
                    infoLevel--;
                    updateInfoText(titleText, contentText);
                }
                if (infoLevel < 3){
                    nextButton.setVisibility(View.VISIBLE);
                    if(infoLevel <= 0){
                        previousButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Maps infoLevel to a title and body string pair. Pages 1 to 3 get their tier's strings.
     */
    private void updateInfoText(TextView title, TextView content){
        switch (infoLevel){
            case 1:
                title.setText(getString(R.string.lv1));
                content.setText(getString(R.string.info_lv1));
                break;
            case 2:
                title.setText(getString(R.string.lv2));
                content.setText(getString(R.string.info_lv2));
                break;
            case 3:
                title.setText(getString(R.string.lv3));
                content.setText(getString(R.string.info_lv3));
                break;

            // Any other value, which in practice is page 0 reached through Previous, shows the lv0
            // strings.
            default:
                title.setText(getString(R.string.lv0));
                content.setText(getString(R.string.info_lv0));
                break;
        }
    }

    // Updates the buttons, charge levels and RAM gauge on system state broadcasts
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch handles one registered action. Battery broadcasts fall through to the
            // final else, since the four other registered actions are matched first.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 3g/wifi change listener

                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

                if (wifiManager.isWifiEnabled()) {
                    // WiFi adapter is ON
                    wifiButton.setImageResource(R.drawable.ic_wifi_selected);
                } else {
                    wifiButton.setImageResource(R.drawable.ic_wifi);
                }

                // Mobile data state comes from SettingMode and is checked on every connectivity
                // change, along with Wi-Fi.
                if (SettingMode.mobileDataIsEnable(HomeActivity.this)) {
                    mobileDataButton.setImageResource(R.drawable.ic_3g_selected);
                } else {
                    mobileDataButton.setImageResource(R.drawable.ic_3g);
                }
            } else if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                // The location icon follows the GPS provider only. Other providers being enabled
                // does not mark it selected.
                LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps_enabled) {
                    locationButton.setImageResource(R.drawable.ic_location_selected);
                } else {
                    locationButton.setImageResource(R.drawable.ic_location);
                }
            } else if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                if (isAirplaneModeOn()) {
                    airplaneButton.setImageResource(R.drawable.ic_airplanemode_selected);
                } else {
                    airplaneButton.setImageResource(R.drawable.ic_airplanemode);
                }
            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // The new state is read from the intent extra. A missing extra defaults to ERROR
                // and shows the off icon, as do the turning-on and turning-off states.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothButton.setImageResource(R.drawable.ic_bluetooth_selected);
                } else {
                    bluetoothButton.setImageResource(R.drawable.ic_bluetooth);
                }
            } else {
                // Battery branch. It sets the charging tier, the connection label and the battery
                // gauge, and it also recomputes the RAM gauge, so RAM figures refresh only as
                // often as battery broadcasts arrive.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                //check battery status
                boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // EXTRA_PLUGGED holds the power source; a missing extra gives -1, which matches
                // neither USB nor AC and counts as unplugged.
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                // One animation instance is loaded per broadcast and started on whichever tier
                // marker is active; the other markers have their animations cleared so only one
                // spins.
                Animation rotateAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate);
                if (batteryWave != null) {
                    // With no USB or AC power, every tier is shown unselected and every marker is
                    // hidden and stopped, whatever the level.
                    if (!acCharge && !usbCharge) {
                        levelIcon1.setImageResource(R.drawable.ic_lv1);
                        levelIcon2.setImageResource(R.drawable.ic_lv2);
                        levelIcon3.setImageResource(R.drawable.ic_lv3);
                        selectedIcon1.setVisibility(View.GONE);
                        selectedIcon2.setVisibility(View.GONE);
                        selectedIcon3.setVisibility(View.GONE);
                        selectedIcon1.clearAnimation();
                        selectedIcon2.clearAnimation();
                        selectedIcon3.clearAnimation();
                    } else if (level < 80) {
                        levelIcon1.setImageResource(R.drawable.ic_lv1_selected);
                        levelIcon2.setImageResource(R.drawable.ic_lv2);
                        levelIcon3.setImageResource(R.drawable.ic_lv3);
                        selectedIcon1.setVisibility(View.VISIBLE);
                        selectedIcon2.setVisibility(View.GONE);
                        selectedIcon3.setVisibility(View.GONE);
                        selectedIcon1.startAnimation(rotateAnimation);
                        selectedIcon2.clearAnimation();
                        selectedIcon3.clearAnimation();
                    } else if (level < 96) {
                        levelIcon1.setImageResource(R.drawable.ic_lv1);
                        levelIcon2.setImageResource(R.drawable.ic_lv2_selected);
                        levelIcon3.setImageResource(R.drawable.ic_lv3);
                        selectedIcon1.setVisibility(View.GONE);
                        selectedIcon2.setVisibility(View.VISIBLE);
                        selectedIcon3.setVisibility(View.GONE);
                        selectedIcon2.startAnimation(rotateAnimation);
                        selectedIcon1.clearAnimation();
                        selectedIcon3.clearAnimation();
                    } else {
                        levelIcon1.setImageResource(R.drawable.ic_lv1);
                        levelIcon2.setImageResource(R.drawable.ic_lv2);
                        levelIcon3.setImageResource(R.drawable.ic_lv3_selected);
                        selectedIcon1.setVisibility(View.GONE);
                        selectedIcon2.setVisibility(View.GONE);
                        selectedIcon3.setVisibility(View.VISIBLE);
                        selectedIcon3.startAnimation(rotateAnimation);
                        selectedIcon1.clearAnimation();
                        selectedIcon2.clearAnimation();
                    }
                } else {
                    levelIcon1.setImageResource(R.drawable.ic_lv1);
                    levelIcon2.setImageResource(R.drawable.ic_lv2);
                    levelIcon3.setImageResource(R.drawable.ic_lv3);
                    selectedIcon1.setVisibility(View.GONE);
                    selectedIcon2.setVisibility(View.GONE);
                    selectedIcon3.setVisibility(View.GONE);
                    selectedIcon1.clearAnimation();
                    selectedIcon2.clearAnimation();
                    selectedIcon3.clearAnimation();
                }

                // The connection label and icon show for USB or AC charging and are hidden
                // otherwise; the battery gauge shows the level as a percentage with the pin
                // caption either way.
                if (batteryWave != null) {
                    connectText.setVisibility(View.VISIBLE);
                    typeConnectIcon.setVisibility(View.VISIBLE);
                    if (usbCharge) {
                        connectText.setText(getString(R.string.usb_charge));
                    } else if (acCharge) {
                        connectText.setText(getString(R.string.ac_charge));
                    } else {
                        connectText.setVisibility(View.GONE);
                        typeConnectIcon.setVisibility(View.GONE);
                    }
                    batteryWave.setCenterTitle(level + "%");
                    batteryWave.setBottomTitle(getString(R.string.pin));
                    batteryWave.setProgressValue(level);

                    // Fills MemoryInfo from ActivityManager; totalMem is only read on Jelly Bean
                    // and later, and on older releases both figures stay 0.0.
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.getMemoryInfo(mi);
                    double usedGigs = 0.0 ,totalGigs = 0.0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // Dividing by 1073741824.0 (2^30) turns bytes into GiB. usedGigs is total
                        // minus free. With a totalMem of 4 GiB and an availMem of 1.5 GiB it is
                        // 2.5, shown as "2.5GB/4.0GB".
                        totalGigs = mi.totalMem / 1073741824.0;
                        usedGigs = (mi.totalMem - mi.availMem) / 1073741824.0;
                    }
                    // The sum is zero only when both figures are zero, as on pre-Jelly Bean
                    // devices, and then the gauge shows the error title instead of a ratio.
                    double ram = totalGigs + usedGigs;
                    if (ram == 0) {
                        ramWave.setCenterTitle(getString(R.string.memory_err));
                    } else {
                        ramWave.setCenterTitle(round(usedGigs, 1) + "GB/" + round(totalGigs, 1) + "GB");
                        // The percentage is truncated toward zero, so 2.5 GiB of 4 GiB is 62.5 and
                        // becomes 62.
                        int ramPercent = (int) ((usedGigs / totalGigs) * 100);
                        ramWave.setProgressValue(ramPercent);
                        // Four bands set the gauge colors. Below 36 and below 50 share a border
                        // color and differ only in wave alpha, cc versus 88. Below 80 and 80 and
                        // above each get their own color pair. The 62 percent example lands in the
                        // third band.
                        if (ramPercent < 36) {
                            ramWave.setBorderColor(Color.parseColor("#4caf50"));
                            ramWave.setWaveColor(Color.parseColor("#cc4caf50"));
                        } else if (ramPercent < 50) {
                            ramWave.setBorderColor(Color.parseColor("#4caf50"));
                            ramWave.setWaveColor(Color.parseColor("#884caf50"));
                        } else if (ramPercent < 80) {
                            ramWave.setBorderColor(Color.parseColor("#FF9800"));
                            ramWave.setWaveColor(Color.parseColor("#88FF9800"));
                        } else {
                            ramWave.setBorderColor(Color.parseColor("#f44336"));
                            ramWave.setWaveColor(Color.parseColor("#88f44336"));
                        }
                    }
                }
            }
        }
    };

    /**
     * Rereads every toggle's current state from the system and sets each icon to match. It also
     * reloads vibrationMode and lockScreenMode so the next cycling click starts from the real
     * setting.
     */
    private void refreshButtons() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            // WiFi adapter is ON
            wifiButton.setImageResource(R.drawable.ic_wifi_selected);
        } else {
            wifiButton.setImageResource(R.drawable.ic_wifi);
        }

        if (SettingMode.mobileDataIsEnable(HomeActivity.this)) {
            mobileDataButton.setImageResource(R.drawable.ic_3g_selected);
        } else {
            mobileDataButton.setImageResource(R.drawable.ic_3g);
        }

        if (SettingMode.isSync()) {
            syncButton.setImageResource(R.drawable.ic_rotate_selected);
        } else {
            syncButton.setImageResource(R.drawable.ic_rotate);
        }

        if (SettingMode.isBluetoothOn()) {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth_selected);
        } else {
            bluetoothButton.setImageResource(R.drawable.ic_bluetooth);
        }
        if (isAirplaneModeOn()) {
            airplaneButton.setImageResource(R.drawable.ic_airplanemode_selected);
        } else {
            airplaneButton.setImageResource(R.drawable.ic_airplanemode);
        }
        if (isAutoBrightness()) {
            brightnessButton.setImageResource(R.drawable.ic_brightness_auto_selected);
        } else {
            brightnessButton.setImageResource(R.drawable.ic_brightness_medium_selected);
        }

        // Modes outside 0 to 2 leave the vibration icon as it was.
        vibrationMode = SettingMode.getModeVibrator(this);
        switch (vibrationMode) {
            case 0:
                vibrationButton.setImageResource(R.drawable.ic_volume_off);
                break;
            case 1:
                vibrationButton.setImageResource(R.drawable.ic_vibration_selected);
                break;
            case 2:
                vibrationButton.setImageResource(R.drawable.ic_volume_up_selected);
                break;
            default:
                break;
        }

        // readLockScreenMode also sets the lock button icon as a side effect.
        lockScreenMode = readLockScreenMode();
        if (isAutoRotate()) {
            rotationButton.setImageResource(R.drawable.ic_screen_rotation_selected);
        } else {
            rotationButton.setImageResource(R.drawable.ic_screen_rotation);
        }

        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gps_enabled) {
            locationButton.setImageResource(R.drawable.ic_location_selected);
        } else {
            locationButton.setImageResource(R.drawable.ic_location);
        }
    }

    /**
     * Wires the quick-toggle buttons. Wi-Fi, Bluetooth, lock timeout and vibration write their
     * setting through SettingMode, and sync, rotation and brightness do as well. Mobile data and
     * location open a system settings screen. Airplane mode runs through the permission check
     * first.
     */
    private void bindButtons() {
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

                // Sets Wi-Fi to the opposite of its current state. The icon is not changed here;
                // it follows the next connectivity broadcast or the next refresh.
                SettingMode.setWifi(HomeActivity.this, !(wifiManager.isWifiEnabled()));
            }
        });

        mobileDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mobile data is not switched directly; the user is taken to the data roaming
                // settings, and onResume refreshes the icon on return.
                openDataRoamingSettings();
            }
        });

        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen from the state before the flip, so it already shows the new
                // state when setSync runs.
                if (!SettingMode.isSync()) {
                    syncButton.setImageResource(R.drawable.ic_rotate_selected);
                } else {
                    syncButton.setImageResource(R.drawable.ic_rotate);
                }
                SettingMode.setSync(!SettingMode.isSync());
            }
        });

        bluetoothButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adapter state is flipped; the icon changes when the
                // ACTION_STATE_CHANGED broadcast reaches the receiver.
                SettingMode.setBluetooth(!SettingMode.isBluetoothOn());
            }
        });

        airplaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 23 and later, the toggle waits for the secure-settings permission check;
                // older releases write the setting directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    requestSecureSettingsPermission(HomeActivity.this);
                } else  {
                    toggleAirplaneMode();
                }

            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location settings, since GPS is not switched here. The icon is
                // updated by the providers-changed broadcast or on resume.
                Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                HomeActivity.this.startActivity(myIntent);
            }
        });

        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with sync, the icon shows the state that setAutoRotate is about to write,
                // which is the inverse of the state read first.
                if (!isAutoRotate()) {
                    rotationButton.setImageResource(R.drawable.ic_screen_rotation_selected);
                } else {
                    rotationButton.setImageResource(R.drawable.ic_screen_rotation);
                }
                setAutoRotate(!isAutoRotate());
            }
        });

        lockScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the seven timeout indexes, for example 6 goes to 0 and 2 goes to
                // 3, which is 60000 ms moving to 120000 ms.
                if (lockScreenMode == 6) {
                    lockScreenMode = 0;
                } else {
                    lockScreenMode++;
                }
                setLockScreenTimeout(lockScreenMode);
            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is set to the inverse of the current mode, and then that inverse is
                // written through SettingMode.
                if (!isAutoBrightness()) {
                    brightnessButton.setImageResource(R.drawable.ic_brightness_auto_selected);
                } else {
                    brightnessButton.setImageResource(R.drawable.ic_brightness_medium_selected);
                }
                SettingMode.setAutoBrightness(HomeActivity.this, !isAutoBrightness());
            }
        });

        vibrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2 and back to 0, updates the icon, then writes the new mode through
                // SettingMode.
                if (vibrationMode == 2) {
                    vibrationMode = 0;
                } else {
                    vibrationMode++;
                }
                switch (vibrationMode) {
                    case 0:
                        vibrationButton.setImageResource(R.drawable.ic_volume_off);
                        break;
                    case 1:
                        vibrationButton.setImageResource(R.drawable.ic_vibration_selected);
                        break;
                    case 2:
                        vibrationButton.setImageResource(R.drawable.ic_volume_up_selected);
                        break;
                    default:
                        break;
                }
                SettingMode.setVibratorMode(HomeActivity.this, vibrationMode);
            }
        });
    }

    /**
     * Defaults to true when the brightness mode setting does not exist, so a missing value shows
     * the auto icon.
     */
    private boolean isAutoBrightness() {
        boolean flag = true;
        try {
            flag = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
        }
        return flag;
    }

    /**
     * An absent ACCELEROMETER_ROTATION setting reads as 0, meaning rotation is locked.
     */
    private boolean isAutoRotate() {
        return android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Writes 1 for auto-rotate and 0 for locked to the system setting.
     */
    private void setAutoRotate(boolean isAuto) {
        android.provider.Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, isAuto ? 1 : 0);
    }

    /**
     * Handles request code 100, which only requestSecureSettingsPermission uses. Other codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // An empty result array means the request was interrupted, so neither the toggle
                // nor the settings screen is started.
                if (grantResults.length > 0) {
                    int sum = 0;
                    for (int grantResult : grantResults){
                        sum += grantResult;
                    }
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only
                    // when every entry was granted. For example, [0] toggles airplane mode, while
                    // [-1] gives -1 and opens the settings screen.
                    if (sum == 0){
                        toggleAirplaneMode();
                    } else {
                        // Only system apps get this permission, so the user switches airplane
                        // mode on the settings screen instead.
                        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            }
        }
    }

    /**
     * Rereads all toggle states each time the activity returns to the front, which covers changes
     * made on the settings screens opened by the buttons.
     */
    @Override
    protected void onResume() {
        refreshButtons();
        super.onResume();
    }

    /**
     * Toggles airplane mode directly if WRITE_SECURE_SETTINGS is already held. Otherwise it
     * requests the permission with code 100, and the outcome continues in
     * onRequestPermissionsResult.
     */
    private void requestSecureSettingsPermission(Activity context){
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_SECURE_SETTINGS)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_SECURE_SETTINGS}, 100);

        } else{
            toggleAirplaneMode();
        }
    }

    /**
     * Writes the inverse of the current state to the airplane-mode setting and broadcasts
     * ACTION_AIRPLANE_MODE_CHANGED with it. If either throws, the user is sent to a settings
     * screen instead: the airplane-mode screen before API 17, or the wireless screen from API 17 on.
     */
    private void toggleAirplaneMode() {
        try {
            // The target state is computed once and used for both the setting write and the
            // broadcast extra, so the two always agree.
            boolean enable = !isAirplaneModeOn();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);
            } else {
                Settings.Global.putInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
            }
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "state" extra carries the new airplane-mode value for listeners of
            // ACTION_AIRPLANE_MODE_CHANGED, which include this activity's own receiver.
            intent.putExtra("state", enable);
            sendBroadcast(intent);
        } catch (Exception ex) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Maps the current screen-off timeout in milliseconds to an index from 0 to 6 and sets the
     * matching lock icon. For example, 300000 returns 4.
     */
    private int readLockScreenMode() {
        // An unset timeout reads as 15000, which falls through to index 0.
        long currentTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
        if (currentTimeout == 30000) {
            lockScreenButton.setImageResource(R.drawable.ic_lock_30);
            return 1;
        } else if (currentTimeout == 60000){
            lockScreenButton.setImageResource(R.drawable.ic_lock_1m);
            return 2;
        } else if (currentTimeout == 120000){
            lockScreenButton.setImageResource(R.drawable.ic_lock_2m);
            return 3;
        } else if (currentTimeout ==  300000){
            lockScreenButton.setImageResource(R.drawable.ic_lock_5m);
            return 4;
        } else if (currentTimeout == 600000){
            lockScreenButton.setImageResource(R.drawable.ic_lock_10m);
            return 5;
        } else if (currentTimeout == 1800000){
            lockScreenButton.setImageResource(R.drawable.ic_lock_30m);
            return 6;
        }
        // Any timeout not in the table, such as 45000, is treated as index 0 with the 15-second
        // icon, so the next click moves it to 30000.
        lockScreenButton.setImageResource(R.drawable.ic_lock_15);
        return 0;
    }

    /**
     * Inverse of readLockScreenMode. It turns an index into milliseconds, sets the matching icon
     * and writes the value through SettingMode.
     */
    private void setLockScreenTimeout(int value) {
        int timeout = -1;
        switch (value) {
            case 0:
                timeout = 15000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_15);
                break;
            case 1:
                timeout = 30000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_30);
                break;
            case 2:
                timeout = 60000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_1m);
                break;
            case 3:
                timeout = 120000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_2m);
                break;
            case 4:
                timeout = 300000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_5m);
                break;
            case 5:
                timeout = 600000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_10m);
                break;
            case 6:
                timeout = 1800000;
                lockScreenButton.setImageResource(R.drawable.ic_lock_30m);
                break;
            default:
                break;
        }

        // For indexes 0 to 6, this writes one of the seven values in the table, from 15000 to
        // 1800000 ms.
        SettingMode.setTimeLockScreen(this, timeout);
    }

    /**
     * Before API 17 the airplane flag lives in Settings.System, and from API 17 on it lives in
     * Settings.Global. Missing values read as 0, meaning off.
     */
    public boolean isAirplaneModeOn() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return android.provider.Settings.System.getInt(getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return android.provider.Settings.Global.getInt(getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }


    /**
     * Opens the system data roaming settings in a new task.
     */
    private void openDataRoamingSettings() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(intent);
    }

    /**
     * Undoes the registration from onCreate, then starts the app's service through Global with the
     * base context before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(statusReceiver);
        Global.startService(getBaseContext());
        super.onDestroy();
    }

    /**
     * Reads the first header view of the drawer, applies a font loaded from assets to the banner
     * text, and writes the installed version name into the version label.
     */
    private void setupHeader(NavigationView navView) {

        View headerView = navView.getHeaderView(0);
        versionText = (TextView) headerView.findViewById(R.id.tvVersion);
        bannerText = (TextView) headerView.findViewById(R.id.tvBannerText);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/new_font.ttf");
        bannerText.setTypeface(type);
        // Shown when the package lookup throws, so the label always gets a version string.
        String versionName = "2.0.14";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText("Version " + versionName);
            e.printStackTrace();
        }

    }

    /**
     * Passes every option item to the superclass; the drawer toggle and navigation items are
     * handled elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the action for the tapped drawer item. Whatever the item, it then closes the drawer and
     * returns true so the item is shown as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_mode:
                Intent saveI = new Intent(this, SavingSettingActivity.class);
                startActivity(saveI);
                break;
            case R.id.nav_setting:
                // This item only shows a fixed toast message and opens nothing.
                Toast.makeText(this, "Chức năng đang triển khai..", Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_track:
                Intent trackI = new Intent(this, TrackActivity.class);
                startActivity(trackI);
                break;
            case R.id.nav_share:
                // Sharing needs a connection. When HttpRequest reports the device offline, a
                // dialog pointing to internet settings is shown instead.
                if (HttpRequest.isOnline(HomeActivity.this)) {
                    HelpShare.showDialogShare(HomeActivity.this);
                } else{
                    HttpRequest.showDialogInternetSetting(HomeActivity.this);
                }
                break;
            case R.id.nav_report:
                sendEmail();
                break;
            case R.id.nav_rate:
                // Tries the store app first through a market URI; if no activity handles it, the
                // catch opens the same listing in a browser.
                final Uri marketUri = Uri.parse("market://details?id=battery.plus");
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // Android Market is not installed, open in mobile browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=battery.plus")));
                }
                break;
        }

        // The drawer is looked up again here because onCreate kept it only as a local variable.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds a mailto intent to the configured address with a preset subject and offers it through
     * a chooser. If no mail app can handle it, an error toast is shown.
     */
    protected void sendEmail() {
        String[] TO = {getString(R.string.send_mail_to)};
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",getString(R.string.send_mail_to), null));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_mail_subject));

        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail_choose_title)));
            // The activity finishes right after the chooser starts, so returning from the mail app
            // does not come back to this screen.
            this.finish();
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.send_mail_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs two presses within five seconds to close the screen. The first press shows a toast and
     * sets the count to 1, and a second press within the window finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // The window starts at the first press ever recorded.
        if (lastBackPressTime == 0){
            lastBackPressTime = System.currentTimeMillis();
        }

        // After five seconds or more the count resets and a new window starts. For example,
        // pressing at t and again at t+6 s shows the toast twice, while t+3 s would finish.
        if (System.currentTimeMillis() - lastBackPressTime >= 5000L) {
            backPressCount = 0;
            lastBackPressTime = System.currentTimeMillis();
        }
        // A count of 1 means a press is already recorded in this window, so this press closes the
        // activity.
        if (backPressCount == 1) {
            backPressCount = 0;
            this.finish();
        } else {
            Toast.makeText(this, getString(R.string.back_press), Toast.LENGTH_SHORT).show();
            backPressCount++;
        }
    }

}
