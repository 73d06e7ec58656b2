/*
 * Caches BitmapDrawables by name, decoding each file from the directory at the largest size
 * registered for it. Sizes come from registerSize; getDrawable or loadAll decode and cache, and
 * putDrawable adds drawables made elsewhere. release recycles every cached bitmap and drops both
 * tables.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Drawable collection handler for storing and retrieving all bitmaps from cache
 */
public final class BitmapStore {
	private Context context;
	private Hashtable drawables;
	private Hashtable sizes;
	private String directory;

	public BitmapStore(Context context, String directory) {
		this.context = context;
		this.directory = directory;
	}

	/** register bitmap name with the largest requested size */
	public final void registerSize(String name, int w, int h) {
		if (name == null || name.length() == 0)
			return;

		if (sizes == null)
			sizes = new Hashtable();

		// Keeps a per-name maximum, so registering 100x50 and then 80x120 leaves 100x120. The
		// Point is changed in place, and the later put stores the same object again.
		Point size = (Point) sizes.get(name);
		if (size == null) {
			sizes.put(name, new Point(w, h));
			return;
		}

		// grow the max if required
		if (size.x < w)
			size.x = w;

		if (size.y < h)
			size.y = h;

		sizes.put(name, size);
	}

	/** return particular bitmapdrawable from store */
	public final BitmapDrawable getDrawable(String name) {
		if (name == null || name.length() == 0)
			return null;

		if (drawables == null)
			drawables = new Hashtable();

		BitmapDrawable drawable = (BitmapDrawable) drawables.get(name);
		if (drawable == null) {
			// check if in sizes
			Point size = sizes != null ? (Point) sizes.get(name) : null;
			// Names that were never registered are loaded with a requested size of 0x0.
			if (size == null)
				size = new Point(0, 0);

			Bitmap bitmap = DrawUtils.loadScaledBitmap(this.directory + "/" + name, size.x, size.y, true);

			if (bitmap == null)
				drawable = null;
			else
				drawable = new BitmapDrawable(context.getResources(), bitmap);

			// A null bitmap is not cached, so the next call for this name tries loading again.
			if (drawable == null)
				return null;

			drawables.put(name, drawable);
			return drawable;
		}

		return drawable;
	}

	/** load all registered bitmaps */
	public final void loadAll() {
		if (sizes == null)
			return;

		Enumeration e = sizes.keys();
		if (e == null)
			return;

		Object name;
		while (e.hasMoreElements()) {
			name = e.nextElement();
			// getDrawable caches each success, so this only fills the cache; failures are just
			// logged.
			if (getDrawable((String) name) == null)
				DrawUtils.logDebug("screenletbitmapstore:loadallbitmaps(): failed to load=" + name);
		}
	}

	/** cleanup all bitmaps references here */
	public final void release() {
		if (sizes != null) {
			sizes.clear();
			sizes = null;
		}

		if (drawables != null) {
			Enumeration e = drawables.keys();
			if (e != null) {
				String name;
				BitmapDrawable bitmap;
				while (e.hasMoreElements()) {
					name = (String) e.nextElement();
					bitmap = (BitmapDrawable) drawables.get(name);
					if (bitmap != null) {
						Bitmap toClear = bitmap.getBitmap();
						// Drawables added through putDrawable are recycled too, so nothing may
						// draw them after release. Bitmaps that are already recycled are skipped.
						if (toClear != null && !toClear.isRecycled())
							toClear.recycle();
					}
				}
			}
			drawables.clear();
			drawables = null;
			System.gc();
		}
	}

	/**
	 * Hashtable rejects null keys and values, so a null name or drawable throws
	 * NullPointerException. An existing entry is replaced.
	 */
	public final void putDrawable(String name, BitmapDrawable drawable) {
		if (drawables == null)
			drawables = new Hashtable();
		drawables.put(name, drawable);
	}
}
