/*
 * Robolectric tests for the share drawer item, each on a fresh home activity with a 50% unplugged
 * battery. With a network and at least one app that takes plain text, a dialog lists those apps
 * and a tap sends the share link to the chosen one. With no such app only a toast appears, and
 * with no active network an alert offers the wireless settings.
 */
package battery.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import battery.plus.ulti.HelpShare;
import battery.plus.view.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private HomeActivity home;

    @Before
    public void start() {
        Device.battery(50, 0);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void onlineSharesLinkToTheChosenApp() throws Exception {
        // Two packages are installed, but only the first gets an activity for sending plain text,
        // so the list must hold one app.
        Device.install("com.whatsapp");
        Device.install("com.example.notes");
        ComponentName send = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(send);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(send, filter);
        Device.drawer(home, R.id.nav_share);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.lvListApplication);
        assertEquals(1, list.getAdapter().getCount());
        // The tap must start the chosen component with the share message and link, and close the
        // dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(send, sent.getComponent());
        assertEquals("Save your battery with this app: " + HelpShare.urlToShare, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlineWithoutShareAppsOnlyToasts() {
        Device.drawer(home, R.id.nav_share);
        assertEquals(home.getString(R.string.not_found_app_share), ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown in this test, so none may be recorded.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineOffersNetworkSettings() {
        // A null active network stands for being offline and must bring up the alert.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Device.drawer(home, R.id.nav_share);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
