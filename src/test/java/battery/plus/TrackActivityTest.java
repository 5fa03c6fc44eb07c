/*
 * Robolectric tests for the running apps screen opened from the drawer. It loads the process list
 * from the MemoryShadow in the background, shows only some of the entries largest first with each
 * one's share of the shown total, and each row's stop button opens the system details page for
 * that package. A second test leaves the screen during the load and expects the list to stay
 * empty.
 */
package battery.plus;

import static battery.plus.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import battery.plus.view.HomeActivity;
import battery.plus.view.TrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MemoryShadow.class)
public class TrackActivityTest {

    @Test
    public void runningAppsLargestFirstWithShareAndStopOpensDetails() throws Exception {
        // Four processes are set up, but only two rows must appear: the app's own package and the
        // com.android entry are not listed.
        Device.running("battery.plus", 1, 9000, "com.example.maps", 12, 2048, "com.android.chrome", 14, 512, "com.example.mail", 11, 4096);
        Device.battery(50, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.drawer(home, R.id.nav_track);
        final TrackActivity track = Device.follow(home, TrackActivity.class);
        final ListView list = (ListView) track.findViewById(R.id.lvAppRunning);
        Device.waitFor(() -> list.getAdapter() != null);
        // Shares are taken over the listed rows only: 4096 / (4096 + 2048) is 66.7% and 2048 /
        // 6144 is 33.3%.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("mail", text(first.findViewById(R.id.tvApplicationName)));
        assertEquals("66.7%", text(first.findViewById(R.id.tvPercent)));
        assertEquals("33.3%", text(list.getAdapter().getView(1, null, list).findViewById(R.id.tvPercent)));

        // Stop opens the application details settings for the row's package, given as a package:
        // URI.
        first.findViewById(R.id.btStop).performClick();
        Intent details = shadowOf(track).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.mail", details.getDataString());
    }

    @Test
    public void leavingWhileLoadingClosesTheDialogAndDropsTheLoad() {
        assertNull(Device.leaveWhileLoading(TrackActivity.class).getAdapter());
    }
}
