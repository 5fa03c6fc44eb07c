/*
 * Binds TrackObject items to rows showing a name, an icon, the item's share of totalMemory as both
 * text and a progress bar, and a stop button. Pressing the button opens the system details page
 * for the row's package, or the general apps list if that page cannot be opened. Each bound row
 * also plays a 200 ms list animation. Rows reuse views through a holder kept in each view's tag.
 */
package battery.plus.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.ulti.Global;
import battery.plus.vo.TrackObject;

import java.util.List;

public class TrackAdapter extends BaseAdapter {

	private List<TrackObject> objects;
	private Context context;
	private LayoutInflater inflater;
	private TrackViewHolder viewHolder;
	/**
	 * Denominator for every row's percentage and the progress bar maximum; it must be in the same
	 * units as TrackObject.getSize.
	 */
	private int totalMemory;

	public TrackAdapter(Context context, List<TrackObject> lstMenu,
			int totalMemory) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objects = lstMenu;
		this.totalMemory = totalMemory;
	}

	@Override
	public int getCount() {
		return this.objects.size();
	}

	@Override
	public Object getItem(int position) {
		return this.objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Get new view
			rowView = this.inflater.inflate(R.layout.row_track, null);
			this.viewHolder = new TrackViewHolder();
			this.viewHolder.name = (TextView) rowView
					.findViewById(R.id.tvApplicationName);
			this.viewHolder.percent = (TextView) rowView
					.findViewById(R.id.tvPercent);
			this.viewHolder.icon = (ImageView) rowView
					.findViewById(R.id.ivIcon);
			this.viewHolder.progressBar = (ProgressBar) rowView
					.findViewById(R.id.pbPercent);
			this.viewHolder.stopButton = (Button) rowView
					.findViewById(R.id.btStop);
			rowView.setTag(this.viewHolder);
		} else {
			// view already defined, retrieve view holder
			this.viewHolder = (TrackViewHolder) rowView.getTag();
		}

		// get data for row view
		final TrackObject rowItem = this.objects.get(position);

		// retrieve textviews and set text to them
		this.viewHolder.percent.setText(Global.round(
				(rowItem.getSize() * 100.0) / this.totalMemory, 1) + "%");
		// The bar's maximum is totalMemory and its progress is the row's size, matching the
		// percent text: a size of 250 out of 1000 gives 25.0 before Global.round(…, 1) and a
		// quarter-full bar.
		this.viewHolder.progressBar.setMax(this.totalMemory);
		this.viewHolder.progressBar.setProgress(rowItem.getSize());
		this.viewHolder.icon.setImageDrawable(rowItem.getIcon());
		this.viewHolder.name.setText(rowItem.getName());

		// The listener is set on every bind because a recycled row would otherwise keep the
		// previous item's package.
		this.viewHolder.stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAppSettings(rowItem.getPakageName());
			}
		});

		// The animation is loaded again on each bind with its duration set to 200 ms, so it plays
		// whenever a row is shown or reused.
		Animation animation = AnimationUtils.loadAnimation(this.context,
				R.anim.animation_listview);
		animation.setDuration(200);

		rowView.startAnimation(animation);
		return rowView;
	}

	/**
	 * View Holder for each row
	 */
	private class TrackViewHolder {
		private TextView name;
		private TextView percent;
		private ImageView icon;
		private Button stopButton;
		private ProgressBar progressBar;
	}

	/**
	 * Open application settings to stop application
	 * 
	 * @param packageName
	 */
	private void openAppSettings(String packageName) {
		try {
			// Open the specific App Info page:
			Intent intent = new Intent(
					android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The "package:" URI selects the details page of that one app.
			intent.setData(Uri.parse("package:" + packageName));
			context.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			// Open the generic Apps page:
			Intent intent = new Intent(
					android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			// Fallback for when no activity handles the details action; any other exception from
			// the first attempt is swallowed by the last catch.
			context.startActivity(intent);

		} catch (Exception e) {
		}
	}
}
