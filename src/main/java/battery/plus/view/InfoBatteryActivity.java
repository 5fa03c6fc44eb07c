/*
 * Shows live battery details on one screen. onCreate binds the text views and a wave gauge sized
 * from the screen width, then registers a receiver for battery-change broadcasts. On each
 * broadcast the receiver reads the intent extras, writes health, status, plug type, voltage,
 * technology and temperature into the views, and recolours the titles by charge level. Rated
 * capacity comes from getBatteryCapacity through reflection, and onDestroy unregisters the
 * receiver that onCreate registered.
 */
package battery.plus.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.ui.MyWaveLoading;
import battery.plus.ulti.Global;
import battery.plus.ulti.MyApplication;

public class InfoBatteryActivity extends AppCompatActivity {
	private TextView upTimeText, temperatureText, healthText, voltageText, batteryTypeText, statusText,
			chargingText, currentCapacityText, capacityText;

	private MyWaveLoading waveLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_battery);
		MyApplication.getInstance().trackScreenView("Battery info Screen");
		// getSupportActionBar assumes the theme supplies an action bar; the up arrow enabled here
		// is handled in onOptionsItemSelected, which finishes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
		// state at once and the views fill in without waiting for a change.
		registerReceiver(batteryReceiver, filter);
	}

	private void initViews() {
		waveLoading = (MyWaveLoading) findViewById(R.id.pcInfoBattery);
		upTimeText = (TextView) findViewById(R.id.tvUpTime);
		temperatureText = (TextView) findViewById(R.id.tvTemperature);
		healthText = (TextView) findViewById(R.id.tvHealth);
		voltageText = (TextView) findViewById(R.id.tvVoltage);
		batteryTypeText = (TextView) findViewById(R.id.tvBatteryType);
		statusText = (TextView) findViewById(R.id.tvBatteryStatus);
		chargingText = (TextView) findViewById(R.id.tvChargingStatus);
		currentCapacityText = (TextView) findViewById(R.id.tvCurrentCapacity);
		capacityText = (TextView) findViewById(R.id.tvBatteryCapacity);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;

		// The gauge is as wide as the screen and half as tall: 1080 px wide gives 540 px high.
		// requestLayout applies the changed params.
		waveLoading.getLayoutParams().width = width;
		waveLoading.getLayoutParams().height = width / 2;
		waveLoading.requestLayout();

		upTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InfoBatteryActivity.this, FastChargeActivity.class));
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Created as a field initializer, so it exists before onCreate registers it; its callbacks
	 * rely on the views bound in initViews.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// The extra is in tenths of a degree Celsius: 315 becomes 31.5. A missing extra yields
			// -0.1.
			float temp = (float) intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10;
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			int healthCode = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int icon = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			int plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			String type = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			// The extra is in millivolts: 4123 becomes 4.123, and Global.round later cuts it to
			// one decimal place for display.
			double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0F;

			// Returns before touching any view if the gauge has not been bound yet.
			if (waveLoading == null) return;

			// getBatteryCapacity returns 0 when its reflection lookup fails, so the text then
			// reads "0mAh".
			capacityText.setText(getBatteryCapacity() + "mAh");
			// Treats level as a percentage and uses integer arithmetic: 3000 mAh at level 45 gives
			// 3000*45/100 = 1350.
			currentCapacityText.setText(getBatteryCapacity() * level / 100 + "mAh");
			// Health codes not matched below, such as cold, leave this empty, so the health view
			// shows blank text.
			String healthStr = "";
			switch (healthCode) {
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					healthStr = getString(R.string.unknown);
					break;
				case BatteryManager.BATTERY_HEALTH_GOOD:
					healthStr = getString(R.string.health_good);
					break;
				case BatteryManager.BATTERY_HEALTH_OVERHEAT:
					healthStr = getString(R.string.health_overheat);
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					healthStr = getString(R.string.health_dead);
					break;
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					healthStr = getString(R.string.health_over_voltage);
					break;
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					healthStr = getString(R.string.health_unspecified_failure);
					break;
			}
			healthText.setText(healthStr);

			// Starting from the unknown string means any status not matched below still shows
			// unknown.
			String statusString = getString(R.string.unknown);
			switch (status) {
				case BatteryManager.BATTERY_STATUS_CHARGING:
					statusString = getString(R.string.battery_status);
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					statusString = getString(R.string.battery_status_discharging);
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					statusString = getString(R.string.battery_status_not_charging);
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					statusString = getString(R.string.battery_status_full);
					break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					statusString = getString(R.string.unknown);
					break;
			}
			statusText.setText(statusString);

			// Only USB and AC are mapped; any other plug type, and no plug at all, shows the
			// unplugged text.
			String usbStr = getString(R.string.charging_unplugged);

			switch (plugType) {
				case BatteryManager.BATTERY_PLUGGED_USB:
					usbStr = getString(R.string.charging_usb);
					break;
				case BatteryManager.BATTERY_PLUGGED_AC:
					usbStr = getString(R.string.charging_ac);
					break;
			}

			chargingText.setText(usbStr);
			voltageText.setText(Global.round(voltage, 1) + "V");
			batteryTypeText.setText(type);

			// The decimal point is swapped for a comma: 31.5 becomes "31,5°C".
			temperatureText.setText((temp + "°C").replace(".", ","));
			waveLoading.setCenterTitle(String.valueOf(level) + "%");
			// Context.getColor(int) exists only from API 23, so older devices get a fixed parsed
			// colour instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				temperatureText.setTextColor(getColor(R.color.colorPrimary));
			} else {
				temperatureText.setTextColor(Color.parseColor("#3F51B5"));
			}
			// Below 50 the centre title takes the primary colour; below 15 the bottom title does
			// too. At 50 or more the centre title is white, and above 90 the temperature is also
			// white. Level 10 colours both titles, level 30 only the centre title. From 50 up the
			// bottom title keeps whatever colour it had before.
			if (level < 50) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					waveLoading.setCenterTitleColor(getColor(R.color.colorPrimary));
				} else {
					waveLoading.setCenterTitleColor(Color.parseColor("#3F51B5"));
				}

				if (level < 15) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						waveLoading.setBottomTitleColor(getColor(R.color.colorPrimary));
					} else {
						waveLoading.setBottomTitleColor(Color.parseColor("#3F51B5"));
					}
				} else {
					waveLoading.setBottomTitleColor(Color.WHITE);
				}
			} else {
				if (level > 90)
					temperatureText.setTextColor(Color.WHITE);
				waveLoading.setCenterTitleColor(Color.WHITE);
			}
			waveLoading.setBottomTitle(getString(R.string.pin));
			waveLoading.setProgressValue(level);
		}
	};

	/**
	 * Builds the internal PowerProfile with this context and calls
	 * getAveragePower("battery.capacity"), casting the Double result to int. If the constructor
	 * fails, invoke runs on a null target, that exception is swallowed, and 0 is returned. The
	 * receiver calls this twice per broadcast.
	 */
	public int getBatteryCapacity() {
		Object mPowerProfile = null;
		try {
			mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
					.getConstructor(Context.class).newInstance(this);
		} catch (Exception e) {

			e.printStackTrace();
		}

		double batCapacity = 0;
		try {
			batCapacity = (Double) Class
					.forName("com.android.internal.os.PowerProfile")
					.getMethod("getAveragePower", java.lang.String.class)
					.invoke(mPowerProfile, "battery.capacity");
		} catch (Exception e) {
		}

		return (int) batCapacity;

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the screen.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}
}
