/*
 * Tests the scan screen reached two ways: from the home screen's optimize button and from the RAM
 * screen's boost button. A paused executor holds every AsyncTask from before each test, so the
 * test decides when background work runs. runScan adds a text watcher to the app name and records
 * each text it shows. Running processes and their PSS come from Device.running, which MemoryShadow
 * reads.
 */
package battery.plus;

import static battery.plus.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import battery.plus.view.FastChargeActivity;
import battery.plus.view.HomeActivity;
import battery.plus.view.InfoRamActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MemoryShadow.class)
public class FastChargeActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> shown = new ArrayList<>();
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void holdBackgroundTasks() {
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Follows the scan from the activity that opened it to its finish view. */
    private FastChargeActivity runScan(Activity from) throws Exception {
        // The watcher is added before the held tasks run, so it sees every text from the first one
        // on.
        final FastChargeActivity scan = Device.follow(from, FastChargeActivity.class);
        ((TextView) scan.findViewById(R.id.tvAppName)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        executor.runAll();
        // The finish button showing marks the end; by then the finish image must show and cdClear
        // must be gone.
        Device.waitFor(() -> scan.findViewById(R.id.btFinish).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.ivFinish).getVisibility());
        assertEquals(View.GONE, scan.findViewById(R.id.cdClear).getVisibility());
        return scan;
    }

    @Test
    public void optimizeScanListsOtherAppsAndFinishes() throws Exception {
        Device.battery(50, 0);
        // Three processes run, including the app's own package and systemui, and "Scanning: mail"
        // must be among exactly two texts shown.
        Device.running("battery.plus", 1, 100, "com.example.mail", 11, 100, "com.android.systemui", 12, 100);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btOptimize).performClick();
        FastChargeActivity scan = runScan(home);
        assertTrue(shown.toString(), shown.contains("Scanning: mail"));
        assertEquals(2, shown.size());
        assertEquals(scan.getString(R.string.finish_text), text(scan.findViewById(R.id.tvOptimize)));
        scan.findViewById(R.id.btFinish).performClick();
        assertTrue(scan.isFinishing());
    }

    @Test
    public void boostStepsThroughChosenAppsAndEndsOnFreedSize() throws Exception {
        Device.battery(50, 0);
        // PSS values are 4096, 2048 and 1024 kB; the click on position 1 changes the choice for
        // that row.
        Device.running("com.example.mail", 11, 4096, "com.example.maps", 12, 2048, "com.example.game", 13, 1024);
        final InfoRamActivity ram = Robolectric.buildActivity(InfoRamActivity.class).setup().get();
        // The RAM screen's own load is a held AsyncTask too, so it is run and the main looper
        // idled before the list is clicked.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ram.findViewById(R.id.lvAppRunning);
        list.performItemClick(null, 1, 0);
        ram.findViewById(R.id.btBoost).performClick();
        FastChargeActivity boost = runScan(ram);
        // maps is left out and the texts come in process order; the freed size is mail plus game,
        // 4096 + 1024 = 5120 kB, shown as 5MB.
        assertEquals("[Scanning: mail, Scanning: game, Scanning: Optimizing]", shown.toString());
        assertEquals(boost.getString(R.string.finish_boost) + " 5MB", text(boost.findViewById(R.id.tvOptimize)));
    }
}
