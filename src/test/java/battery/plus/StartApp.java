package battery.plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the host's part for starting the app here. Robolectric stands in for the device; a
 * battery state is broadcast as a device would, the launcher activity starts, its splash opens the
 * home screen, and what that screen shows is printed. Run it by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash opened " + next.getComponent().getShortClassName() + ", finished: " + splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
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
