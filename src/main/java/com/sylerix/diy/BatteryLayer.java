package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet shows the battery level (0-100) from the items dial(0),
 * level(1) and cover(2). The level item shows the <bitmap key="20"
 * bmp="bitmapname"> drawable of the highest key not above the level, or
 * without bitmaps the level as text "57%" in the <font type="" color="">
 * font and <align value=""> alignment.
 */
public final class BatteryLayer extends Screenlet {

	// drawable items are 0 = dial, 1 = level, and 2 = cover
	private String[] partNames = { "dial", "level", "cover" };

	private Hashtable bitmapNames = new Hashtable();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BroadcastReceiver receiver;

	int level = -1; // battery percent, -1 until known
	private boolean changed;

	public BatteryLayer(String tag) {
		super(tag);
		paint.setColor(Color.WHITE);
	}

	@Override
	public void onLoaded() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setLevel(intent);
			}
		};
		setLevel(host.getContext().registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
	}

	@Override
	public void onRelease() {
		super.onRelease();
		try {
			host.getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private void setLevel(Intent intent) {
		if (intent == null)
			return;
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		changed = true;
	}

	@Override
	public final void draw(Canvas canvas, Paint p) {
		if (!this.active || level < 0)
			return;

		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			if (item.getIndex() == 1 && changed) {
				changed = false;
				if (bitmapNames.isEmpty())
					ClockComponent.drawText(this, item, level + "%", bitmapNames, paint);
				else
					item.setDrawable(host.getImageStore().getDrawable(pickBitmap()));
			}
			drawItem(item, canvas);
		}
	}

	// the bitmap of the highest key not above the level
	private String pickBitmap() {
		String bmp = null;
		int best = -1;
		for (Enumeration e = bitmapNames.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			int value = Integer.parseInt(key);
			if (value <= level && value > best) {
				best = value;
				bmp = (String) bitmapNames.get(key);
			}
		}
		return bmp;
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
			Log.e("OSLW2.5.3", "SLBattery.initComponent() <" + tagName + "> exception: " + e.toString());
		}
		return false;
	}
}
