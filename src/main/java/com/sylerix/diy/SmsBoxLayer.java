/*
 * Shows the latest received SMS as text drawn into a bitmap that serves as the drawable of the
 * text item (index 2). onLoaded builds the paint, renders the first bitmap through refreshText and
 * registers an SmsReceiver. That receiver writes address, sender and messageBody into this layer
 * and redraws the same bitmap in place. draw paints the dial and cover items unchanged; when the
 * text layout is taller than the text item's rect, it re-renders the bitmap on every frame at a
 * moving offset, so the text scrolls down and back up. zoom rebuilds the bitmap at the new size,
 * and onRelease unregisters the receiver. onLoaded must run before draw, because paint and layout
 * are first set there.
 */
package com.sylerix.diy;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import org.xmlpull.v1.XmlPullParser;

/** This screenlet displays a text area for SMS messages. */
public final class SmsBoxLayer extends Screenlet {
	public static final Uri SMS_URI = Uri.parse("content://sms");
	public static final Uri INBOX_URI = Uri.withAppendedPath(SMS_URI, "inbox");

	// drawable items are 0 = dial, 1 = cover, and 2 = text
	private String[] partNames = { "dial", "cover", "text" };

	/**
	 * These fields are package-private so that SmsReceiver can set them directly; an empty
	 * messageBody makes draw show nothing unless the host is in design mode.
	 */
	String address = ""; // sender phone
	String sender = ""; // sender name or phone if no name
	String messageBody = ""; // message text

	/**
	 * Rebuilt by refreshText, by draw while scrolling and by SmsReceiver; draw compares its height
	 * with the text rect to decide whether to scroll.
	 */
	StaticLayout layout; // SMS text layout
	/**
	 * Null until onLoaded runs.
	 */
	Paint paint;
	Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private Typeface typeface; // font used optionally for SMS display
	private int textColor = Color.LTGRAY; // default text color
	private int textSize = 24; // text point size

	private BroadcastReceiver receiver; // detect sms

	/**
	 * Scroll state: the offset starts at 0 and moves by scrollSpeed each frame between 0 and the
	 * point where the text's bottom meets the rect's bottom.
	 */
	private boolean scrollingDown = true; // scrolling toward the text end
	private int scrollOffset = 0; // current vertical text offset
	private int scrollSpeed = 3; // pixels scrolled per frame

	/**
	 * Create an SmsBoxLayer instance.
	 * 
	 * @param tag
	 *            Screenlet tag.
	 */
	public SmsBoxLayer(String tag) {
		super(tag);
		// A null family name gives the default typeface; a font tag can replace it, but only
		// before onLoaded copies it into paint.
		this.typeface = Typeface.create((String) null, Typeface.NORMAL);
	}

	final String buildText() {
		// Design mode shows a sample message so the layout can be previewed without a real SMS.
		if (host.isActive()) // design mode--return sample SMS text
			return host.getContext().getString(R.string.samplesms);

		if (messageBody.length() == 0)
			return "";

		// Builds the localized "from" string, a space, the sender, a newline and then the body.
		StringBuilder textBuilder = new StringBuilder()
				.append(host.getContext().getString(R.string.from))
				.append(" ").append(sender).append("\n").append(messageBody);
		return textBuilder.toString();
	}

	private void refreshText() {
		// Expects a text item parsed with index 2; its rect sets the bitmap size.
		ScreenletItem item = this.getItem(2);

		Rect rect = item.getRect();
		int itemWidth = rect.right - rect.left;
		int itemHeight = rect.bottom - rect.top;
		// A new bitmap is allocated on each call, so after a zoom it matches the new rect size.
		Bitmap bitmap = Bitmap.createBitmap(itemWidth, itemHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		this.layout = new StaticLayout(this.buildText(), new TextPaint(
				this.paint), bitmap.getWidth(), this.alignment, 1.0f, 1.0f,
				true);
		int dy = 0;
		// Text shorter than the rect is centred vertically: with a rect height of 100 and a layout
		// height of 60, dy = 20. Taller text starts at the top.
		if (rect.height() > this.layout.getHeight())
			dy = (rect.height() - this.layout.getHeight()) / 2;
		canvas.save();
		canvas.translate(0.f, dy);

		layout.draw(canvas);

		canvas.restore();

		// Captured before the new drawable is set, so its bitmap is recycled only once the item no
		// longer refers to it.
		BitmapDrawable oldDrawable = (BitmapDrawable) item.getDrawable();
		item.setDrawable(new BitmapDrawable(host.getContext().getResources(), bitmap));

		if (oldDrawable != null) {
			Bitmap oldBitmap = oldDrawable.getBitmap();
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
	}

	@Override
	public void onLoaded() {
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setColor(this.textColor);
		this.paint.setTypeface(this.typeface);
		this.paint.setTextSize(this.textSize);
		// Must follow the paint setup, because refreshText builds its TextPaint from this.paint.
		this.refreshText();

		receiver = new SmsReceiver(this);
		// Registered on the host context; onRelease unregisters it there.
		host.getContext().registerReceiver(receiver,
				new IntentFilter("android.provider.Telephony.SMS_RECEIVED")); // hook
																				// event

	}

	/**
	 * Draws this screenlet, scrolling the text when it is taller than its
	 * area.
	 * 
	 * @param canvas
	 *            Current canvas.
	 * @param paint
	 *            Current paint.
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!active)
			return;

		if (messageBody.length() <= 0 && !host.isActive())
			return;

		int nItems = this.getItemCount();
		for (int n = 0; n < nItems; n++) {
			ScreenletItem item = getItemAt(n);
			int itemIndex = item.getIndex();

			switch (itemIndex) {
			case 0: // dial
			case 1: // cover
				this.drawItem(item, canvas);
				break;

			case 2: // text
				Rect rect = item.getRect();
				// Shorter text keeps the bitmap drawn by refreshText or the receiver, and it is
				// drawn unchanged.
				if (this.layout.getHeight() > rect.height()) { // redraw the
																// item bitmap
																// at the new
																// scroll offset
					BitmapDrawable bmpDrawable = (BitmapDrawable) item
							.getDrawable();
					if (bmpDrawable != null) {
						Bitmap bitmap = bmpDrawable.getBitmap();
						if (bitmap != null && !bitmap.isRecycled()) {
							// The bitmap is reused in place, so the previous frame's text has to
							// be cleared first.
							bitmap.eraseColor(Color.TRANSPARENT);
							Canvas textCanvas = new Canvas(bitmap);
							this.layout = new StaticLayout(this.buildText(),
									new TextPaint(paint), bitmap.getWidth(),
									this.alignment, 1.0f, 1.0f, true);
							textCanvas.save();
							// Example with a layout height of 130, a rect height of 100 and a
							// speed of 3: the offset goes 0, -3 … -30, where 100 ≤ 100 reverses
							// it, then climbs back to 0 and reverses again.
							if (this.scrollingDown) {
								scrollOffset -= scrollSpeed;
								if ((scrollOffset + layout.getHeight()) <= rect
										.height())
									scrollingDown = false;
							} else {
								scrollOffset += scrollSpeed;
								if (scrollOffset >= 0)
									scrollingDown = true;
							}
							textCanvas.translate(0.f, scrollOffset);
							layout.draw(textCanvas);
							textCanvas.restore();
						}
					}
				}

				this.drawItem(item, canvas);
				break;
			}
		}
	}

	/** Rebuilds the text bitmap after a successful rescale. */
	@Override
	public final boolean zoom(float newScale) {
		boolean result = super.zoom(newScale);
		// The text bitmap is rebuilt only if the rescale succeeded, so it matches the new rect.
		if (result)
			this.refreshText();
		return result;
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		// Parse errors, such as a non-numeric speed, are printed and lead to false.
		try {
			// process font
			if ("font".equalsIgnoreCase(tagName)) {
				String type = parser.getAttributeValue(null, "type");
				this.typeface = host.getFontStore().getTypeface(type);
				return true;
			}
			// process alignment
			else if ("align".equalsIgnoreCase(tagName)) {
				String alignTo = parser.getAttributeValue(null, "value");
				// Align values that are not recognised leave the current alignment unchanged.
				if ("center".equalsIgnoreCase(alignTo))
					this.alignment = Layout.Alignment.ALIGN_CENTER;
				else if ("normal".equalsIgnoreCase(alignTo))
					this.alignment = Layout.Alignment.ALIGN_NORMAL;
				else if ("opposite".equalsIgnoreCase(alignTo))
					this.alignment = Layout.Alignment.ALIGN_OPPOSITE;
				return true;
			}
			// process scroll speed
			else if ("speed".equalsIgnoreCase(tagName)) {
				String speed = parser.getAttributeValue(null, "value");
				this.scrollSpeed = Integer.parseInt(speed);
			}
			// process drawn items
			else {
				// The position in partNames becomes the item index that draw's switch tests: 0
				// dial, 1 cover, 2 text.
				int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
				if (index >= 0) {
					addItem(new ScreenletItem(this, index, parser));
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onRelease() {
		super.onRelease();
		if (receiver != null) {
			// Exceptions from unregistering are ignored.
			try {
				host.getContext().unregisterReceiver(receiver);
			} catch (Exception e) {
			}
		}
	}
}
