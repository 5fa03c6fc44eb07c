/*
 * Lists the running app processes together with their memory use, leaving out this app and
 * packages whose names start with "com.android". There is one row per package, sorted from the
 * most memory to the least. LoadTracksTask collects the data on a background thread while a
 * progress dialog is shown, then builds the adapter on the main thread. totalSize is summed as a
 * side effect of loadRunningApps and read later by displayTracks. onDestroy cancels the task and
 * closes its dialog.
 */
package battery.plus.view;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import battery.plus.R;
import battery.plus.adapter.TrackAdapter;
import battery.plus.ulti.Global;
import battery.plus.ulti.MyApplication;
import battery.plus.vo.TrackObject;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrackActivity extends AppCompatActivity {
    // Shows the list applications
    private ListView appList;
    // Stores the instance of the Activity Manager
    private ActivityManager activityManager;
    // Stores the total memory usage of the listed applications
    private int totalSize = 0;
    // The running load, cancelled when the screen is destroyed
    private LoadTracksTask loadTracksTask;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        MyApplication.getInstance().trackScreenView("Track Screen");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.appList = (ListView) findViewById(R.id.lvAppRunning);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        this.activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        this.loadTracksTask = new LoadTracksTask();
        // The thread-pool executor lets this load run without waiting behind other AsyncTasks on
        // the default serial executor.
        this.loadTracksTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // A load still running must neither show its result nor dismiss its dialog once this
        // screen's window is gone, so the dialog closes with the screen.
        this.loadTracksTask.cancel(false);
        this.loadTracksTask.progressDialog.dismiss();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each process is keyed by the first package in its pkgList. A package already in the list is
     * skipped by a linear scan, so only the first process of each package is counted. If the icon
     * lookup throws, getApplicationIcon fails before the add, so neither the row nor its size is
     * recorded.
     */
    private List<TrackObject> loadRunningApps() {
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = this.activityManager.getRunningAppProcesses();
        List<TrackObject> appList = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
            String packageName = info.pkgList[0];
            if (!packageName.equals(getPackageName())) {
                if (!packageName.startsWith("com.android")) {
                    boolean contains = false;
                    for (TrackObject trackObject : appList) {
                        if (packageName.equals(trackObject.getPakageName())) {
                            contains = true;
                        }
                    }
                    if (!contains) {
                        try {
                            int size = getProcessMemory(info.pid);
                            appList.add(new TrackObject(packageName, Global.getAppName(this, packageName), getPackageManager().getApplicationIcon(packageName), size));
                            this.totalSize += size;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return appList;
    }

    private int getProcessMemory(int pID) {
        // Asks for memory info for one pid and returns that single result's total PSS.
        return this.activityManager.getProcessMemoryInfo(new int[]{pID})[0].getTotalPss();
    }

    /**
     * The class is not static so that it can reach the activity's fields and loadRunningApps.
     */
    class LoadTracksTask extends AsyncTask<Void, Void, List<TrackObject>> {
        private ProgressDialog progressDialog;

        @Override
        protected List<TrackObject> doInBackground(Void... voids) {
            return loadTracks(voids);
        }

        @Override
        protected void onPostExecute(List<TrackObject> apps) {
            displayTracks(apps);
        }

        protected void onPreExecute() {
            this.progressDialog = ProgressDialog.show(TrackActivity.this, null, "Loading..", true);
            super.onPreExecute();
        }

        /**
         * Sorts from the largest size to the smallest. For sizes 300 and 100, compare returns 100
         * - 300 = -200, so the 300 entry comes first.
         */
        protected List<TrackObject> loadTracks(Void... voids) {
            List<TrackObject> apps = TrackActivity.this.loadRunningApps();
            Collections.sort(apps, new Comparator<TrackObject>() {
                public int compare(TrackObject app1,
                                   TrackObject app2) {
                    return app2.getSize() - app1.getSize();
                }
            });
            return apps;
        }

        /**
         * Runs on the main thread after the background work. By then totalSize already includes
         * every listed entry.
         */
        protected void displayTracks(List<TrackObject> apps) {
            this.progressDialog.dismiss();
            TrackActivity.this.appList.setAdapter(new TrackAdapter(TrackActivity.this, apps, TrackActivity.this.totalSize));
            super.onPostExecute(apps);
        }
    }
}
