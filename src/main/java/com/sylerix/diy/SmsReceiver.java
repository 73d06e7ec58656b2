/*
 * Handles SMS broadcasts for an SmsBoxLayer. It copies the first PDU's sender and body into the
 * layer's fields and redraws the existing text bitmap in place, with the new text centred
 * vertically. It reuses the bitmap that refreshText created rather than replacing the drawable.
 */
package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.StaticLayout;
import android.text.TextPaint;

final class SmsReceiver extends BroadcastReceiver {
	final SmsBoxLayer box;

	SmsReceiver(SmsBoxLayer box) {
		this.box = box;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The "pdus" extra holds one byte array per message part.
		Object[] messages = (Object[]) bundle.get("pdus");
		SmsMessage sms[] = new SmsMessage[messages.length];
		// Only the first part is decoded, so a multipart message shows only its first segment.
		if (messages.length > 0) {
			// only the first message part is shown
			sms[0] = SmsMessage.createFromPdu((byte[]) messages[0]);
			this.box.address = sms[0].getOriginatingAddress();
			this.box.sender = DrawUtils.lookupContactName(
					this.box.host.getContext(), this.box.address);
			// When no contact name is found, the raw originating address is shown instead.
			if (this.box.sender == null || this.box.sender.length() == 0)
				this.box.sender = this.box.address;
			this.box.messageBody = sms[0].getMessageBody();

			ScreenletItem item = this.box.getItem(2);

			Rect rect = item.getRect();
			BitmapDrawable drawable = (BitmapDrawable) item
					.getDrawable();
			if (drawable != null) {
				Bitmap bitmap = drawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// The old text is cleared before redrawing; scrollOffset is left as it was.
					bitmap.eraseColor(Color.TRANSPARENT);
					Canvas canvas = new Canvas(bitmap);

					this.box.layout = new StaticLayout(this.box
							.buildText(), new TextPaint(this.box.paint),
							bitmap.getWidth(), this.box.alignment, 1.0f,
							1.0f, true);
					int dy = 0;
					// Same centring as refreshText: a rect height of 100 and a layout height of 60
					// give dy = 20.
					if (rect.height() > this.box.layout.getHeight())
						dy = (rect.height() - this.box.layout.getHeight()) / 2;
					canvas.save();
					canvas.translate(0.f, dy);

					box.layout.draw(canvas);

					canvas.restore();
				}
			}
		}
	}

}
