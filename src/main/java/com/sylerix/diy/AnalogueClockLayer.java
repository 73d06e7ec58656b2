package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet draws an analogue clock from the items dial(0), hour(1),
 * minute(2), second(3) and cover(4). The hands are drawn pointing to 12 and
 * rotated about the clock's centre to the current time. An optional <gmt
 * value=""> tag gives the clock's UTC offset in minutes.
 */
public final class AnalogueClockLayer extends Screenlet {

	// drawable items are 0 = dial, 1 = hour, 2 = minute, 3 = second and 4 = cover
	private String[] partNames = { "dial", "hour", "minute", "second", "cover" };

	/**
	 * Device UTC offset in minutes, taken once when the layer is created.
	 */
	private int localOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
	/**
	 * Minutes added to local time so the clock shows the <gmt> zone; 0 means local time.
	 */
	private int offsetMinutes = 0;
	private float[] angles = new float[5]; // hand angles last drawn, clockwise from 12

	public AnalogueClockLayer(String tag) {
		super(tag);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!this.active)
			return;

		Calendar calendar = Calendar.getInstance();
		if (offsetMinutes != 0)
			calendar.add(Calendar.MINUTE, offsetMinutes);
		int minute = calendar.get(Calendar.MINUTE), second = calendar.get(Calendar.SECOND);
		// Hour hand: HOUR is 0 to 11, 30 degrees per hour plus half a degree per minute, e.g. 3:30
		// gives 105.
		angles[1] = calendar.get(Calendar.HOUR) * 30 + minute / 2f;
		// Minute hand: 6 degrees per minute plus 0.1 per second, e.g. 15 min 30 s gives 93.
		angles[2] = minute * 6 + second / 10f;
		angles[3] = second * 6;

		Rect bounds = getBounds();
		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			canvas.save();
			// Dial and cover keep angle 0 and are drawn unrotated; save and restore keep one
			// rotation from adding to the next.
			canvas.rotate(angles[item.getIndex()], bounds.exactCenterX(), bounds.exactCenterY());
			drawItem(item, canvas);
			canvas.restore();
		}
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		try {
			if ("gmt".equalsIgnoreCase(tagName)) {
				// Stored relative to the device zone, e.g. gmt 60 on a device at UTC+2 (120) gives
				// -60.
				offsetMinutes = Integer.parseInt(parser.getAttributeValue(null, "value")) - localOffset;
				return true;
			}

			int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
			if (index >= 0) {
				addItem(new ScreenletItem(this, index, parser));
				return true;
			}
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "SLAClock.initComponent() <" + tagName + "> exception: " + e.toString());
		}
		return false;
	}
}
