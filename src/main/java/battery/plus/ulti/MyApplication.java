/*
 * onCreate stores the instance for getInstance and starts AnalyticsTrackers; trackScreenView and
 * trackEvent fetch the APP tracker again on each call, so both rely on onCreate having run first.
 */
package battery.plus.ulti;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application. It sets up the analytics trackers once per process and sends screen
 * views and events to the APP tracker.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static boolean trackersInitialized = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The static flag, checked under the class lock, stops a second onCreate in the same
        // process from starting the trackers again.
        synchronized (MyApplication.class) {
            if (!trackersInitialized) {
                AnalyticsTrackers.initialize(this);
                trackersInitialized = true;
            }
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private Tracker getTracker() {
        return AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
    }

    public void trackScreenView(String screenName) {
        Tracker tracker = getTracker();
        // The name is set on the tracker itself, so later hits from it also carry this name until
        // it is set again.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackEvent(String category, String action, String label) {
        getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
