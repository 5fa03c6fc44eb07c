/*
 * Splash entry screen. It starts tracking, starts the background service only when Global reports
 * it not running, and broadcasts a launcher shortcut to the RAM screen. SplashTask then waits
 * about 1.5 seconds off the main thread, opens HomeActivity and finishes this screen.
 */
package battery.plus.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import battery.plus.R;
import battery.plus.ulti.Global;

import com.appsflyer.AppsFlyerLib;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppsFlyerLib.getInstance().startTracking(getApplication(), Global.DEV_KEY_APPS_FLYER);
		setContentView(R.layout.activity_main);
		if (Global.serviceNotRun(this))
			Global.startService(MainActivity.this);
		createShortcut();
		// Runs on the thread pool, so the sleep does not queue behind other serial AsyncTasks.
		new SplashTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void createShortcut() {
		Intent shortcutIntent = new Intent(this, InfoRamActivity.class);
		// The shortcut opens the RAM screen in a task and clears any activities stacked above an
		// existing instance.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.label_ram));
		// Asks the launcher not to add a second copy, since this broadcast is sent on every
		// launch.
		addIntent.putExtra("duplicate", false);
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(),
				R.drawable.ic_memory);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}

	class SplashTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return delay(params);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			openHome(aVoid);
		}

		protected Void delay(Void... params) {
			try {
				// If the sleep is interrupted, the wait ends early and the home screen still
				// opens.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void openHome(Void aVoid) {
			startActivity(new Intent(MainActivity.this, HomeActivity.class));
			// Finishing means back from the home screen does not return to the splash.
			finish();
			super.onPostExecute(aVoid);
		}
	}
}
