package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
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
    private static LayoutInflater inflater = null;

    public FolderListAdapter(Context context) {
        super(context, R.layout.rowphotofolder);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view3 = view == null ? inflater.inflate(R.layout.rowphotofolder, null) : view;
        PhotoFolder photoFolder = (PhotoFolder) getItem(i);
        ImageView imageView = (ImageView) view3.findViewById(R.id.lastphoto);
        TextView textView = (TextView) view3.findViewById(R.id.pathandtotal);
        TextView textView2 = (TextView) view3.findViewById(R.id.lastmodified);
        TextView textView3 = (TextView) view3.findViewById(R.id.fullpath);
        Bitmap thumbnail = photoFolder.getThumbnail();
        if (thumbnail != null) {
            imageView.setImageBitmap(thumbnail);
        }
        textView.setText(new StringBuilder(String.valueOf(new File(photoFolder.getPath()).getName())).append(" (").append(photoFolder.getPhotoCount()).append(")").toString());
        textView2.setText(DrawUtils.formatDate("yyyy-MM-dd HH:mm", new Date(photoFolder.getLastModified())));
        textView3.setText(photoFolder.getPath());
        if (photoFolder.isSelected()) {
            textView.setTextColor(-2237184);
            textView.setTypeface(Typeface.DEFAULT, 3);
            return view3;
        } else {
            textView.setTextColor(-1);
            textView.setTypeface(Typeface.DEFAULT, 0);
            return view3;
        }
    }
}
