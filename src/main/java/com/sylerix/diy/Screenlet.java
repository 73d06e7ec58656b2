package com.sylerix.diy;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base Screenlet Implementation
 */
public abstract class Screenlet {

	protected String tag, soundName, component;
	/**
	 * A fixedPosition of -1 on either axis means not pinned. When pinned, it holds screen
	 * coordinates that ignore the wallpaper offset.
	 */
	protected Point fixedPosition, velocity, shuttleStart, shuttleEnd;

	protected WallpaperEngine host;

	private Vector items;
	protected int width, height, slot, alpha, fadeDirection, maxAlpha, fadeSpeed, dirX, dirY, spin, angle, rotation, soundLoop, tint, posX, posY,
			initWidth, initHeight, initX, initY;
	protected boolean active, wrap, shuttle, hidden, confirmable;

	protected float scale, soundVolume;
	protected long lastTapTime;

	private Matrix matrix;

	public Screenlet(String tag) {
		this.tag = tag;
		this.active = true;
		this.maxAlpha = 255;
		this.fadeSpeed = 0;
		this.alpha = 255;
		this.fadeDirection = 1;
		this.scale = 1.0f;
		this.fixedPosition = new Point(-1, -1);
		this.velocity = new Point(0, 0);
		this.dirX = 1;
		this.dirY = 1;
		this.shuttleStart = new Point(0, 0);
		this.shuttleEnd = new Point(0, 0);
		this.spin = 0;
		this.angle = 0;
		this.rotation = 0;
		this.soundName = null;
		this.tint = 0;
		this.matrix = new Matrix();
	}

	/**
	 * parse a child component start tag
	 * 
	 * @see Screenlet#parseChild(WallpaperEngine, XmlPullParser, int)
	 */
	public abstract boolean parseChild(String tag, XmlPullParser parser);

	/**
	 * invoked after all child components are parsed
	 */
	public void onLoaded() {
	}

	/**
	 * paint this Screenlet component items to wallpaper
	 * 
	 * @param canvas
	 *            the canvas to render on screen
	 * @param paint
	 *            unused by default
	 */
	public void draw(Canvas canvas, Paint paint) {
		// An inactive screenlet draws nothing. Items draw in insertion order, so later ones land
		// on top.
		if (!active || items == null)
			return;
		for (int i = 0; i < items.size(); ++i)
			drawItem((ScreenletItem) items.get(i), canvas);
	}

	/**
	 * translate with provided offset
	 * 
	 * @param dx
	 *            x axis to add/sub, depending signage
	 * @param dy
	 *            y axis to add/sub, depending signage
	 */
	public final void translate(int dx, int dy) {
		posX += dx;
		posY += dy;

		// When unpinned, only the position moves. A pinned position moves only if both coordinates
		// stay non-negative, so a shift that would unpin it is dropped.
		if (fixedPosition.x < 0 || fixedPosition.y < 0)
			return;

		int fixedX = fixedPosition.x + dx;
		int fixedY = fixedPosition.y + dy;

		if (fixedX >= 0 && fixedY >= 0) {
			fixedPosition.x += dx;
			fixedPosition.y += dy;
		}
	}

	// play attached sound
	private void playSound() {
		SoundPlayer player;

		if ((player = host.getSoundStore()) == null)
			return;

		if (soundName != null) {
			player.play(soundName, soundLoop, soundVolume);
		}
	}

	// launch attached component
	private void launchComponent() {
		try {
			if (component != null && component.length() > 0) {
				// The expected form is "package:class". Anything that does not split into exactly
				// two parts launches nothing and opens no selector.
				String[] parts = component.split(":");
				if (parts != null && parts.length == 2) {
					ComponentName componentName = new ComponentName(parts[0], parts[1]);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent.setComponent(componentName);
					host.getContext().startActivity(intent);
				}
			}
		} catch (Exception e) {
			// invalid component, open selection
			Intent intent = new Intent(host.getContext(), OSLWSelectActivity.class);
			// Any failure while building or starting the launch opens the selection activity, with
			// this screenlet's slot passed as extra "z".
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("z", slot);
			host.getContext().startActivity(intent);
		}
	}

	/**
	 * This matches the item's own index value, not its position in the list. getItemAt looks items
	 * up by position.
	 */
	public final ScreenletItem getItem(int index) {
		if (items == null)
			return null;

		for (int i = 0; i < items.size(); ++i) {
			if (index == ((ScreenletItem) items.get(i)).getIndex())
				return (ScreenletItem) items.get(i);
		}
		return null;
	}

	/**
	 * special method invoked by parser
	 * 
	 * @param parser
	 *            the xml parser
	 */
	public final boolean parseChild(WallpaperEngine host, XmlPullParser parser, int slot) {
		// The host must be set before children are parsed, because child items reach the image
		// store through getHost().
		this.host = host;
		this.slot = slot;

		String value, sound, tagName;
		String[] parts;

		// get all necessary attributes
		try {
			// x, y, w and h are required. A missing or unparsable value returns false before any
			// child is read. x and w resolve against screen width, y and h against screen height.
			value = parser.getAttributeValue(null, "x");
			posX = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenWidth);
			initX = posX;
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "Screenlet.init() attribute x missing or format error.");
			return false;
		}

		try {
			value = parser.getAttributeValue(null, "y");
			posY = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenHeight);
			initY = posY;
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "Screenlet.init() attribute y missing or format error.");
			return false;
		}

		try {
			value = parser.getAttributeValue(null, "w");
			width = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenWidth);
			initWidth = width;
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "Screenlet.init() attribute w missing or format error.");
			return false;
		}

		try {
			value = parser.getAttributeValue(null, "h");
			height = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenHeight);
			initHeight = height;
		} catch (Exception e) {
			Log.e("OSLW2.5.3", "Screenlet.init() attribute h missing or format error.");
			return false;
		}

		// velocity x
		try {
			// The remaining attributes are optional. A missing or bad value leaves the constructor
			// default in place.
			value = parser.getAttributeValue(null, "sx");
			velocity.x = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenWidth);
		} catch (Exception e) {

		}

		// velocity y
		try {
			value = parser.getAttributeValue(null, "sy");
			velocity.y = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenHeight);
		} catch (Exception e) {

		}
		// do wrapping
		try {
			value = parser.getAttributeValue(null, "sw");
			// A flag is on only for the exact string "1".
			wrap = "1".equals(value);
		} catch (Exception e) {
		}

		// do shuttle
		try {
			value = parser.getAttributeValue(null, "ss");
			shuttle = "1".equals(value);
		} catch (Exception e) {
		}

		// fixed position x
		try {
			value = parser.getAttributeValue(null, "px");
			fixedPosition.x = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenWidth);
		} catch (Exception e) {
		}

		// fixed position y
		try {
			value = parser.getAttributeValue(null, "py");
			fixedPosition.y = DrawUtils.parseSizeSpec(value, WallpaperEngine.screenHeight);
		} catch (Exception e) {
		}

		// attach component
		try {
			component = parser.getAttributeValue(null, "sc");
		} catch (Exception e) {
		}

		// confirmable
		try {
			value = parser.getAttributeValue(null, "cf");
			confirmable = "1".equals(value);
		} catch (Exception e) {
		}

		// static rotation
		try {
			value = parser.getAttributeValue(null, "rt");
			rotation = Integer.parseInt(value);
		} catch (Exception e) {
		}

		// spin speed
		try {
			value = parser.getAttributeValue(null, "sr");
			spin = Integer.parseInt(value);
		} catch (Exception e) {
		}

		// get sound name
		sound = parser.getAttributeValue(null, "snd");
		// The expected form is "name,loop,volume". Any other part count is ignored, and a number
		// format error clears the name so no sound plays.
		if (sound != null && sound.length() > 0) {
			parts = sound.split(",");
			if (parts.length == 3) {
				try {
					soundName = parts[0];
					soundLoop = Integer.parseInt(parts[1]);
					soundVolume = Float.parseFloat(parts[2]);
				} catch (Exception e) {
					soundName = null;
				}
			}
		}

		// adjust
		posX *= WallpaperEngine.scale;
		// Each compound assignment truncates back to int: 101 at scale 1.5 gives 151.
		posY *= WallpaperEngine.scale;
		width *= WallpaperEngine.scale;
		height *= WallpaperEngine.scale;
		// The initial values are recaptured after scaling, so zoom works from scaled sizes.
		initX = posX;
		initY = posY;
		initWidth = width;
		initHeight = height;

		// Only positive values are scaled, which keeps the -1 unpinned marker intact.
		if (fixedPosition.x > 0)
			fixedPosition.x *= WallpaperEngine.scale;

		if (fixedPosition.y > 0)
			fixedPosition.y *= WallpaperEngine.scale;

		// last position
		lastX = posX;
		lastY = posY;

		int type;
		// Parsing reads up to the matching end tag, so the parser ends past this element even when
		// a child fails. Once inactive, later children are skipped but still consumed. Reaching
		// the end of the document deactivates the screenlet.
		for (;;) {
			try {
				type = parser.next();
			} catch (Exception e) {
				// A read error returns false without calling onLoaded.
				return false;
			}

			tagName = parser.getName();
			// The type test comes first because getName is null for text events.
			if (type == XmlPullParser.END_TAG && tagName.equalsIgnoreCase(tag)) {
				// finished parsing
				break;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				active = false;
				break;
			} else if (active && type == XmlPullParser.START_TAG) {
				try {
					active = parseChild(tagName, parser);
				} catch (Exception e) {
					e.printStackTrace();
					active = false;
				}
				// off this screenlet
				if (!active)
					Log.e("OSLW2.5.3", "Screenlet.init() component <" + tagName + "> init fail");
			}
		}
		// child parsing done
		onLoaded();
		return active;
	}

	public final void drawItem(ScreenletItem item, Canvas canvas) {
		// Locking the item keeps its drawable and bounds from changing mid-draw against other code
		// holding the same lock.
		synchronized (item) {
			final Drawable drawable = item.getDrawable();
			if (drawable == null)
				return;

			final Rect itemRect = item.getRect();
			int dx = posX + WallpaperEngine.offsetX, dy = posY + WallpaperEngine.offsetY;
			int x1, y1, x2, y2;

			// A pinned screenlet draws at its fixed screen position and ignores the wallpaper
			// offset.
			if (isPinned()) {
				dx = fixedPosition.x;
				dy = fixedPosition.y;
			}

			x1 = dx + itemRect.left;
			y1 = dy + itemRect.top;
			x2 = dx + itemRect.right;
			y2 = dy + itemRect.bottom;

			// BitmapStore hands one drawable to every item with the same bitmap name. Filter and
			// alpha are therefore set on every draw rather than left over from another item.
			if (tint != 0) {
				drawable.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
			} else {
				drawable.clearColorFilter();
			}

			// With fading off, the drawable is drawn at maxAlpha whatever alpha holds.
			if (fadeSpeed == 0) {
				drawable.setAlpha(maxAlpha);
			} else {
				drawable.setAlpha(alpha);
			}

			drawable.setBounds(x1, y1, x2, y2);
			// Save and restore keep the rotation from carrying over to the next item drawn.
			canvas.save();

			// Spin takes precedence over static rotation. Both pivot on the screenlet centre, not
			// on the item's.
			if (spin != 0) {
				canvas.rotate(angle, dx + width / 2, dy + height / 2);
			} else if (rotation != 0) {
				canvas.rotate(rotation, dx + width / 2, dy + height / 2);
			}

			drawable.draw(canvas);
			canvas.restore();
		}
	}

	/** set attached component as package:class string */
	public final void setComponent(String component) {
		this.component = component;
	}

	/**
	 * scale screenlet around its center relative to its initial size, keeping it
	 * inside the screen
	 * 
	 * @param scale
	 *            the scale factor
	 */
	public boolean zoom(float scale) {
		// New sizes come from the initial size, not the current one, so zooms don't compound:
		// initWidth 200 at scale 1.5 gives 300. A result larger than the screen on either axis is
		// refused.
		int newWidth = (int) (initWidth * scale);
		int newHeight = (int) (initHeight * scale);

		if (newWidth > WallpaperEngine.screenWidth || newHeight > WallpaperEngine.screenHeight)
			return false;

		// The offset added here is subtracted again below, so the centre is kept: posX 100, width
		// 200 and newWidth 300 give newX 50.
		int centerX = posX + width / 2 + WallpaperEngine.offsetX;
		int centerY = WallpaperEngine.offsetY + posY + height / 2;
		int newX = centerX - newWidth / 2 - WallpaperEngine.offsetX;
		int newY = centerY - newHeight / 2 - WallpaperEngine.offsetY;

		// Clamping keeps the whole screenlet on screen.
		if (newX < 0)
			newX = 0;
		if (newY < 0)
			newY = 0;
		if (newX + newWidth >= WallpaperEngine.screenWidth)
			newX = WallpaperEngine.screenWidth - newWidth;
		if (newY + newHeight >= WallpaperEngine.screenHeight)
			newY = WallpaperEngine.screenHeight - newHeight;

		width = newWidth;
		height = newHeight;

		// scale items from their initial bounds
		if (active && items != null) {
			for (int i = 0; i < items.size(); ++i) {
				ScreenletItem item = (ScreenletItem) items.get(i);
				// Items also scale from their home bounds, so they always match the initial layout
				// times scale.
				Rect rect = item.getHomeRect();
				rect.left = (int) (rect.left * scale);
				rect.top = (int) (rect.top * scale);
				rect.right = (int) (rect.right * scale);
				rect.bottom = (int) (rect.bottom * scale);
				item.setBounds(rect);
			}
		}

		posX = newX;
		posY = newY;
		this.scale = scale;
		return true;
	}

	/** Screenlet tick event */
	public void tick() {
		// default fade animator
		if (fadeSpeed != 0) {
			// Alpha bounces between 0 and maxAlpha, reversing direction at each end.
			alpha += fadeSpeed * fadeDirection;
			if (alpha > maxAlpha) {
				alpha = maxAlpha;
				fadeDirection = -1;
			} else if (alpha < 0) {
				alpha = 0;
				fadeDirection = 1;
			}
		}

		// case spin
		if (spin != 0) {
			// The angle resets to 0 instead of wrapping, so spin 7 from 357 jumps to 0 rather than
			// 4.
			if ((angle += spin) >= 360 || angle <= -360)
				angle = 0;
		}

		// do screenlet motion
		if (isMoving()) {
			// Bouncing uses the magnitude of the velocity. The direction lives in dirX and dirY.
			if (!wrap) {
				// bouncing
				posX += dirX * Math.abs(velocity.x);
				posY += dirY * Math.abs(velocity.y);
				// In shuttle mode, touching any edge reverses both axes, so the screenlet runs
				// back along the same line.
				if (shuttle) {
					// bouncing shuttle, create edge limits
					if (posX <= 0 || posX + width >= WallpaperEngine.screenWidth || posY <= 0
							|| posY + height >= WallpaperEngine.screenHeight) {
						dirX *= -1;
						dirY *= -1;
					}
				} else {
					// bouncing in-screen
					if (posX <= 0)
						dirX = 1;
					else if (posX + width >= WallpaperEngine.screenWidth)
						dirX = -1;

					if (posY <= 0)
						dirY = 1;
					else if (posY + height >= WallpaperEngine.screenHeight)
						dirY = -1;
				}
			} else {
				// wrapping
				posX += velocity.x;
				posY += velocity.y;
				// Exact equality relies on computeShuttleEnds stepping from the current position
				// in whole velocity steps. The ends must be recomputed whenever position or
				// velocity changes.
				if (shuttle) {
					// shuttle
					if (posX == shuttleEnd.x && posY == shuttleEnd.y) {
						posX = shuttleStart.x;
						posY = shuttleStart.y;
					}
				} else {
					// Without shuttle, the screenlet re-enters from the opposite edge once it is
					// fully off screen.
					if (posX + width < 0)
						posX = WallpaperEngine.screenWidth;
					else if (posX > WallpaperEngine.screenWidth)
						posX = -width;

					if (posY + height < 0)
						posY = WallpaperEngine.screenHeight;
					else if (posY > WallpaperEngine.screenHeight)
						posY = -height;
				}
			}
		}
	}

	/** invoked if became active/inactive state */
	public void onStateChanged(boolean activated) {
	}

	/** activate or deactivate this screenlet */
	public final void setActive(boolean active) {
		this.active = active;
		onStateChanged(active);
	}

	/** handle a tap on this screenlet, returns true if handled */
	public boolean onTouch(int offX, int offY) {
		// allowsMask(1) is false only when a sound is attached and flag 1 is set, and that is the
		// only case in which a tap plays the sound.
		boolean touched = false;

		// case onTap sound
		if (!allowsMask(1)) {
			playSound();
			touched = true;
		}

		// case quick launcher single tap
		if (WallpaperEngine.shortcutMode == 1) {
			launchComponent();
			touched = true;
		}

		// check for double tap if exist
		if ((System.currentTimeMillis() - lastTapTime) < 500) {
			// Mode 2 launches only on a tap within 500 ms of the previous one. Mode 1 above
			// launches on every tap.
			if (WallpaperEngine.shortcutMode == 2) {
				launchComponent();
				touched = true;
			}
		}

		// This is updated on every tap, so three quick taps launch twice in mode 2.
		lastTapTime = System.currentTimeMillis();
		return touched;
	}

	/**
	 * return true if no sound is attached or the mask flag is not set in the
	 * global sound flags
	 */
	public boolean allowsMask(int maskFlag) {
		return soundName == null || (WallpaperEngine.soundFlags & maskFlag) == 0;
	}

	// screenlet last movement
	double lastX = 0, lastY = 0;
	int mode = 0;
	int altMode = 1;

	/** invoked on touch release */
	public void onRelease() {
	}

	/**
	 * invoked on dragging screenlet, returns true if handled
	 * 
	 * @param x
	 *            touch x
	 * @param y
	 *            touch y
	 */
	public boolean onDrag(int x, int y) {
		return false;
	}

	/**
	 * relative resize (enlarge/shrink) screenlet with specified amount of
	 * difference size
	 * 
	 * @param dx
	 *            desired difference in width
	 * @param dy
	 *            desired difference in height
	 */
	public final boolean resizeBy(int dx, int dy) {
		// do resize from center
		int newWidth = width + dx;
		int newHeight = height + dy;
		// Half the change comes off each side to keep the centre: dx 20 moves posX left by 10. The
		// ratios use the old size.
		int newX = posX - (int) (dx / 2f), newY = posY - (int) (dy / 2f);
		float widthRatio = (float) newWidth / width;
		float heightRatio = (float) newHeight / height;

		// check if size is acceptable, ie dimension safe check
		if (newWidth > WallpaperEngine.screenWidth || newHeight > WallpaperEngine.screenHeight)
			return false;

		// set everything first
		width = newWidth;
		height = newHeight;
		posX = newX;
		posY = newY;

		// do scale bounds process if some items exist
		if (active && items != null) {
			// do scale
			for (int i = 0; i < items.size(); ++i) {
				ScreenletItem item = (ScreenletItem) items.get(i);
				// Unlike zoom, items scale from their current bounds, so repeated resizes
				// compound. Each *= also truncates to int: left 15 by 1.1 gives 16.
				Rect rect = item.getRect();
				rect.left *= widthRatio;
				rect.top *= heightRatio;
				rect.right *= widthRatio;
				rect.bottom *= heightRatio;
				item.setBounds(rect);
			}
		}

		return true;
	}

	/** plays the sound unless masked by flag 4, returns true if played */
	public boolean tryPlaySound() {
		// The sound plays only when one is attached and flag 4 is set in the global sound flags.
		if (allowsMask(4))
			return false;

		playSound();
		return true;
	}

	/**
	 * compute shuttle start and end points just outside the screen along the
	 * velocity line
	 */
	public void computeShuttleEnds() {
		if (!isMoving() || !wrap || !shuttle)
			return;

		// The walk starts from the current position, so call this after the screenlet is placed
		// and its velocity is set.
		int vx = velocity.x, vy = velocity.y, x = posX, y = posY;

		// The loop ends because isMoving guarantees a nonzero step. It stops at the first step
		// that is fully off screen.
		for (;;) {
			x += vx;
			y += vy;

			if (x + width < 0 || x > WallpaperEngine.screenWidth || y + height < 0 || y > WallpaperEngine.screenHeight)
				break;
		}

		shuttleEnd.x = x;
		shuttleEnd.y = y;

		// The start is found the same way, walking backwards.
		vx *= -1;
		vy *= -1;
		x = posX;
		y = posY;

		for (;;) {
			x += vx;
			y += vy;

			if (x + width < 0 || x > WallpaperEngine.screenWidth || y + height < 0 || y > WallpaperEngine.screenHeight)
				break;
		}

		shuttleStart.x = x;
		shuttleStart.y = y;
	}

	public final void addItem(ScreenletItem item) {
		if (items == null)
			items = new Vector();
		items.add(item);
	}

	/** screenlet rect without screen offset */
	public final Rect getRect() {
		// These are wallpaper coordinates without the offset. getBounds gives screen coordinates.
		return new Rect(posX, posY, posX + width, posY + height);
	}

	public final Rect getBounds() {
		int left = posX + WallpaperEngine.offsetX;
		int top = posY + WallpaperEngine.offsetY;
		int right = posX + WallpaperEngine.offsetX + width;
		int bottom = posY + height + WallpaperEngine.offsetY;

		// A pinned screenlet reports its fixed screen position instead.
		if (isPinned()) {
			left = fixedPosition.x;
			top = fixedPosition.y;
			right = fixedPosition.x + width;
			bottom = fixedPosition.y + height;
		}

		return new Rect(left, top, right, bottom);
	}

	public final Point getVelocity() {
		// This returns the live Point, so changing it moves the screenlet.
		return velocity;
	}

	public final void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public final void pinPosition() {
		// This stores the current on-screen position, which stays put when the wallpaper offset
		// changes.
		fixedPosition.x = posX + WallpaperEngine.offsetX;
		fixedPosition.y = posY + WallpaperEngine.offsetY;
	}

	public final void restorePosition() {
		// Each axis is restored independently. Either way, the pin is cleared afterwards.
		if (fixedPosition.x < 0 && fixedPosition.y < 0)
			return;

		if (fixedPosition.x >= 0)
			posX = fixedPosition.x - WallpaperEngine.offsetX;
		if (fixedPosition.y >= 0)
			posY = fixedPosition.y - WallpaperEngine.offsetY;
		fixedPosition.x = fixedPosition.y = -1;
	}

	/** return true if this Screenlet has a velocity */
	public final boolean isMoving() {
		return velocity.x != 0 || velocity.y != 0;
	}

	/** true if fixed pos */
	public final boolean isPinned() {
		return fixedPosition.x >= 0 && fixedPosition.y >= 0;
	}

	public final Point getFixedPosition() {
		return fixedPosition;
	}

	/** get height of this screenlet component */
	public final int getHeight() {
		return height;
	}

	/** get width of this screenlet component */
	public final int getWidth() {
		return width;
	}

	public final void setVelocityX(int x) {
		this.velocity.x = x;
	}

	public final void setVelocityY(int y) {
		this.velocity.y = y;
	}

	public final String getTag() {
		return tag;
	}

	public final void setFadeSpeed(int fadeSpeed) {
		this.fadeSpeed = fadeSpeed;
	}

	public final void setFixedPosition(int x, int y) {
		this.fixedPosition.x = x;
		this.fixedPosition.y = y;
	}

	public final WallpaperEngine getHost() {
		return host;
	}

	/** return scale factor */
	public final float getScale() {
		return this.scale;
	}

	/** return true if confirmable and the engine loading flag is set */
	public final boolean isConfirmable() {
		return WallpaperEngine.loading && confirmable;
	}

	/** return amount of item within this screenlet */
	public final int getItemCount() {
		return items != null ? items.size() : 0;
	}

	/** get item within particular index. Null if not found */
	public final ScreenletItem getItemAt(int index) {
		// A negative index is not checked, and Vector.get throws for it.
		return items == null || index >= items.size() ? null : (ScreenletItem) items.get(index);
	}

	public final int getSpin() {
		return this.spin;
	}

	public final int getTint() {
		return this.tint;
	}

	/** return the absolute rotation angle */
	public final int getRotation() {
		return rotation;
	}

	/** return true if this screenlet is hidden */
	public final boolean isHidden() {
		return hidden;
	}

	/** return max alpha */
	public final int getMaxAlpha() {
		return maxAlpha;
	}

	/** set max alpha, also resets the current alpha */
	public final void setMaxAlpha(int maxAlpha) {
		// Resetting alpha restarts any fade from the new maximum.
		this.maxAlpha = maxAlpha;
		this.alpha = maxAlpha;
	}

	/** return fade speed */
	public final int getFadeSpeed() {
		return this.fadeSpeed;
	}

	public final void setTint(int tint) {
		this.tint = tint;
	}

	/** return attached component as package:class string */
	public final String getComponent() {
		return this.component;
	}

	/**
	 * rotate image by absolute amount
	 * 
	 * @param byAngle
	 *            the absolute angle
	 */
	public final void setRotation(int byAngle) {
		this.rotation = byAngle;
	}

	/**
	 * set spinning speed per tick. Zero disables spinning
	 */
	public final void setSpin(int byAmount) {
		this.spin = byAmount;
	}

}
