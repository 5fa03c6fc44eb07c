/*
 * isOnline asks the connectivity service for the active network, and showDialogInternetSetting
 * builds a two-button dialog on the given context whose positive button opens the wireless
 * settings.
 */
package battery.plus.ulti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import battery.plus.R;

public class HttpRequest {

    /* true when the device has a connected network */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network comes back as null and counts as offline, as does a network that
        // exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /* offers to open the system's network settings, or to close */
    public static void showDialogInternetSetting(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.no_internet))
                .setPositiveButton(context.getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings screen is started from the context that was passed in; the
                        // cancel button has no listener and only closes the dialog.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
