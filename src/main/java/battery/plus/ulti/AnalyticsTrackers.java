/*
 * Keeps one process-wide registry of analytics trackers keyed by Target. initialize must run
 * exactly once before getInstance, and a second call throws. get then builds each tracker lazily
 * from an XML config on first request and returns the cached one afterwards.
 */
package battery.plus.ulti;

import android.content.Context;

import battery.plus.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * AnalyticsTrackers provides storage for the various Analytics trackers.
 */
public final class AnalyticsTrackers {

  public enum Target {
    APP
    // Add more trackers here if you need, and update the code in #get(Target) below
  }

  /**
   * Set once by initialize and never cleared, so every later initialize call fails.
   */
  private static AnalyticsTrackers instance;

  public static synchronized void initialize(Context context) {
    if (instance != null) {
      throw new IllegalStateException("Extra call to initialize analytics trackers");
    }

    instance = new AnalyticsTrackers(context);
  }

  public static synchronized AnalyticsTrackers getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Call initialize() before getInstance()");
    }

    return instance;
  }

  private final Context appContext;
  private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();

  private AnalyticsTrackers(Context context) {
    // Keeping the application context means the registry does not hold on to whichever Activity or
    // Service was passed in.
    appContext = context.getApplicationContext();
  }

  /**
   * Synchronized so that two threads asking at once still create only one tracker per target.
   */
  public synchronized Tracker get(Target target) {
    if (!trackers.containsKey(target)) {
      switch (target) {
        case APP:
          Tracker appTracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
          trackers.put(target, appTracker);
          break;
        default:
          throw new IllegalArgumentException("Unhandled analytics target " + target);
      }
    }
    return trackers.get(target);
  }
}
