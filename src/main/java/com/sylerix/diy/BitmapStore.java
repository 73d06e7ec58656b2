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

	public BitmapStore(Context c, String directory) {
		this.context = c;
		this.directory = directory;
	}

	/** register bitmap name with the largest requested size */
	public final void registerSize(String name, int w, int h) {
		if (name == null || name.length() == 0)
			return;

		if (sizes == null)
			sizes = new Hashtable();

		Point xy = (Point) sizes.get(name);
		if (xy == null) {
			sizes.put(name, new Point(w, h));
			return;
		}

		// grow the max if required
		if (xy.x < w)
			xy.x = w;

		if (xy.y < h)
			xy.y = h;

		sizes.put(name, xy);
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
			String path = this.directory;
			Point p = sizes != null ? (Point) sizes.get(name) : null;
			if (p == null)
				p = new Point(0, 0);

			Bitmap bitmap = DrawUtils.loadScaledBitmap(path + "/" + name, p.x, p.y, true);

			if (bitmap == null)
				drawable = null;
			else
				drawable = new BitmapDrawable(context.getResources(), bitmap);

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
			name = (Object) e.nextElement();
			if (getDrawable((String) name) == null)
				DrawUtils.logDebug("screenletbitmapstore:loadallbitmaps(): failed to load=" + (String) name);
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

	public final void putDrawable(String name, BitmapDrawable drawable) {
		if (drawables == null)
			drawables = new Hashtable();
		drawables.put(name, drawable);
	}
}
