/*
 * Plays a timed scan or boost sequence that lists app names one at a time under a circle display.
 * It then fades to a finish view and shows an interstitial ad if one has loaded. onCreate sets up
 * the views and starts loading the ad. It runs BoostTask when the intent has IS_BOOST true and
 * ProcessScanTask otherwise. Both tasks publish names from a background thread with a pause
 * between each and end the same way in showFinish. animDuration, chosen once in onCreate, sets
 * both the circle animation length and the per-name pause.
 */
package battery.plus.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.ui.CircleDisplay;
import battery.plus.ulti.Global;
import battery.plus.ulti.MyApplication;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FastChargeActivity extends Activity {
    private CircleDisplay circleDisplay;
    private ImageView finishImage;
    private TextView appNameText, optimizeText;
    private Button finishButton;
    private InterstitialAd interstitialAd;
    /**
     * In milliseconds. It is set in onCreate before either task starts, and both tasks read it to
     * space their progress updates.
     */
    private int animDuration = 0;
    /**
     * Comma-separated values taken from the boost intent; set and read only on the IS_BOOST path.
     */
    private String pidList;
    private String nameList;
    /**
     * Megabytes shown in the boost finish text; 0 when the intent carries no FREE_SIZE.
     */
    private int freeSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception from starting tracking is swallowed so that the screen still opens.
            AppsFlyerLib.getInstance().startTracking(this.getApplication(), Global.DEV_KEY_APPS_FLYER);
        } catch (Exception ex) {
        }
        setContentView(R.layout.activity_fast_charge);
        MyApplication.getInstance().trackEvent("Optimize", "Optimize home", "Optimize home");
        circleDisplay = (CircleDisplay) this.findViewById(R.id.cdClear);
        finishImage = (ImageView) this.findViewById(R.id.ivFinish);
        appNameText = (TextView) this.findViewById(R.id.tvAppName);
        optimizeText = (TextView) this.findViewById(R.id.tvOptimize);
        finishButton = (Button) this.findViewById(R.id.btFinish);
        // nextInt(3000) gives 0 to 2999, so the duration falls between 2000 and 4999 ms.
        animDuration = new Random().nextInt(3000) + 2000;
        circleDisplay.setAnimDuration(animDuration);
        circleDisplay.setValueWidthPercent(5f);
        circleDisplay.setTextSize(36f);
        circleDisplay.setColor(Color.parseColor("#ffffff"));
        circleDisplay.setDrawText(true);
        circleDisplay.setDrawInnerCircle(true);
        circleDisplay.setFormatDigits(1);
        circleDisplay.setTouchEnabled(true);
        circleDisplay.setUnit("%");
        circleDisplay.setStepSize(0.5f);

        //Load ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Loading starts here, so the ad has the whole sequence to arrive; showFinish shows it
        // only if it has loaded by then.
        loadInterstitialAd();

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FastChargeActivity.this.finish();
            }
        });
        Intent intent = getIntent();
        // The extra defaults to false when missing, so a plain launch runs the scan path.
        boolean isBoost = intent.getBooleanExtra(Global.IS_BOOST, false);
        if (isBoost) {
            // runBoost splits both strings, so a boost intent must carry the PID and NAME extras.
            pidList = intent.getStringExtra(Global.PID);
            nameList = intent.getStringExtra(Global.NAME);
            freeSize = intent.getIntExtra(Global.FREE_SIZE, 0);
            // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks rather than
            // queue on the serial default executor.
            new BoostTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            //run asyncTask
            new ProcessScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //------------------------------------------------Function-------------------------------
    /* load interstitial ad */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);
    }

    /* get other running process */
    private List<ActivityManager.RunningAppProcessInfo> getOtherRunningApps() {
        // Collects running app processes, leaving out this app's own and those whose package
        // starts with "com.android".
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
        List<ActivityManager.RunningAppProcessInfo> otherActiveInfo = new ArrayList<>();
        for (ActivityManager.RunningAppProcessInfo p : procInfo) {
            // Only the first package of each process is checked, so a process shared by several
            // packages is judged by that one name.
            String pkgName = p.pkgList[0];
            if (!(pkgName.equals(getPackageName()))) {
                if (!pkgName.startsWith("com.android")) {
                    otherActiveInfo.add(p);
                }
            }
        }
        return otherActiveInfo;
    }

    public void freeMemory() {
        // Asks the runtime to run pending finalizers and then requests garbage collection twice;
        // the runtime may ignore these requests.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    //-------------------AsyncTask-------------------
    // scan task
    class ProcessScanTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the circle animation starts before
            // the first name arrives.
            circleDisplay.showValue(100, 100, true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread. Views change only through publishProgress, which calls
            // onProgressUpdate on the UI thread.
            return scanProcesses(voids);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showProgress(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            showFinish(result);
        }

        protected void showProgress(String... values) {
            // values[0] is the single string passed to publishProgress, shown after the scan
            // label.
            appNameText.setText(getString(R.string.scan) + ": " + values[0]);
            super.onProgressUpdate(values);
        }

        protected void showFinish(Void result) {
            final Animation hideAnimation = AnimationUtils.loadAnimation(FastChargeActivity.this,
                    android.R.anim.fade_out);
            final Animation showAnimation = AnimationUtils.loadAnimation(FastChargeActivity.this,
                    android.R.anim.fade_in);
            // The finish view is swapped in only when the circle's fade-out ends, so the circle
            // disappears before the image and button appear.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    circleDisplay.setVisibility(View.GONE);
                    finishImage.setVisibility(View.VISIBLE);
                    appNameText.setVisibility(View.GONE);
                    optimizeText.setText(getString(R.string.finish_text));
                    finishButton.setVisibility(View.VISIBLE);
                    finishButton.startAnimation(showAnimation);
                    // If the ad has not finished loading by this point, it is skipped.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            circleDisplay.startAnimation(hideAnimation);
            super.onPostExecute(result);
        }

        protected Void scanProcesses(Void... param) {
            // The process list is taken once, on the background thread, at the start of the task.
            List<ActivityManager.RunningAppProcessInfo> packages = getOtherRunningApps();

            for (ActivityManager.RunningAppProcessInfo packageInfo : packages) {
                String pacageName = packageInfo.pkgList[0];
                String appName = Global.getAppName(FastChargeActivity.this, pacageName);
                this.publishProgress(appName);
                try {
                    // Pauses animDuration / 51 ms per app, using integer division: 2000 gives 39
                    // ms. Fifty-one such pauses add up to about animDuration.
                    Thread.sleep((animDuration / 51));
                } catch (Exception e) {

                }
            }
            // A last progress message replaces the final app name before onPostExecute runs.
            this.publishProgress(getString(R.string.optimize_scan));
            return null;
        }
    }

    class BoostTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            // Starts the same way as the scan task; the two differ only in where the names come
            // from and in the finish text.
            circleDisplay.showValue(100, 100, true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return runBoost(voids);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            showProgress(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            showFinish(result);
        }

        protected void showProgress(String... values) {
            appNameText.setText(getString(R.string.scan) + ": " + values[0]);
            super.onProgressUpdate(values);
        }

        protected void showFinish(Void result) {
            final Animation hideAnimation = AnimationUtils.loadAnimation(FastChargeActivity.this,
                    android.R.anim.fade_out);
            final Animation showAnimation = AnimationUtils.loadAnimation(FastChargeActivity.this,
                    android.R.anim.fade_in);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    circleDisplay.setVisibility(View.GONE);
                    finishImage.setVisibility(View.VISIBLE);
                    appNameText.setVisibility(View.GONE);
                    // Shows freeSize exactly as passed in the intent, followed by MB; nothing is
                    // measured here.
                    optimizeText.setText(getString(R.string.finish_boost) + " " + freeSize + "MB");
                    finishButton.setVisibility(View.VISIBLE);
                    finishButton.startAnimation(showAnimation);
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            circleDisplay.startAnimation(hideAnimation);
            super.onPostExecute(result);
        }

        protected Void runBoost(Void... param) {
            // Both lists are split on commas and walked by the PID count, so NAME must hold at
            // least as many entries as PID.
            String[] arrPidList = pidList.split(",");
            String[] arrNameList = nameList.split(",");
            for (int i = 0; i < arrPidList.length; i++) {
                // Only names are published; the PIDs set the number of steps and are not otherwise
                // used here.
                this.publishProgress(arrNameList[i]);
                try {
                    Thread.sleep((animDuration / 51));
                } catch (Exception e) {

                }
            }
            // Shows the same closing message as the scan task until the fade-out ends.
            this.publishProgress(getString(R.string.optimize_scan));
            return null;
        }
    }

}
