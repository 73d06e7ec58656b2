/*
 * Array adapter rendering each AppInfo item as a rowactivity row with its label and icon.
 */
package com.sylerix.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppListAdapter extends ArrayAdapter {

	/**
	 * Static, so each new adapter's constructor replaces the inflater that every instance uses.
	 */
	private static LayoutInflater inflater = null;

	public AppListAdapter(Context context) {
		super(context, R.layout.rowactivity);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View rowView = convertView;

		// Recycled rows are reused; only a fresh row is inflated, without a parent.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.rowactivity, null);
		}

		// Items must be AppInfo, or this cast throws.
		AppInfo appInfo = (AppInfo) getItem(position);

		TextView textView = (TextView) rowView.findViewById(R.id.activity);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		textView.setText(appInfo.getLabel());
		imageView.setImageDrawable(appInfo.getIcon());

		return rowView;
	}
}
