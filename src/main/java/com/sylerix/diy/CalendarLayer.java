package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet draws a calendar sheet from the items dial(0), day(1),
 * month(2), weekday(3) and cover(4). Day (1-31), month (Jan-Dec) and weekday
 * (Mon-Sun) are drawn with the <bitmap key="Jan" bmp="bitmapname"> drawables
 * of the whole value or of its characters, or else with the <font type=""
 * color=""> font and <align value=""> alignment.
 */
public final class CalendarLayer extends Screenlet {

	// drawable items are 0 = dial, 1 = day, 2 = month, 3 = weekday and 4 = cover
	private String[] partNames = { "dial", "day", "month", "weekday", "cover" };
	private String[] formats = { null, "d", "MMM", "EEE", null };

	private Hashtable bitmapNames = new Hashtable();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String[] texts = new String[5]; // the values last drawn

	public CalendarLayer(String tag) {
		super(tag);
		paint.setColor(Color.WHITE);
	}

	@Override
	public final void draw(Canvas canvas, Paint p) {
		if (!this.active)
			return;

		Date now = new Date();
		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			int index = item.getIndex();
			if (formats[index] != null) {
				String text = new SimpleDateFormat(formats[index], Locale.US).format(now);
				if (!text.equals(texts[index])) {
					texts[index] = text;
					ClockComponent.drawText(this, item, text, bitmapNames, paint);
				}
			}
			drawItem(item, canvas);
		}
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		try {
			if (ClockComponent.parseText(this, tagName, parser, bitmapNames, paint))
				return true;

			int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
			if (index >= 0) {
				addItem(new ScreenletItem(this, index, parser));
				return true;
			}
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "SLCalendar.initComponent() <" + tagName + "> exception: " + e.toString());
		}
		return false;
	}
}
