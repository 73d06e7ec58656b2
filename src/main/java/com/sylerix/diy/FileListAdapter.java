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
	private static LayoutInflater inflater = null;

	public FileListAdapter(Context context) {
		super(context, R.layout.rowfile);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(int pos, View row, ViewGroup vg) {
		View vi = row;
		if (vi == null)
			vi = inflater.inflate(R.layout.rowfile, null);
		String file = (String) getItem(pos);
		ImageView logo = (ImageView) vi.findViewById(R.id.filesym);
		TextView tag = (TextView) vi.findViewById(R.id.filepath);
		File iFile = new File(file);
		if (iFile.isDirectory()) {
			logo.setImageResource(R.drawable.folder);
		} else {
			logo.setImageResource(R.drawable.file);
		}
		tag.setText(iFile.getName());
		return vi;
	}
}
