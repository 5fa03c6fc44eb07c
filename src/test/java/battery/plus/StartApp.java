package battery.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import battery.plus.view.HomeActivity;
import battery.plus.view.MainActivity;

import me.itangqi.waveloadingview.WaveLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the host's part for starting the app here. Robolectric stands in for the device; a
 * battery state is broadcast and the memory set as a device would, the launcher activity starts, its splash opens the
 * home screen, and what that screen shows is printed. Run it by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device.battery(85, BatteryManager.BATTERY_PLUGGED_USB);
        Device.memory(4L << 30, 3L << 29);
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.waitFor(() -> splash.isFinishing());
        HomeActivity home = Device.follow(splash, HomeActivity.class);
        System.out.println("The splash opened " + home.getLocalClassName() + ", which shows:");
        print(home.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String line = null;
        if (view instanceof WaveLoadingView) {
            line = "gauge " + ((WaveLoadingView) view).getCenterTitle() + " (" + ((WaveLoadingView) view).getProgressValue() + "%)";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line = "image " + (res > 0 ? view.getResources().getResourceEntryName(res) : "");
        }
        if (view.getVisibility() != View.VISIBLE) return;
        if (line != null || !id.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + " " + (line == null ? "" : line));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
