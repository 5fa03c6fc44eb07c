/*
 * Shows a dialog listing installed apps whose package names match a fixed set of sharing apps.
 * When one is tapped, it sends the app's store link to that app through an ACTION_SEND text
 * intent. showDialogShare gathers the matching packages and hands them to ApplicationAdapter. The
 * click listener then resolves the tapped package to a concrete activity. With no match, a toast
 * appears in place of the dialog.
 */
package battery.plus.ulti;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import battery.plus.R;
import battery.plus.adapter.ApplicationAdapter;
import battery.plus.vo.ApplicationObject;

import java.util.ArrayList;
import java.util.List;

public class HelpShare {
    /**
     * The store link appended to the shared text; urlToShareID holds the same package id on its
     * own.
     */
    public static final String urlToShare = "https://play.google.com/store/apps/details?id=battery.plus";
    public static final String urlToShareID="battery.plus";

    public static void showDialogShare(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_share);
        dialog.setTitle(context.getString(R.string.title_dialog_share));
        ListView lvListApplication = (ListView) dialog.findViewById(R.id.lvListApplication);
        final List<ApplicationObject> listApplication = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();
        // GET_META_DATA is requested, but only the package name, label and icon are read below.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            // The test uses contains rather than equals, so any package whose name includes one of
            // the five substrings is listed too.
            if (packageInfo.packageName.contains("com.facebook.katana") || packageInfo.packageName.contains("com.whatsapp")
                    || packageInfo.packageName.contains("com.tencent.mm")
                    || packageInfo.packageName.contains("com.viber.voip")
                    || packageInfo.packageName.contains("com.instagram.android")) {
                listApplication.add(new ApplicationObject(packageInfo.packageName, packageInfo.loadLabel(pm).toString(), packageInfo.loadIcon(pm)));
            }
        }
        // The dialog is shown only when at least one app matched; otherwise only the toast
        // appears.
        if (listApplication.size() > 0) {
            lvListApplication.setAdapter(new ApplicationAdapter(context, listApplication));
            lvListApplication.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The item is read from the adapter at the tapped position, so its package
                    // name is one from the list built above.
                    ApplicationObject object = (ApplicationObject) adapterView.getAdapter().getItem(i);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.title_content_share));
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_before_content_share) + urlToShare);
                    // Only activities that accept this text/plain ACTION_SEND intent are returned.
                    // The loop below therefore finds a share target inside the tapped package, not
                    // just any of its activities.
                    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
                    for (ResolveInfo resolveInfo : resInfo) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        if (packageName.equals(object.getPacketName())) {
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            // For this package prefix, a separate intent carries only the bare
                            // link, without the title and lead-in text set on intent.
                            if (resolveInfo.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                                Intent intentShare = new Intent(android.content.Intent.ACTION_SEND);
                                intentShare.setType("text/plain");
                                intentShare.setComponent(name);
                                intentShare.putExtra(Intent.EXTRA_TEXT, urlToShare);
                                context.startActivity(intentShare);
                            } else {
                                // Otherwise the prepared intent is pointed at the exact activity.
                                // FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not
                                // an Activity.
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                intent.setComponent(name);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(intent);
                            }
                            // Only the first matching activity is used. If the package has none
                            // that accept the intent, nothing starts and the dialog stays open.
                            dialog.dismiss();
                            break;
                        }
                    }
                }
            });
            dialog.show();
        } else Toast.makeText(context, context.getString(R.string.not_found_app_share), Toast.LENGTH_SHORT).show();
    }
}
