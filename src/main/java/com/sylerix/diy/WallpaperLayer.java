package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * Wallpaper screenlet, only visible when active. It shows the drawables of
 * its <frame delay=''> child tags in turn, starting at a random frame and
 * keeping each frame for its delay in milliseconds.
 */
public final class WallpaperLayer extends Screenlet {

	/**
	 * frameCount is also the index given to the next frame item, so frame indexes run from 0 to
	 * frameCount-1.
	 */
	private int frameCount = 0; // number of frames added
	private int frameIndex = 0; // current animation frame index
	private long lastFrameTime = 0; // last frame-changed milliseconds

	/**
	 * Create a WallpaperLayer instance.
	 * 
	 * @param tag
	 *            Screenlet tag.
	 */
	public WallpaperLayer(String tag) {
		super(tag);
	}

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

		ScreenletItem item = this.getItem(this.frameIndex);
		if (item != null)
			this.drawItem(item, canvas);
	}

	/**
	 * Parses wallpaper child tag XML values and preloads them as drawable
	 * frames to display.
	 * 
	 * @param tagName
	 *            Frame tag name only.
	 * @param parser
	 *            XML parser to read tag attributes with.
	 * 
	 * @return Returns true if the tag name was recognised, otherwise false.
	 */
	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		try {
			// load frame item
			if ("frame".equalsIgnoreCase(tagName)) {
				// The item takes index frameCount, but the count only grows when it has a
				// drawable, so a frame without one does not use up an index.
				ScreenletItem item = new ScreenletItem(this, this.frameCount,
						parser);
				String delay = parser.getAttributeValue(null, "delay");
				// A missing delay is stored as "0", so that frame changes on the first tick after
				// its timer has started.
				if (delay == null)
					delay = "0";
				item.setAttribute("delay", delay);
				if (item.getDrawable() != null) {
					addItem(item);
					this.frameCount++;
				}
				// The start frame is re-picked after every frame tag, so the last pick, made over
				// the full count, is the one that stays.
				this.frameIndex = DrawUtils.nextRandom(this.frameCount);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("OSLW2.5.3", "SLWallpaper.initComponent<" + tagName
					+ "> expection: " + e.toString());
		}
		return false;
	}

	/**
	 * Advances the animation frame once its delay has passed.
	 */
	@Override
	public final void tick() {
		super.tick();
		if (!this.active)
			return;

		ScreenletItem currentFrame = this.getItem(this.frameIndex);
		// With no item at frameIndex, this moves one frame per tick, wrapping to 0.
		if (currentFrame == null) { // go to next frame unconditionally
			this.frameIndex++;
			if (this.frameIndex >= this.frameCount)
				this.frameIndex = 0;
		} else {
			String delay = currentFrame.getAttribute("delay");
			// The first tick that finds a frame only starts the timer.
			if (lastFrameTime == 0) {
				lastFrameTime = System.currentTimeMillis();
			} else if ((System.currentTimeMillis() - lastFrameTime) > Integer
					.parseInt(delay)) {
				this.frameIndex++;
				if (this.frameIndex >= this.frameCount)
					this.frameIndex = 0;
				this.getItem(this.frameIndex);
				lastFrameTime = System.currentTimeMillis();
			}
		}

	}
}
