package com.sylerix.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet draws a digital clock from the items dial(0), time(1) and
 * cover(2). The time is drawn in the time item with the <bitmap key="0"
 * bmp="bitmapname"> drawables of its characters (0-9 and :), or else with the
 * <font type="" color=""> font and <align value=""> alignment. An optional
 * <format value="HH:mm"> tag gives the time pattern and <gmt value=""> the
 * clock's UTC offset in minutes.
 */
public final class ClockComponent extends Screenlet {

	// drawable items are 0 = dial, 1 = time, and 2 = cover
	private String[] partNames = { "dial", "time", "cover" };

	/**
	 * SimpleDateFormat pattern, replaced by a <format value> tag.
	 */
	private String timeFormat = "HH:mm";
	private int localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
	private int offsetMinutes = 0;

	/**
	 * Maps a whole text, or a single character, to a bitmap name in the image store.
	 */
	private Hashtable bitmapNames = new Hashtable();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Compared on each draw so the time bitmap is rebuilt only when the shown text changes.
	 */
	String text = ""; // the time text last drawn

	public ClockComponent(String tag) {
		super(tag);
		paint.setColor(Color.WHITE);
	}

	@Override
	public final void draw(Canvas canvas, Paint p) {
		if (!this.active)
			return;

		Calendar calendar = Calendar.getInstance();
		if (offsetMinutes != 0)
			calendar.add(Calendar.MINUTE, offsetMinutes);
		// Locale.US keeps the digits in ASCII so they match the single-character bitmap keys.
		String now = new SimpleDateFormat(timeFormat, Locale.US).format(calendar.getTime());

		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			// text is shared by all items, so after a change only the first time item is redrawn.
			if (item.getIndex() == 1 && !now.equals(text)) {
				text = now;
				drawText(this, item, text, bitmapNames, paint);
			}
			drawItem(item, canvas);
		}
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		try {
			if ("format".equalsIgnoreCase(tagName)) {
				timeFormat = parser.getAttributeValue(null, "value");
				return true;
			} else if ("gmt".equalsIgnoreCase(tagName)) {
				offsetMinutes = Integer.parseInt(parser.getAttributeValue(null, "value")) - localOffset;
				return true;
			} else if (parseText(this, tagName, parser, bitmapNames, paint)) {
				return true;
			}

			int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
			if (index >= 0) {
				addItem(new ScreenletItem(this, index, parser));
				return true;
			}
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "SLDClock.initComponent() <" + tagName + "> exception: " + e.toString());
		}
		return false;
	}

	/**
	 * read the text tags shared by the text drawing layers: <bitmap key bmp>,
	 * <font type color> and <align value>
	 */
	static boolean parseText(Screenlet owner, String tagName, XmlPullParser parser, Hashtable bitmapNames, Paint paint) {
		// A later tag with the same key replaces the earlier bitmap name.
		if ("bitmap".equalsIgnoreCase(tagName)) {
			bitmapNames.put(parser.getAttributeValue(null, "key"), parser.getAttributeValue(null, "bmp"));
			return true;
		} else if ("font".equalsIgnoreCase(tagName)) {
			paint.setTypeface(owner.getHost().getFontStore().getTypeface(parser.getAttributeValue(null, "type")));
			String color = parser.getAttributeValue(null, "color");
			// Without a color attribute the paint keeps its current colour, white from the
			// constructor.
			if (color != null)
				paint.setColor(Color.parseColor(color));
			return true;
		} else if ("align".equalsIgnoreCase(tagName)) {
			String alignTo = parser.getAttributeValue(null, "value");
			// Any value other than center or opposite, including none, aligns left.
			if ("center".equalsIgnoreCase(alignTo))
				paint.setTextAlign(Paint.Align.CENTER);
			else if ("opposite".equalsIgnoreCase(alignTo))
				paint.setTextAlign(Paint.Align.RIGHT);
			else
				paint.setTextAlign(Paint.Align.LEFT);
			return true;
		}
		return false;
	}

	/**
	 * draw text into the item's bitmap: the bitmap keyed by the whole text, or
	 * else the bitmaps of its characters side by side, or with the paint when
	 * no bitmaps are given
	 */
	static void drawText(Screenlet owner, ScreenletItem item, String text, Hashtable bitmapNames, Paint paint) {
		Rect rect = item.getRect();
		// At least 1 pixel each way, since createBitmap rejects a zero size.
		int w = Math.max(1, rect.width()), h = Math.max(1, rect.height());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		BitmapStore store = owner.getHost().getImageStore();

		if (bitmapNames.isEmpty()) {
			// Text height is 80% of the item height.
			paint.setTextSize(h * 0.8f);
			float x = paint.getTextAlign() == Paint.Align.CENTER ? w / 2f : paint.getTextAlign() == Paint.Align.RIGHT ? w : 0;
			// Baseline that centres the text: ascent is negative, e.g. h 100, ascent -30, descent
			// 8 gives y 61.
			canvas.drawText(text, x, (h - paint.ascent() - paint.descent()) / 2f, paint);
		} else if (bitmapNames.get(text) != null) {
			Drawable d = store.getDrawable((String) bitmapNames.get(text));
			if (d != null) {
				d.setBounds(0, 0, w, h);
				d.draw(canvas);
			}
		} else if (text.length() > 0) {
			// Equal slices per character, e.g. 100 px for "12:30" gives 20 px each; characters
			// without a bitmap leave their slice empty.
			int charWidth = w / text.length();
			for (int i = 0; i < text.length(); i++) {
				Drawable d = store.getDrawable((String) bitmapNames.get(String.valueOf(text.charAt(i))));
				if (d == null)
					continue;
				d.setBounds(i * charWidth, 0, (i + 1) * charWidth, h);
				d.draw(canvas);
			}
		}

		// The item gets a new bitmap on every call.
		item.setDrawable(new BitmapDrawable(owner.getHost().getContext().getResources(), bitmap));
	}
}
