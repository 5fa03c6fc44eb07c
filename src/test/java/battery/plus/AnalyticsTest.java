/*
 * Checks that the home screen's screen view and the mode change in the saving settings both go to
 * the APP tracker. The SentHits shadow replaces Tracker.send and records each hit's parameters,
 * the tracker that sent it and that tracker's screen name. instrumentedPackages lets Robolectric
 * shadow a class from outside the Android framework.
 */
package battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import battery.plus.ulti.AnalyticsTrackers;
import battery.plus.view.HomeActivity;
import battery.plus.view.SavingSettingActivity;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsTest.SentHits.class, instrumentedPackages = "com.google.android.gms.analytics")
public class AnalyticsTest {

    /** Records each hit that a tracker is asked to send, with the tracker and its screen name. */
    @Implements(Tracker.class)
    public static class SentHits {
        /**
         * Static, so hits from every shadow instance land in one place; nothing clears them, so
         * assertions read the first or the last entry.
         */
        static final List<Map<String, String>> HITS = new ArrayList<>();
        static final List<Tracker> TRACKERS = new ArrayList<>();
        @RealObject
        Tracker tracker;

        @Implementation
        public void send(Map<String, String> params) {
            Map<String, String> hit = new HashMap<>(params);
            // The screen name is read from the tracker at send time and stored under "&cd", so a
            // screen view hit shows the name set just before it.
            hit.put("&cd", tracker.get("&cd"));
            HITS.add(hit);
            TRACKERS.add(tracker);
        }
    }

    @Test
    public void screenViewsAndEventsGoToTheAppTracker() {
        // The battery broadcast is sent before the home screen is built, so a battery state is
        // already there when the screen starts.
        Device.battery(50, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Tracker app = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        assertEquals("screenview", SentHits.HITS.get(0).get("&t"));
        assertEquals("Home Screen", SentHits.HITS.get(0).get("&cd"));
        assertSame(app, SentHits.TRACKERS.get(0));

        Device.drawer(home, R.id.nav_mode);
        SavingSettingActivity saving = Device.follow(home, SavingSettingActivity.class);
        ((ListView) saving.findViewById(R.id.lvMode)).performItemClick(null, 1, 0);
        // Confirming the dialog sends the event; the main looper is idled so work posted by the
        // click runs before the last hit is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> event = SentHits.HITS.get(SentHits.HITS.size() - 1);
        assertEquals("event", event.get("&t"));
        assertEquals("Optimize", event.get("&ec"));
        assertEquals("Change mode battery", event.get("&ea"));
        assertSame(app, SentHits.TRACKERS.get(SentHits.TRACKERS.size() - 1));
    }
}
