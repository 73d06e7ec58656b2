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
	private float scaleX, scaleY;
	private String bitmapName;
	private Drawable drawable;

	// extra xml attributes of this item
	private Hashtable attributes;
	private Screenlet owner;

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
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd != null) {
				scaleX = (float) w / (float) bd.getBitmap().getWidth();
				scaleY = (float) h / (float) bd.getBitmap().getHeight();
			}
		}
	}

	public ScreenletItem(Screenlet owner, int index, XmlPullParser xrp) {
		this.owner = owner;
		this.index = index;
		this.attributes = new Hashtable();
		int attCount = xrp.getAttributeCount();
		String att;
		for (int i = 0; i < attCount; ++i) {
			att = xrp.getAttributeName(i);
			if ("x".equalsIgnoreCase(att))
				homeX = x = DrawUtils.parseSizeSpec(xrp.getAttributeValue(null, att), owner.getWidth());
			else if ("y".equalsIgnoreCase(att))
				homeY = y = DrawUtils.parseSizeSpec(xrp.getAttributeValue(null, att), owner.getHeight());
			else if ("w".equalsIgnoreCase(att))
				homeWidth = width = DrawUtils.parseSizeSpec(xrp.getAttributeValue(null, att), owner.getWidth());
			else if ("h".equalsIgnoreCase(att))
				homeHeight = height = DrawUtils.parseSizeSpec(xrp.getAttributeValue(null, att), owner.getHeight());
			else if ("bmp".equalsIgnoreCase(att))
				bitmapName = xrp.getAttributeValue(null, att);
			else
				setAttribute(att, xrp.getAttributeValue(null, att));
		}

		x *= WallpaperEngine.scale;
		y *= WallpaperEngine.scale;
		width *= WallpaperEngine.scale;
		height *= WallpaperEngine.scale;
		homeX = x;
		homeY = y;
		homeWidth = width;
		homeHeight = height;

		// register
		owner.getHost().getImageStore().registerSize(bitmapName, width, height);
	}

	public final void setBounds(Rect newRect) {
		this.x = newRect.left;
		this.y = newRect.top;
		this.width = newRect.width();
		this.height = newRect.height();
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

	public final int getHeight2() {
		return this.height;
	}

	public final int getWidth2() {
		return this.width;
	}

	public final void setAttribute(String att, String val) {
		attributes.put(att, val);
	}

	public final String getAttribute(String att) {
		return (String) attributes.get(att);
	}

	public final int getIndex() {
		return index;
	}

	public final void setDrawable(BitmapDrawable d) {
		this.drawable = d;
		if (d != null) {
			scaleX = (float) width / (float) d.getBitmap().getWidth();
			scaleY = (float) height / (float) d.getBitmap().getHeight();
		}
	}

	public final Drawable getDrawable() {
		if (drawable == null) {
			drawable = owner.getHost().getImageStore().getDrawable(bitmapName);
			BitmapDrawable bd = (BitmapDrawable) drawable;

			if (bd == null)
				return drawable;

			scaleX = (float) width / (float) bd.getBitmap().getWidth();
			scaleY = (float) height / (float) bd.getBitmap().getHeight();
		}

		return drawable;
	}
}
