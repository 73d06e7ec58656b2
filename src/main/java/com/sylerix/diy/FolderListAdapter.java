/*
 * List adapter that renders PhotoFolder items into rowphotofolder rows showing a thumbnail, the
 * folder name with its photo count, the last-modified time and the full path, and styles the name
 * to mark the selected folder. Each constructor call sets the static inflater that getView uses.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

public final class FolderListAdapter extends ArrayAdapter {
    /**
     * Static, so all instances share the inflater from the most recently constructed adapter.
     */
    private static LayoutInflater inflater = null;

    public FolderListAdapter(Context context) {
        super(context, R.layout.rowphotofolder);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, otherwise inflates a new row with no parent.
        View row = convertView == null ? inflater.inflate(R.layout.rowphotofolder, null) : convertView;
        PhotoFolder photoFolder = (PhotoFolder) getItem(position);
        ImageView thumbnailView = (ImageView) row.findViewById(R.id.lastphoto);
        TextView nameView = (TextView) row.findViewById(R.id.pathandtotal);
        TextView lastModifiedView = (TextView) row.findViewById(R.id.lastmodified);
        TextView fullPathView = (TextView) row.findViewById(R.id.fullpath);
        Bitmap thumbnail = photoFolder.getThumbnail();
        // No image is set when the thumbnail is null, so the view keeps whatever it already shows.
        if (thumbnail != null) {
            thumbnailView.setImageBitmap(thumbnail);
        }
        // Example: path /sdcard/DCIM holding 12 photos shows as DCIM (12).
        nameView.setText(new File(photoFolder.getPath()).getName() + " (" + photoFolder.getPhotoCount() + ")");
        // lastModified is treated as epoch milliseconds.
        lastModifiedView.setText(DrawUtils.formatDate("yyyy-MM-dd HH:mm", new Date(photoFolder.getLastModified())));
        fullPathView.setText(photoFolder.getPath());
        if (photoFolder.isSelected()) {
            // The selected folder gets the color constant -2237184 and bold italic text. Other
            // rows are reset to white normal text, so a recycled row does not keep the highlight.
            nameView.setTextColor(-2237184);
            nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
            return row;
        } else {
            nameView.setTextColor(Color.WHITE);
            nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            return row;
        }
    }
}
