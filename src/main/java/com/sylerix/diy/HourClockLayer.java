package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet draws an hour clock from the items dial(0), hour(1) and
 * cover(2). The drawable of the hour item is picked from <bitmap> tags, each
 * with the properties key="0" bmp="bitmapname". The key value is the current
 * hour (0-23) and bmp is the name of the drawable to show for it. An optional
 * <gmt value=""> tag gives the clock's UTC offset in minutes.
 */
public final class HourClockLayer extends Screenlet {

	// drawable items are 0 = dial, 1 = hour, and 2 = cover
	private String[] partNames = { "dial", "hour", "cover" };

	private String timeFormat = "HHmmss"; // 24-hr time

	private int hourValue;
	private int gmtValue;
	/**
	 * Raw offset of the device's default time zone in minutes, without daylight saving, so 3600000
	 * ms gives 60. gmtValue starts equal to it, so with no <gmt> tag there is no shift.
	 */
	private int localOffset = gmtValue = (TimeZone.getDefault()
			.getRawOffset()
			/ 1000 / 60);
	/**
	 * Minutes added to the device time before the hour is read. It stays 0 unless a <gmt> tag
	 * differs from localOffset.
	 */
	private int offsetMinutes = 0;

	/**
	 * Create an HourClockLayer instance.
	 * 
	 * @param tag
	 *            Screenlet tag.
	 */
	public HourClockLayer(String tag) {
		super(tag);
	}

	private Hashtable bitmapNames = new Hashtable();

	/**
	 * Draws this screenlet.
	 * 
	 * @param canvas
	 *            Current canvas.
	 * @param paint
	 *            Current paint.
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!this.active)
			return;

		int nItems = this.getItemCount();

		SimpleDateFormat digiTime = new SimpleDateFormat(this.timeFormat,
				Locale.US);

		Calendar calendar = Calendar.getInstance();
		if (offsetMinutes != 0)
			calendar.add(Calendar.MINUTE, this.offsetMinutes);
		// The first two characters of HHmmss are the 24-hour hour, 00-23. parseInt turns "07" into
		// 7, so bitmap keys must be "0" to "23" without leading zeros.
		this.hourValue = Integer.parseInt(digiTime.format(calendar.getTime())
				.substring(0, 2));

		for (int n = 0; n < nItems; n++) {
			ScreenletItem item = getItemAt(n);
			int itemIndex = item.getIndex();

			switch (itemIndex) {
			case 0: // dial
			case 2: // cover
				drawItem(item, canvas);
				break;

			case 1: // hour
				String key = "" + this.hourValue;
				// An hour with no <bitmap> entry gives a null bmp from the Hashtable.
				String bmp = (String) bitmapNames.get(key);
				item.setDrawable(host.getImageStore().getDrawable(bmp));
				drawItem(item, canvas);
				break;
			}
		}
	}

	/**
	 * Parses child XML tags for known names, storing bitmap names, the UTC
	 * offset and drawable items.
	 * 
	 * @param tagName
	 *            Child tag name to match.
	 * @param parser
	 *            XML parser to read tag attributes with.
	 * 
	 * @return Returns true if the tag name was recognised, otherwise false.
	 */
	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		try {
			if ("bitmap".equalsIgnoreCase(tagName)) {
				String key = parser.getAttributeValue(null, "key");
				String value = parser.getAttributeValue(null, "bmp");
				DrawUtils.logDebug("set [" + key + "]=" + value);
				this.bitmapNames.put(key, value);
				return true;
			}

			else if ("gmt".equalsIgnoreCase(tagName)) {
				gmtValue = Integer.parseInt(parser.getAttributeValue(null,
						"value"));
				// The three branches amount to gmtValue - localOffset. For example, gmt 330 with
				// local 60 gives +270, and gmt 0 with local 60 gives -60.
				if (gmtValue > localOffset)
					offsetMinutes = (gmtValue - localOffset);
				else if (localOffset > gmtValue)
					offsetMinutes = (localOffset - gmtValue) * -1;
				else
					offsetMinutes = 0;
				return true;
			}

			int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
			if (index >= 0) {
				addItem(new ScreenletItem(this, index, parser));
				return true;
			}
		} catch (Exception e) {
			// A bad attribute, such as a non-numeric gmt value, is logged, and the tag is reported
			// as not recognised.
			Log.e("OSLW2.5.3", "SLHClock.initComponent() <" + tagName
					+ "> exception: " + e.toString());
		}
		return false;
	}
}
