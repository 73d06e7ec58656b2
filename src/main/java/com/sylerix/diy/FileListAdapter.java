/*
 * Renders each item, a path string, as a row with a folder or file icon and the path's last name.
 */
package com.sylerix.diy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Lists file paths, showing a folder or file icon and the name of each.
 */
public final class FileListAdapter extends ArrayAdapter {
	/**
	 * Static, so every instance shares it and each new adapter replaces it with one from its own
	 * context.
	 */
	private static LayoutInflater inflater = null;

	public FileListAdapter(Context context) {
		super(context, R.layout.rowfile);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.rowfile, null);
		String path = (String) getItem(position);
		ImageView icon = (ImageView) view.findViewById(R.id.filesym);
		TextView nameView = (TextView) view.findViewById(R.id.filepath);
		File file = new File(path);
		// The icon comes from a live filesystem check, so a path that doesn't exist shows the file
		// icon.
		if (file.isDirectory()) {
			icon.setImageResource(R.drawable.folder);
		} else {
			icon.setImageResource(R.drawable.file);
		}
		nameView.setText(file.getName());
		return view;
	}
}
