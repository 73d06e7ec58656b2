package com.sylerix.diy;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Controller screenlet: a tap switches the layers named by its <target
 * name=""> child tags (layer tags such as "analogueclock") off, the next tap
 * on again. It shows its item on(0) while they are on and off(1) while off.
 */
public final class SwitchController extends Screenlet {

	// drawable items are 0 = on and 1 = off
	private String[] partNames = { "on", "off" };

	private Vector targets = new Vector();
	boolean switchedOn = true;

	public SwitchController(String tag) {
		super(tag);
	}

	@Override
	public boolean onTouch(int offX, int offY) {
		super.onTouch(offX, offY);
		switchedOn = !switchedOn;
		applySwitch();
		return true;
	}

	// gives the targets the switch state, also when the host enables its layers again
	final void applySwitch() {
		for (int i = 0; i < host.layers.size(); i++) {
			Screenlet layer = (Screenlet) host.layers.get(i);
			if (DrawUtils.indexOfIgnoreCase(layer.getTag(), (String[]) targets.toArray(new String[0])) >= 0)
				layer.setActive(switchedOn);
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!this.active)
			return;

		ScreenletItem item = getItem(switchedOn ? 0 : 1);
		if (item != null)
			drawItem(item, canvas);
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		if ("target".equalsIgnoreCase(tagName)) {
			targets.add(parser.getAttributeValue(null, "name"));
			return true;
		}

		int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
		if (index < 0)
			return false;

		addItem(new ScreenletItem(this, index, parser));
		return true;
	}
}
