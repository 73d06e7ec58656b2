/*
 * Holds one drawable element of a Screenlet, with its current rectangle relative to the owner, a
 * home rectangle set at creation, a bitmap name and extra XML attributes. Screenlet.zoom rebuilds
 * bounds from the home rectangle, while resizeBy rescales the current one. The drawable comes from
 * the first constructor or setDrawable, or lazily from the host's image store.
 */
package com.sylerix.diy;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

/**
 * base screenlet sub item
 */
public final class ScreenletItem {

	private int x, y, width, height, homeX, homeY, homeWidth, homeHeight, index;
	/**
	 * These are ratios of item size to bitmap size, recomputed whenever a drawable is attached.
	 * For example, a width of 200 over a 100-pixel bitmap gives 2.0.
	 */
	private float scaleX, scaleY;
	private String bitmapName;
	private Drawable drawable;

	// extra xml attributes of this item
	private Hashtable attributes;
	private Screenlet owner;

	/**
	 * Home and current bounds both start at the given values times the engine scale. A non-null
	 * drawable must be a BitmapDrawable, or the cast throws. The ratios here divide the unscaled w
	 * and h by the bitmap size.
	 */
	public ScreenletItem(Screenlet owner, int index, Drawable drawable, int x, int y, int w, int h) {
		this.owner = owner;
		this.index = index;
		this.drawable = drawable;
		this.homeX = (int) (x * WallpaperEngine.scale);
		this.x = homeX;
		this.homeY = (int) (y * WallpaperEngine.scale);
		this.y = homeY;
		this.homeWidth = (int) (w * WallpaperEngine.scale);
		this.width = homeWidth;
		this.homeHeight = (int) (h * WallpaperEngine.scale);
		this.height = homeHeight;
		this.attributes = new Hashtable();

		if (drawable != null) {
			// store external drawable in the image store
			this.owner.getHost().getImageStore().putDrawable("ext." + drawable, (BitmapDrawable) drawable);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable != null) {
				scaleX = (float) w / bitmapDrawable.getBitmap().getWidth();
				scaleY = (float) h / bitmapDrawable.getBitmap().getHeight();
			}
		}
	}

	public ScreenletItem(Screenlet owner, int index, XmlPullParser parser) {
		this.owner = owner;
		this.index = index;
		this.attributes = new Hashtable();
		int attCount = parser.getAttributeCount();
		String name;
		for (int i = 0; i < attCount; ++i) {
			name = parser.getAttributeName(i);
			// Names match case-insensitively, and a repeated name keeps its last value. x and w
			// resolve against the owner's width, y and h against its height.
			if ("x".equalsIgnoreCase(name))
				homeX = x = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, name), owner.getWidth());
			else if ("y".equalsIgnoreCase(name))
				homeY = y = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, name), owner.getHeight());
			else if ("w".equalsIgnoreCase(name))
				homeWidth = width = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, name), owner.getWidth());
			else if ("h".equalsIgnoreCase(name))
				homeHeight = height = DrawUtils.parseSizeSpec(parser.getAttributeValue(null, name), owner.getHeight());
			else if ("bmp".equalsIgnoreCase(name))
				bitmapName = parser.getAttributeValue(null, name);
			else
				setAttribute(name, parser.getAttributeValue(null, name));
		}

		// The compound assignment truncates to int, so x of 15 at scale 1.5 becomes 22. Attributes
		// that are missing stay 0.
		x *= WallpaperEngine.scale;
		y *= WallpaperEngine.scale;
		width *= WallpaperEngine.scale;
		height *= WallpaperEngine.scale;
		// Home bounds copy the scaled values for zoom. The scaled size is then registered, and
		// registerSize ignores a null bmp name.
		homeX = x;
		homeY = y;
		homeWidth = width;
		homeHeight = height;

		// register
		owner.getHost().getImageStore().registerSize(bitmapName, width, height);
	}

	public final void setBounds(Rect rect) {
		this.x = rect.left;
		this.y = rect.top;
		this.width = rect.width();
		this.height = rect.height();
	}

	public final void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/** get cloned rect based upon item area */
	public final Rect getRect() {
		return new Rect(x, y, x + width, y + height);
	}

	public final Rect getHomeRect() {
		return new Rect(homeX, homeY, homeX + homeWidth, homeY + homeHeight);
	}

	public final int getHeight() {
		return this.height;
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public final String getAttribute(String name) {
		return (String) attributes.get(name);
	}

	public final int getIndex() {
		return index;
	}

	public final void setDrawable(BitmapDrawable drawable) {
		this.drawable = drawable;
		if (drawable != null) {
			scaleX = (float) width / drawable.getBitmap().getWidth();
			scaleY = (float) height / drawable.getBitmap().getHeight();
		}
	}

	public final Drawable getDrawable() {
		if (drawable == null) {
			// The drawable is fetched once and then kept in the field. A null result, from no bmp
			// name or a failed load, is returned as it is and retried on the next call.
			drawable = owner.getHost().getImageStore().getDrawable(bitmapName);
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

			if (bitmapDrawable == null)
				return drawable;

			scaleX = (float) width / bitmapDrawable.getBitmap().getWidth();
			scaleY = (float) height / bitmapDrawable.getBitmap().getHeight();
		}

		return drawable;
	}
}
