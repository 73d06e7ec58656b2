/*
 * Holds one photo folder's path, photo count, last-modified time and selection flag, plus a
 * thumbnail drawn once in the constructor from the given image path. Any exception or
 * OutOfMemoryError while loading or drawing is caught and leaves the thumbnail null, and
 * FolderListAdapter checks for null before showing it.
 */
package com.sylerix.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public final class PhotoFolder {
    private boolean selected;
    private String path;
    private int photoCount;
    private long lastModified;
    private String imagePath;
    private Bitmap thumbnail;

    public PhotoFolder(String path, int photoCount, long lastModified, String imagePath) {
        this.path = path;
        this.photoCount = photoCount;
        this.lastModified = lastModified;
        this.imagePath = imagePath;
        try {
            // Builds a 128x128 framed thumbnail from the folder's image
            Bitmap image = DrawUtils.loadScaledBitmap(this.imagePath, 256, 256, false);
            // The eight results are used below as a source rectangle (first four) and a
            // destination rectangle (last four) that fit the image into 128x128.
            int[] rects = DrawUtils.computeScaleLayout(1, image.getWidth(), image.getHeight(), 128, 128);
            // RGB_565 has no alpha channel and stores 2 bytes per pixel.
            this.thumbnail = Bitmap.createBitmap(128, 128, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(this.thumbnail);
            Paint paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10.0f);
            paint.setColor(Color.WHITE);
            canvas.drawBitmap(image, new Rect(rects[0], rects[1], rects[2], rects[3]), new Rect(rects[4], rects[5], rects[6], rects[7]), paint);
            // Draws the frame with the stroke paint. A 10 px stroke is centered on the edge, so
            // about 5 px of white border lands inside the thumbnail.
            canvas.drawRect(0.0f, 0.0f, 128.0f, 128.0f, paint);

            // Frees the decoded source image, since only the thumbnail is kept.
            image.recycle();
        } catch (OutOfMemoryError outOfMemoryError) {

        } catch (Exception exception) {

        }
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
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
