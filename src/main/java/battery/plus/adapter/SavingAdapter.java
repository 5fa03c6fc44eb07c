/*
 * Binds SavingObject items to rows with a title, a description and a radio image that marks the
 * active saving mode. The active mode starts as the constructor argument and is reloaded from
 * HelpSaveReferences on every notifyDataSetChanged call. A mode saved elsewhere therefore shows up
 * only after the next refresh. Rows reuse views through a holder kept in each view's tag.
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
import battery.plus.ulti.HelpSaveReferences;
import battery.plus.vo.SavingObject;

import java.util.List;

public class SavingAdapter extends BaseAdapter {
	private List<SavingObject> objects;
	private Context context;
	private LayoutInflater inflater;
	private SavingViewHolder viewHolder;
	private HelpSaveReferences saveReferences;
	/**
	 * Id of the active mode, compared with each row's getId to choose that row's radio image.
	 */
	private int mode;

	public SavingAdapter(Context context, List<SavingObject> listMenu, int mode) {
		this.context = context;
		this.mode = mode;
		this.saveReferences = new HelpSaveReferences(context);
		this.objects = listMenu;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void notifyDataSetChanged() {
		// update mode
		this.mode = saveReferences.getSavingMode();
		super.notifyDataSetChanged();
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
			rowView = this.inflater.inflate(R.layout.row_saving_mode, null);
			this.viewHolder = new SavingViewHolder();
			this.viewHolder.title = (TextView) rowView
					.findViewById(R.id.tvTitle);
			this.viewHolder.description = (TextView) rowView
					.findViewById(R.id.tvDescription);
			this.viewHolder.radioButton = (ImageView) rowView
					.findViewById(R.id.rbMode);
			rowView.setTag(this.viewHolder);
		} else {
			// view already defined, retrieve view holder
			this.viewHolder = (SavingViewHolder) rowView.getTag();
		}

		// get data for row view
		SavingObject rowItem = this.objects.get(position);
		// Rows whose id equals mode get the checked image and all others get the unchecked one;
		// for example, mode 2 checks only rows with id 2.
		if (mode == rowItem.getId())
			viewHolder.radioButton.setImageResource(R.drawable.ic_checked);
		else
			viewHolder.radioButton.setImageResource(R.drawable.ic_check_false);
		// retrieve textviews and set text to them
		this.viewHolder.title.setText(rowItem.getName());
		this.viewHolder.description.setText(rowItem.getDescription());

		return rowView;
	}

	/**
	 * View Holder for each row
	 */
	private class SavingViewHolder {
		private TextView title;
		private TextView description;
		private ImageView radioButton;
	}
}
