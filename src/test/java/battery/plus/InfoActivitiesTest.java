/*
 * Robolectric tests for the battery and RAM detail screens, reached by tapping the home screen
 * gauges. home() builds the home activity from an 85% USB battery and 4 GiB of RAM with 1.5 GiB
 * free, Device.follow starts the activity the tap asked for, and Device.waitFor lets the RAM
 * screen finish its background load before its list is read. The MemoryShadow set in @Config
 * serves the running process list that Device.running sets up.
 */
package battery.plus;

import static battery.plus.Device.icon;
import static battery.plus.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import battery.plus.ui.MyWaveLoading;
import battery.plus.view.FastChargeActivity;
import battery.plus.view.HomeActivity;
import battery.plus.view.InfoBatteryActivity;
import battery.plus.view.InfoRamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.MemoryShadow.class)
public class InfoActivitiesTest {

    private HomeActivity home() {
        Device.battery(85, BatteryManager.BATTERY_PLUGGED_USB);
        Device.memory(4L << 30, 3L << 29);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void batteryInfoShowsTheBroadcastState() {
        HomeActivity home = home();
        home.findViewById(R.id.pcBatteryPower).performClick();
        InfoBatteryActivity info = Device.follow(home, InfoBatteryActivity.class);
        assertEquals("Good", text(info.findViewById(R.id.tvHealth)));
        assertEquals("Charging", text(info.findViewById(R.id.tvBatteryStatus)));
        assertEquals("USB", text(info.findViewById(R.id.tvChargingStatus)));
        assertEquals("4.1V", text(info.findViewById(R.id.tvVoltage)));
        assertEquals("Li-ion", text(info.findViewById(R.id.tvBatteryType)));
        // The expected text uses a comma as the decimal separator, exactly as the screen is
        // expected to format it.
        assertEquals("31,5°C", text(info.findViewById(R.id.tvTemperature)));
        MyWaveLoading wave = (MyWaveLoading) info.findViewById(R.id.pcInfoBattery);
        assertEquals("85%", wave.getCenterTitle());
        assertEquals(85, wave.getProgressValue());
        View temperature = info.findViewById(R.id.tvTemperature);
        assertEquals("temperature on the gauge, above its centre", wave.getParent(), temperature.getParent());
        // The temperature must share the gauge's parent and sit within the top half of the gauge's
        // height, with a top above zero.
        assertTrue(temperature.getTop() > 0 && temperature.getBottom() < wave.getHeight() / 2);
        info.findViewById(R.id.tvUpTime).performClick();
        assertEquals(FastChargeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ramBoostListsProcessesLargestFirstAndTapsFlipTheFreeableTotal() throws Exception {
        // Arguments come in triples of package, pid and size; the sizes read as kilobytes, since
        // 90000 / 1024 gives the 87.89MB shown for the mail row.
        Device.running("com.example.maps", 12, 2048, "com.example.mail", 11, 90000, "com.example.game", 13, 1024);
        HomeActivity home = home();
        home.findViewById(R.id.pcRam).performClick();
        final InfoRamActivity ram = Device.follow(home, InfoRamActivity.class);
        final ListView list = (ListView) ram.findViewById(R.id.lvAppRunning);
        // The process list loads off the main thread, so the adapter is null until it is done.
        Device.waitFor(() -> list.getAdapter() != null);
        assertEquals("2.5GB/4.0GB", text(ram.findViewById(R.id.tvInfoRam)));
        assertEquals(3, list.getAdapter().getCount());
        // Rows come sorted largest first, which puts mail before maps and game, and each shows its
        // size in MB to two decimals.
        String[] names = {"mail", "maps", "game"}, sizes = {"87.89MB", "2.0MB", "1.0MB"};
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], text(row.findViewById(R.id.tvApplicationName)));
            assertEquals(sizes[i], text(row.findViewById(R.id.tvSize)));
            assertEquals("ic_checked_app", icon(row.findViewById(R.id.ivCheck)));
        }
        // The freeable total is in whole MB: 90000 + 2048 + 1024 = 93072 KB, which is 90.89 MB and
        // shows as 90.
        assertEquals("90", text(ram.findViewById(R.id.tvTotalRamFreeable)));

        // Unchecking mail leaves 2048 + 1024 = 3072 KB, exactly 3 MB, for both the total and the
        // button text; tapping again must restore 90 and the checked icon.
        list.performItemClick(null, 0, 0);
        assertEquals("3", text(ram.findViewById(R.id.tvTotalRamFreeable)));
        assertEquals("Boost 3MB", text(ram.findViewById(R.id.btBoost)));
        assertEquals("ic_check_app", icon(list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck)));
        list.performItemClick(null, 0, 0);
        assertEquals("90", text(ram.findViewById(R.id.tvTotalRamFreeable)));
        assertEquals("ic_checked_app", icon(list.getAdapter().getView(0, null, list).findViewById(R.id.ivCheck)));

        ram.findViewById(R.id.btBoost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // All three rows are checked again, so the boosted pids follow list order, mail 11, maps
        // 12, game 13, each followed by a comma.
        assertEquals("11,12,13,", shadowOf(ram).getNextStartedActivity().getStringExtra("PID_LIST"));
    }

    @Test
    public void leavingTheRamScreenWhileLoadingClosesTheDialogAndDropsTheLoad() {
        // Device.leaveWhileLoading leaves the screen before the load ends; the list must then
        // never get an adapter.
        assertNull(Device.leaveWhileLoading(InfoRamActivity.class).getAdapter());
    }
}
