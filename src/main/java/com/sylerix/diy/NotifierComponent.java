package com.sylerix.diy;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet notifies of unread SMS and missed calls with the items
 * dial(0), sms(1), smscount(2), call(3), callcount(4) and cover(5). Dial and
 * cover show while there is any event, sms and smscount while there are unread
 * messages, call and callcount while there are missed calls. The counts are
 * drawn with the <bitmap key="0" bmp="bitmapname"> drawables of their digits,
 * or else with the <font type="" color=""> font and <align value="">
 * alignment.
 */
public final class NotifierComponent extends Screenlet {

	// drawable items are 0 = dial, 1 = sms, 2 = smscount, 3 = call, 4 = callcount and 5 = cover
	private String[] partNames = { "dial", "sms", "smscount", "call", "callcount", "cover" };

	private Hashtable bitmapNames = new Hashtable();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ContentObserver observer;

	int smsCount, callCount; // unread messages and missed calls
	private boolean changed;

	public NotifierComponent(String tag) {
		super(tag);
		paint.setColor(Color.WHITE);
	}

	@Override
	public void onLoaded() {
		observer = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				countEvents();
			}
		};
		ContentResolver resolver = host.getContext().getContentResolver();
		resolver.registerContentObserver(SmsBoxLayer.SMS_URI, true, observer);
		resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
		countEvents();
	}

	@Override
	public void onRelease() {
		super.onRelease();
		host.getContext().getContentResolver().unregisterContentObserver(observer);
	}

	private synchronized void countEvents() {
		smsCount = count(SmsBoxLayer.INBOX_URI, "read = 0");
		callCount = count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE + " AND "
				+ CallLog.Calls.NEW + " = 1");
		changed = true;
	}

	private int count(Uri uri, String selection) {
		Cursor cursor = null;
		try {
			cursor = host.getContext().getContentResolver().query(uri, null, selection, null, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "SLNotifier.count() <" + uri + "> exception: " + e.toString());
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint p) {
		if (!this.active || smsCount + callCount == 0)
			return;

		boolean redraw;
		synchronized (this) {
			redraw = changed;
			changed = false;
		}
		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			int index = item.getIndex();
			int count = index <= 2 ? smsCount : callCount;
			if (index != 0 && index != 5 && count == 0)
				continue;
			if (redraw && (index == 2 || index == 4))
				ClockComponent.drawText(this, item, String.valueOf(count), bitmapNames, paint);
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
			Log.e("OSLW2.5.3", "SLNotifier.initComponent() <" + tagName + "> exception: " + e.toString());
		}
		return false;
	}
}
