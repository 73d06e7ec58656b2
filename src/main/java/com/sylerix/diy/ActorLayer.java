package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.xmlpull.v1.XmlPullParser;

/**
 * Actor screenlet: a sprite made of the drawables of its <frame> child tags.
 * The frames play in turn, one per tick, while the actor moves; a standing
 * actor shows its first frame.
 */
public final class ActorLayer extends Screenlet {

	private int frameCount = 0; // number of frames added
	int frameIndex = 0; // current animation frame index

	public ActorLayer(String tag) {
		super(tag);
	}

	/** return true if this actor has frames to play */
	public final boolean hasActors() {
		return frameCount > 0;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!this.active)
			return;

		ScreenletItem item = getItem(frameIndex);
		if (item != null)
			drawItem(item, canvas);
	}

	@Override
	public final void tick() {
		super.tick();
		if (!this.active || frameCount == 0)
			return;

		frameIndex = isMoving() ? (frameIndex + 1) % frameCount : 0;
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		if (!"frame".equalsIgnoreCase(tagName))
			return false;

		addItem(new ScreenletItem(this, frameCount++, parser));
		return true;
	}
}
