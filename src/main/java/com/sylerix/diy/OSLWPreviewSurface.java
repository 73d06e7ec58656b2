/*
 * Renders the wallpaper preview onto a surface and turns touches into layer drags, screen scrolls
 * or taps. Each redraw pass either loads the wallpaper, shows the load error, or draws the
 * engine's layers, then re-posts redrawTask on the activity's handler. A background thread running
 * run() paints a splash screen while loading or running is set. The scroll position lives in
 * WallpaperEngine's static offset fields, which centerOffsets, surfaceChanged and both touch modes
 * rewrite. surfaceChanged records the device size and posts the first redrawTask.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * This class handles the rendering of the preview surface.
 * Since the display-size of the surface may be smaller than the wallpaper
 * layout or the wallpaper itself this class supports screen-scrolling and
 * dragging.
 */
public class OSLWPreviewSurface extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	// fields
	OSLWPreview preview;
	WallpaperEngine engine;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Result of engine.load. 0 means success; any other value is passed to getErrorMessage, and
	 * loading is not tried again.
	 */
	int loadResult;
	/**
	 * Static, so it stays true across instances after the first successful load.
	 */
	static boolean initialized = false;
    /**
     * Volatile because the splash thread reads these flags while the handler thread and the
     * surface callbacks write them.
     */
    public volatile boolean loading;
	public volatile boolean running;

	Handler handler;

	final Runnable redrawTask = new SurfaceUpdateRunnable(this);

	/**
	 * Kept within 0 to getVirtualScreens() - 1 by scrollScreen.
	 */
	private int screenIndex;

	private Context context;
	/**
	 * Pointer position from the previous event, so each move is applied as a delta.
	 */
	private int lastX, lastY;

	// touch events
	private int downX, downY;
	private long downTime;

	// other
	private boolean dragging, wasTopPanelVisible;
	/**
	 * 0 while no edge scroll has happened in the current drag, -1 after scrolling back, 1 after
	 * scrolling forward.
	 */
	private int swipeState;

	/**
	 * Creates the wallpaper-view
	 */
	public OSLWPreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The context must be the OSLWPreview activity, or this cast throws.
		preview = (OSLWPreview)context;
		engine = preview.getEngine();

		handler = preview.getHandler();

		getHolder().addCallback(this);

		loadResult = 0;
	}

	/**
	 * Draws the next frame once the wallpaper is loaded, otherwise loads it
	 * (or shows the load error), then schedules the next redraw.
	 */
	void redraw() {
		if(engine.isLoaded()) {
			Canvas canvas = null;
			SurfaceHolder holder = getHolder();
			try {
				// lockCanvas returns null while the surface isn't ready; that frame is skipped,
				// but the next one is still scheduled.
				canvas = holder.lockCanvas();
				if(canvas != null) {
					// onTouchEvent locks the same holder, so layers can't be moved in the middle
					// of a draw.
					synchronized (holder) {
						engine.drawLayers(canvas);
					}
				}
			}
			finally {
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
		}
		else if(loadResult != 0) {
			// The earlier load failed, so every frame shows the error message instead of trying to
			// load again.
			DrawUtils.drawSplashScreen(preview, paint, getHolder(), engine.getErrorMessage(loadResult));
		}
		else {
			// the splash thread runs while loading is set
			loading = true;
			// The splash thread starts before the blocking load, so a loading screen shows while
			// engine.load runs on this thread.
			new Thread(this).start();
			loadResult = engine.load(preview.getWallpaperName());
			// Clearing loading ends the splash loop unless running is also set.
			loading = false;

			if(loadResult == 0) {
				if(preview.showTips && preview.isEditable())
					preview.showDialog(0);

				centerOffsets();
				initialized = true;
			}

			if(preview.isEditable())
				preview.setTopPanelVisible(true);
			else
				preview.closeEditor();
		}

		// Removing first leaves at most one pending redraw. The delay uses integer division, so a
		// frameRate of 25 gives 40 ms.
		handler.removeCallbacks(redrawTask);
		handler.postDelayed(redrawTask, 1000 / WallpaperEngine.frameRate);
	}

	/**
	 * Helper, which positions the surface on the screen.
	 * A layout that fits the display is centered; a wider layout is
	 * positioned by the current screen index and a higher one is aligned
	 * on the top.
	 */
	final void centerOffsets() {
		// A layout that fits is centered: deviceWidth 480 and screenWidth 320 give offsetX 80.
		if(WallpaperEngine.deviceWidth >= WallpaperEngine.screenWidth)
			WallpaperEngine.offsetX = (WallpaperEngine.deviceWidth - WallpaperEngine.screenWidth) / 2;
		else {
			// With 3 virtual screens, screenIndex 1 gives position 0.5, so screenWidth 960 and
			// deviceWidth 480 give offsetX -240. Index 2 gives -480, which shows the right edge.
			final float position = 1f / (float)(preview.getVirtualScreens() - 1) * (float)screenIndex;
			WallpaperEngine.offsetX = (int)(position * (WallpaperEngine.screenWidth - WallpaperEngine.deviceWidth) * -1.0);
		}

		if(WallpaperEngine.deviceHeight >= WallpaperEngine.screenHeight)
			WallpaperEngine.offsetY = (WallpaperEngine.deviceHeight - WallpaperEngine.screenHeight) / 2;
		else {
            // position is fixed at 0, so offsetY becomes 0 and the layout is top-aligned.
            final float position = 0;
			WallpaperEngine.offsetY = (int)(-1.0 * (WallpaperEngine.screenHeight - WallpaperEngine.deviceHeight) * position);
		}
	}

	/**
	 * Sets running before starting the thread so that it paints the saving splash while
	 * saveLayerState runs. The thread keeps painting it until surfaceDestroyed clears running.
	 */
	public final void startRedraw() {
		handler.removeCallbacks(redrawTask);
		running = true;
		new Thread(this).start();
		engine.saveLayerState();
		loading = false;
	}

	/**
	 * Helper for scrolling to the current screenID.
	 */
	public final void scrollScreen(int direction) {
		// Any negative direction moves back and zero or positive moves forward. At either end,
		// nothing changes.
		if(direction < 0) {
			if(screenIndex > 0) {
				screenIndex --;
				centerOffsets();
			}
		}
		else {
			if(screenIndex < preview.getVirtualScreens() - 1) {
				screenIndex ++;
				centerOffsets();
			}
		}
	}

	/**
	 * Returns the current screen index.
	 */
	public final int getScreenIndex() {
		return screenIndex;
	}

	/**
	 * Handles the touch events on the preview. Dragging is handled in
	 * here and is transferred to the WallpaperEngine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if(preview.isEditable()) {
			// Holds the same lock as redraw while touches change layers or offsets.
			synchronized (getHolder()) {
				int x = (int)event.getX(0);
				int y = (int)event.getY(0);

				engine.stopAnimation();
				engine.setActive(true);

				// touches on the panels are ignored while a layer is selected
				if(engine.getSelectedIndex() >= 0) {
					// While a layer is selected, touches on the top or bottom panel return false,
					// so this view does not consume them.
					if(y <= preview.getTopPanelHeight())
						return false;
					if(y >= getHeight() - preview.getPanelHeight())
						return false;
				}

				switch(event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					engine.clearSelection();
					// Only a touch that hits a layer starts a drag. Otherwise the selection stays
					// cleared.
					engine.selectLayerAt(x, y);
					wasTopPanelVisible = preview.isTopPanelVisible();
					// The panel hides for the gesture, and its earlier state is kept to decide
					// visibility on ACTION_UP.
					preview.setTopPanelVisible(false);

					if(engine.getSelectedIndex() >= 0) {
						dragging = true;
						swipeState = 0;
					}

					downX = x;
					downY = y;
				} break;

				case MotionEvent.ACTION_MOVE: {
					if(dragging) {
						// lastX and lastY are updated after every event, so each move translates
						// the layer by the motion since the previous event.
						int dx = (int)event.getX(0) - lastX;
						int dy = (int)event.getY(0) - lastY;

						engine.translateSelected(dx, dy);

						handler.removeCallbacks(redrawTask);
						// Posting with no delay shows the moved layer at once instead of waiting
						// for the next frame.
						handler.postDelayed(redrawTask, 0);

						// simple detection for drags over the screen boundaries to pull it
						// to the current handler-screen
						int edge = engine.getSelectedEdge();
						// Each move event can scroll another screen while the edge condition
						// holds. swipeState only blocks reversing direction within one drag, and
						// it is reset only on ACTION_DOWN when a layer is hit.
						if(edge < 0 && screenIndex > 0) {
							if(swipeState != 1) {
								scrollScreen(-1);
								swipeState = -1;
							}
						}
						else if(edge > 0 && screenIndex < preview.getVirtualScreens() - 1 && swipeState != -1) {
							scrollScreen(1);
							swipeState = 1;
						}
					}
				} break;

				case MotionEvent.ACTION_UP: {
					boolean changed = false;

					if(!dragging) {
						int dx = x - downX;
						// A swipe wider than half the view scrolls. With a width of 480, dx 250
						// (finger moved right) goes to the previous screen.
						if(Math.abs(dx) > getWidth() / 2) {
							scrollScreen(dx > 0 ? -1 : 1);
							changed = true;
						}
					}

					dragging = false;

					// After a drag the panel shows, after a swipe it returns to its earlier state,
					// and after a plain tap it toggles.
					if(engine.getSelectedIndex() >= 0)
						preview.setTopPanelVisible(true);
					else if(changed)
						preview.setTopPanelVisible(wasTopPanelVisible);
					else
						preview.setTopPanelVisible(!wasTopPanelVisible);
				} break;
				}

				lastX = x;
				lastY = y;

				try {
					// The 16 ms pause throttles event handling to roughly 60 events per second.
					Thread.sleep(16);
				}
				catch(Exception ex) {}

				handled = true;
			}
		}
		else {
			// tap detection
			synchronized (getHolder()) {
				int x = (int)event.getX(0);
				int y = (int)event.getY(0);

				// handle taps and scrolling
				switch(event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					downX = x;
					downY = y;
					downTime = System.currentTimeMillis();
				} break;
				case MotionEvent.ACTION_UP: {
					long time = System.currentTimeMillis();
					// A tap lasts under 1000 ms and moves under 20 px on each axis. The engine
					// gets the down position.
					if(time - downTime < 1000L) {
						int dx = Math.abs(x - downX);
						int dy = Math.abs(y - downY);
						if(dx < 20 && dy < 20)
							engine.onTouchDown(downX, downY);
					}
				} break;

				case MotionEvent.ACTION_MOVE: {
					int dx = (int)event.getX(0) - lastX;
					int dy = (int)event.getY(0) - lastY;

					// Panning only happens when the layout is wider. The offset is clamped to
					// deviceWidth - screenWidth through 0, so 480 and 960 allow -480 through 0.
					if(WallpaperEngine.screenWidth > WallpaperEngine.deviceWidth) {
						int offset = WallpaperEngine.offsetX + dx;
						if(offset < WallpaperEngine.deviceWidth - WallpaperEngine.screenWidth)
							offset = WallpaperEngine.deviceWidth - WallpaperEngine.screenWidth;
						else if(offset > 0)
							offset = 0;

						WallpaperEngine.offsetX = offset;
					}
	
					if(WallpaperEngine.screenHeight > WallpaperEngine.deviceHeight) {
						int offset = WallpaperEngine.offsetY + dy;
						if(offset < WallpaperEngine.deviceHeight - WallpaperEngine.screenHeight)
							offset = WallpaperEngine.deviceHeight - WallpaperEngine.screenHeight;
						else if(offset > 0)
							offset = 0;
	
						WallpaperEngine.offsetY = offset;
					}
				} break;
				}

				lastX = x;
				lastY = y;

				try {
					Thread.sleep(16);
				}
				catch(Exception ex) {}

				handled = true;
			}
		}

		return handled;
	}

	// ----------------------------------------------------------------------------
	// Runnable
	// ----------------------------------------------------------------------------
	@Override
	public void run() {
		// Paints the loading text while loading and the saving text otherwise, until both flags
		// are false.
		while(loading || running) {
			DrawUtils.drawSplashScreen(preview, paint, getHolder(), preview.getString(loading ? R.string.loadlwp : R.string.saving2));

			try {
				Thread.sleep(1000 / WallpaperEngine.frameRate);
			}
			catch(Exception ex) {}
		}
	}

	// ----------------------------------------------------------------------------
	// SurfaceHolder.Callback
	// ----------------------------------------------------------------------------
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {

		WallpaperEngine.deviceWidth = width;
		WallpaperEngine.deviceHeight = height;

		// Offsets reset to 0 here; centerOffsets runs again only after a load or a screen scroll.
		WallpaperEngine.offsetX = 0;
		WallpaperEngine.offsetY = 0;

		handler.postDelayed(redrawTask, 1000 / WallpaperEngine.frameRate);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the redraw loop and saves layer state. Clearing running ends the saving splash
		// thread.
		handler.removeCallbacks(redrawTask);
		engine.saveLayerState();

		running = false;
	}
}
