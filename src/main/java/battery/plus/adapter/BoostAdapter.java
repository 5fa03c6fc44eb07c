/*
 * Binds BoostObject items to rows showing name, size in MB, a system or user label, an icon and a
 * check image. Changing the data takes two steps: updateData only stores the new list, and the
 * next notifyDataSetChanged call swaps it in before refreshing, so they must be called in that
 * order. Rows reuse views through a holder kept in each view's tag.
 */
package battery.plus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import battery.plus.R;
import battery.plus.ulti.Global;
import battery.plus.vo.BoostObject;

import java.util.List;

public class BoostAdapter extends BaseAdapter {

	private List<BoostObject> objects;
	private Context context;
	private LayoutInflater inflater;
	private BoostViewHolder viewHolder;
	/**
	 * List staged by updateData; it is not shown until notifyDataSetChanged runs.
	 */
	private List<BoostObject> pendingObjects;

	public BoostAdapter(Context context, List<BoostObject> lstMenu) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.objects = lstMenu;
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// Get new view
			rowView = this.inflater.inflate(R.layout.row_boost, null);
			this.viewHolder = new BoostViewHolder();
			this.viewHolder.name = (TextView) rowView
					.findViewById(R.id.tvApplicationName);
			this.viewHolder.size = (TextView) rowView.findViewById(R.id.tvSize);
			this.viewHolder.type = (TextView) rowView.findViewById(R.id.tvType);
			this.viewHolder.icon = (ImageView) rowView
					.findViewById(R.id.ivIcon);
			this.viewHolder.checkBox = (ImageView) rowView
					.findViewById(R.id.ivCheck);
			rowView.setTag(this.viewHolder);
		} else {
			// view already defined, retrieve view holder
			this.viewHolder = (BoostViewHolder) rowView.getTag();
		}

		// get data for row view
		BoostObject rowItem = this.objects.get(position);

		// retrieve textviews and set text to them
		this.viewHolder.size.setText(Global.round(rowItem.getSize() / 1024.0, 2)
				+ "MB");
		// The size text set just above divides getSize() by 1024.0, so 1536 becomes 1.5 before
		// Global.round(…, 2) and the "MB" suffix.
		this.viewHolder.name.setText(rowItem.getName());

		// Only package names starting with "com.android" get the system label; every other package
		// gets the user label.
		if (rowItem.getPakageName().startsWith("com.android"))
			this.viewHolder.type.setText(this.context
					.getString(R.string.system_app));
		else
			this.viewHolder.type.setText(this.context
					.getString(R.string.user_app));

		this.viewHolder.icon.setImageDrawable(rowItem.getIcon());

		// The check image only mirrors isChecked at bind time; nothing in this adapter changes
		// that flag.
		if (rowItem.isChecked())
			this.viewHolder.checkBox.setImageResource(R.drawable.ic_checked_app);
		else
			this.viewHolder.checkBox.setImageResource(R.drawable.ic_check_app);

		return rowView;
	}

	public void updateData(List<BoostObject> newLstMenu) {
		this.pendingObjects = newLstMenu;
	}

	@Override
	public void notifyDataSetChanged() {
		// apply the data passed to updateData
		this.objects = this.pendingObjects;
		super.notifyDataSetChanged();
	}

	/**
	 * View Holder for each row
	 */
	private class BoostViewHolder {
		private TextView name;
		private TextView size;
		private TextView type;
		private ImageView icon;
		private ImageView checkBox;
	}
}
