/*
 * Lists running app processes with their memory use, lets the user choose which to free, and shows
 * overall RAM use. initViews starts BoostTask. The task loads and sorts the processes off the main
 * thread, then fills the list and wires the item and button listeners on the main thread.
 * freeableMemory is shared state: loadRunningApps sets it to the total of every listed process,
 * and each item toggle adds or subtracts that process's size. The boost button hands the checked
 * pids, names and freeable MB to FastChargeActivity. The RAM summary refreshes whenever a
 * battery-change broadcast arrives.
 */
package battery.plus.view;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.adapter.BoostAdapter;
import battery.plus.ulti.Global;
import battery.plus.ulti.MyApplication;
import battery.plus.vo.BoostObject;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InfoRamActivity extends AppCompatActivity {

	private ListView appListView;
	private Button boostButton;
	private TextView ramInfoText, freeableText;
	private BoostAdapter boostAdapter;
	List<BoostObject> boostObjects;
	private ActivityManager activityManager;
	/**
	 * Kilobytes, since it sums total PSS values; the views show it in MB by dividing by 1024.
	 */
	private int freeableMemory = 0;
	private List<Integer> pidList;
	// The running load, cancelled when the screen is destroyed
	private BoostTask boostTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure while starting tracking is ignored, so the screen still opens.
		try {
			AppsFlyerLib.getInstance().startTracking(getApplication(), Global.DEV_KEY_APPS_FLYER);
		} catch (Exception ex) {
		}
		setContentView(R.layout.activity_info_ram);
		MyApplication.getInstance().trackScreenView("Memory boost Screen");

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The RAM text is driven by the sticky battery-change broadcast, so it updates right after
		// registration and then on each battery change.
		registerReceiver(memoryReceiver, filter);
	}

	private void initViews() {
		freeableText = (TextView) findViewById(R.id.tvTotalRamFreeable);
		ramInfoText = (TextView) findViewById(R.id.tvInfoRam);
		boostButton = (Button) findViewById(R.id.btBoost);
		appListView = (ListView) findViewById(R.id.lvAppRunning);

		// Kept in a field so onDestroy can cancel this exact task and close its dialog.
		boostTask = new BoostTask();
		boostTask.execute();
	}

	private void updateFreeableSize(BoostObject boostObject) {
		// Called after the flag is flipped, so checked means just selected and its size is added.
		// 204800 kB selected shows 200 MB.
		if (boostObject.isChecked()) {
			freeableMemory += boostObject.getSize();
		} else {
			freeableMemory -= boostObject.getSize();
		}
		// Integer division truncates: 1500 kB shows as 1.
		freeableText.setText(freeableMemory / 1024 + "");
		boostButton.setText(getString(R.string.button_boost) + " " + freeableMemory / 1024 + "MB");
	}

	class BoostTask extends AsyncTask<Void, Void, List<BoostObject>> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// Shown on the main thread before doInBackground starts; showApps dismisses it, or
			// onDestroy does if the screen closes first.
			progressDialog = ProgressDialog.show(InfoRamActivity.this, null,
					"Loading..", true);
			super.onPreExecute();
		}

		@Override
		protected List<BoostObject> doInBackground(Void... params) {
			return loadApps();
		}

		protected List<BoostObject> loadApps() {
			List<BoostObject> boostObjects = loadRunningApps();
			// Sorts largest memory use first.
			Collections.sort(boostObjects, new Comparator<BoostObject>() {
				@Override
				public int compare(BoostObject lhs, BoostObject rhs) {
					return compareSizes(lhs, rhs);
				}

				public int compareSizes(BoostObject lhs, BoostObject rhs) {
					// rhs 500 and lhs 200 give 300, which is positive, so the larger entry is
					// placed earlier.
					return rhs.getSize() - lhs.getSize();
				}
			});
			return boostObjects;
		}

		@Override
		protected void onPostExecute(List<BoostObject> boostObjects) {
			// AsyncTask skips onPostExecute for a cancelled task, so a load cancelled in onDestroy
			// never reaches showApps.
			showApps(boostObjects);
			super.onPostExecute(boostObjects);
		}

		protected void showApps(final List<BoostObject> boostObjects) {
			progressDialog.dismiss();
			// Published on the activity, while the listeners below capture the same list through
			// the final parameter.
			InfoRamActivity.this.boostObjects = boostObjects;
			boostAdapter = new BoostAdapter(InfoRamActivity.this, boostObjects);
			appListView.setAdapter(boostAdapter);

			freeableText.setText(freeableMemory / 1024 + "");
			boostButton.setText(getString(R.string.button_boost) + " " + freeableMemory / 1024 + "MB");

			appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the same list the adapter was built from, so it picks the
					// tapped process.
					BoostObject boostObject = boostObjects.get(position);
					boostObject.setChecked(!boostObject.isChecked());
					boostObjects.set(position, boostObject);
					updateFreeableSize(boostObject);
					boostAdapter.updateData(boostObjects);
					boostAdapter.notifyDataSetChanged();
				}
			});
			boostButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyApplication.getInstance().trackEvent("Optimize", "Boost memory", "Boost memory");
					Intent intent = new Intent(InfoRamActivity.this, FastChargeActivity.class);
					intent.putExtra(Global.IS_BOOST, true);
					// Builds comma lists with a trailing comma, e.g. "123,456,", holding only the
					// checked entries.
					String pidList = "";
					String nameList = "";
					for (BoostObject object : boostObjects) {
						if (object.isChecked()) {
							pidList += object.getPid() + ",";
							nameList += object.getName() + ",";
						}
					}
					intent.putExtra(Global.NAME, nameList);
					intent.putExtra(Global.PID, pidList);
					intent.putExtra(Global.FREE_SIZE, freeableMemory / 1024);
					startActivity(intent);
					// Finishing means back from the boost screen does not return to this list.
					finish();
				}
			});
		}
	}

	private BroadcastReceiver memoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			// A local that shadows the field; it holds the same system service.
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			double usedGigs = 0, totalGigs = 0;
			// MemoryInfo.totalMem exists from API 16; below that both values stay 0 and the text
			// shows 0GB/0GB.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Divides bytes by 2^30: a totalMem of 4294967296 gives 4.0 GB.
				totalGigs = mi.totalMem / 1073741824.0;
				usedGigs = (mi.totalMem - mi.availMem) / 1073741824.0;
			}
			ramInfoText.setText(Global.round(usedGigs, 2) + "GB/" + Global.round(totalGigs, 2) + "GB");
		}
	};

	private List<BoostObject> loadRunningApps() {
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		List<BoostObject> boostObjects = new ArrayList<>();
		// Reset so the total covers only the processes listed by this load.
		freeableMemory = 0;
		for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
			// The first package in the process's package list serves as its name and as the key
			// for the label and icon lookups.
			String name = info.pkgList[0];
			// This app's own process is left out of the list.
			if (name.equals(getPackageName()))
				continue;
			boolean isAdd = false;
			// A pid already in the list is skipped; the check is a linear scan.
			for (BoostObject boostObject : boostObjects) {
				if (info.pid == boostObject.getPid()) {
					isAdd = true;
					break;
				}
			}
			if (!isAdd) {
				// If getApplicationIcon throws NameNotFoundException, the entry is neither added
				// nor counted in freeableMemory.
				try {
					int size = getProcessMemory(info.pid);
					boostObjects.add(new BoostObject(info.pid, name, Global.getAppName(this, name),
							getPackageManager().getApplicationIcon(name), size));
					freeableMemory += size;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return boostObjects;
	}

	/**
	 * Queries a single pid and returns its total PSS in kilobytes.
	 */
	private int getProcessMemory(int processId) {
		int[] pidArray = new int[1];
		pidArray[0] = processId;
		android.os.Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pidArray);
		return memoryInfoArray[0].getTotalPss();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(memoryReceiver);
		// A load still running must neither show its result nor dismiss its dialog once this
		// screen's window is gone, so the dialog closes with the screen.
		boostTask.cancel(false);
		boostTask.progressDialog.dismiss();
		super.onDestroy();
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
}
