package com.sylerix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * This screenlet draws a compass from the items dial(0) and cover(1). The dial
 * is drawn with north up and turned about the compass centre against the
 * azimuth that the orientation sensor reports, so that it keeps pointing north.
 */
public final class OrientationDial extends Screenlet implements SensorEventListener {

	// drawable items are 0 = dial and 1 = cover
	private String[] partNames = { "dial", "cover" };

	/**
	 * Last azimuth from the orientation sensor, 0 until the first event arrives; draw turns the
	 * dial by its negative.
	 */
	float azimuth = 0; // degrees east of north, from the sensor

	public OrientationDial(String tag) {
		super(tag);
	}

	@Override
	public void onLoaded() {
		SensorManager sensorManager = (SensorManager) host.getContext().getSystemService(Context.SENSOR_SERVICE);
		// UI rate is enough for a dial. Every listener registered here has to be removed in
		// onRelease, or the sensor keeps delivering after release.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onRelease() {
		super.onRelease();
		((SensorManager) host.getContext().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
	}

	/**
	 * For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 up to 360.
	 */
	public final void onSensorChanged(SensorEvent event) {
		azimuth = event.values[0];
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (!this.active)
			return;

		Rect bounds = getBounds();
		for (int n = 0; n < getItemCount(); n++) {
			ScreenletItem item = getItemAt(n);
			// Save and restore keep the rotation to this item, so the cover is drawn upright.
			// Facing east (azimuth 90), the dial turns 90 degrees counterclockwise and its north
			// points left.
			canvas.save();
			if (item.getIndex() == 0)
				canvas.rotate(-azimuth, bounds.exactCenterX(), bounds.exactCenterY());
			drawItem(item, canvas);
			canvas.restore();
		}
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		// Tag names match case-insensitively: "dial" gives 0 and "cover" gives 1. Any other tag
		// returns false and is left to the caller.
		int index = DrawUtils.indexOfIgnoreCase(tagName, this.partNames);
		if (index < 0)
			return false;

		addItem(new ScreenletItem(this, index, parser));
		return true;
	}
}
