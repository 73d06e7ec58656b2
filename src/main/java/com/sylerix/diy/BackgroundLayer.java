package com.sylerix.diy;

import org.xmlpull.v1.XmlPullParser;

/**
 * Background screenlet: the bottom picture of the wallpaper, from its <image
 * bmp=""> child tag. As layer 0 it is the picture that the own background
 * settings replace and that drawWallpaper draws.
 */
public final class BackgroundLayer extends Screenlet {

	public BackgroundLayer(String tag) {
		super(tag);
	}

	@Override
	public final boolean parseChild(String tagName, XmlPullParser parser) {
		if (!"image".equalsIgnoreCase(tagName))
			return false;

		addItem(new ScreenletItem(this, 0, parser));
		return true;
	}
}
