package com.sylerix.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class PhotoFolder {
    private boolean selected;
    private String path;
    private int photoCount;
    private long lastModified;
    private String imagePath;
    private Bitmap thumbnail;

    public PhotoFolder(String str, int i, long l, String str2) {
        this.path = str;
        this.photoCount = i;
        this.lastModified = l;
        this.imagePath = str2;
        try {
            // Builds a 128x128 framed thumbnail from the folder's image
            Bitmap loadScaledBitmap = DrawUtils.loadScaledBitmap(this.imagePath, 256, 256, false);
            int[] computeScaleLayout = DrawUtils.computeScaleLayout(1, loadScaledBitmap.getWidth(), loadScaledBitmap.getHeight(), 128, 128);
            this.thumbnail = Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(this.thumbnail);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            paint.setColor(-1);
            canvas.drawBitmap(loadScaledBitmap, new Rect(computeScaleLayout[0], computeScaleLayout[1], computeScaleLayout[2], computeScaleLayout[3]), new Rect(computeScaleLayout[4], computeScaleLayout[5], computeScaleLayout[6], computeScaleLayout[7]), paint);
            canvas.drawRect(0.0f, 0.0f, 128.0f, 128.0f, paint);

            loadScaledBitmap.recycle();
        } catch (OutOfMemoryError outOfMemoryError) {

        } catch (Exception exception) {

        }
    }

    public final void setSelected(boolean z) {
        this.selected = z;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getPhotoCount() {
        return this.photoCount;
    }

    public final long getLastModified() {
        return this.lastModified;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }
}
