/*
 * Binds a list of ApplicationObject items to rows showing each item's icon and name for an Android
 * list view. The constructor's list is kept by reference and read on every getCount, getItem and
 * getView call. Rows reuse inflated views through a holder stored in each view's tag.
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
import battery.plus.vo.ApplicationObject;

import java.util.List;

public class ApplicationAdapter extends BaseAdapter {

	private List<ApplicationObject> applications;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row bound most recently; each getView call replaces it, so it is not
	 * kept per position.
	 */
	private ApplicationViewHolder viewHolder;

	public ApplicationAdapter(Context context, List<ApplicationObject> lstMenu) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.applications = lstMenu;
	}

	@Override
	public int getCount() {
		return this.applications.size();
	}

	@Override
	public Object getItem(int position) {
		return this.applications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once and cached in its tag.
		if (rowView == null) {
			// Get new view
			rowView = this.inflater.inflate(R.layout.row_application, null);
			this.viewHolder = new ApplicationViewHolder();
			this.viewHolder.name = (TextView) rowView
					.findViewById(R.id.tvApplicationName);
			this.viewHolder.icon = (ImageView) rowView
					.findViewById(R.id.ivIcon);
			rowView.setTag(this.viewHolder);
		} else {
			// view already defined, retrieve view holder
			this.viewHolder = (ApplicationViewHolder) rowView.getTag();
		}

		// get data for row view
		ApplicationObject rowItem = this.applications.get(position);

		// retrieve textviews and set text to them
		this.viewHolder.icon.setImageDrawable(rowItem.getIcon());
		this.viewHolder.name.setText(rowItem.getName());
		return rowView;
	}

	/**
	 * View Holder for each row
	 */
	private class ApplicationViewHolder {
		private TextView name;
		private ImageView icon;
	}
}
