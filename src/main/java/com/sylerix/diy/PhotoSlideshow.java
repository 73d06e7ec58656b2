/*
 * Shows photos inside one rectangle of a screenlet through two off-screen bitmaps. Drawing goes to
 * the back buffer picked by currentBackIndex, and showFrame hands that buffer to the photo item
 * and flips bufferToShow. showNextPhoto loads a photo from a local path or a downloaded cache file
 * and may apply a randomly chosen color matrix; runTransition then animates from the shown buffer
 * to the new bitmap with one of eleven effects, or draws it at once. erasePhoto runs a forced
 * transition to a freshly painted wallpaper background, and stopTransition lets it cut short a
 * running non-forced animation. parseChild and computeShuttleEnds set the photo rectangle and
 * allocate the buffers, so they must run before any drawing.
 */
package com.sylerix.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;

/**
 * Screenlet whose items come from the "background", "photobmp" and "cover" sections, plus up to
 * four frame tiles numbered 100 to 103; showNextPhoto and erasePhoto both lock this object, so
 * only one of them draws into the buffers at a time.
 */
public final class PhotoSlideshow extends Screenlet {

	// vars graphics buffer handling
	private int photoLeft;
	/**
	 * Together with photoLeft, the photo rectangle in screen coordinates, read from the photobmp
	 * item's rect; width and height also size both buffers, the scratch bitmap, the caption bitmap
	 * and the erase background.
	 */
	private int photoTop;
	private int photoWidth;
	private int photoHeight;
		
	/**
	 * Last loaded and filtered photo; in a non-forced transition it is the target bitmap, which
	 * runTransition recycles once the animation ends.
	 */
	private Bitmap currentBitmap;
	/**
	 * Set only from a "globalmode" element whose value attribute is exactly "1".
	 */
	private boolean globalMode;
	
	/**
	 * parseChild matches element names against these without regard to case, and the matched index
	 * becomes the item's number, so "photobmp" becomes item 1, the item that showFrame updates.
	 */
	private String[] sectionNames = { "background","photobmp","cover" };
	/**
	 * Shared by all drawing; fadeTransition changes its alpha and loadPhotoBitmap changes its text
	 * size, color and style.
	 */
	Paint paint = new Paint();

	/**
	 * Double buffer: bufferToShow indexes the buffer currently handed to the photo item, and the
	 * other one is drawn into.
	 */
	Bitmap[] bufBitmap = new Bitmap[2];	
	Canvas[] bufCanvas = new Canvas[2];
	
	/**
	 * Created on first use by flipTransition at photo size and reused by later flips.
	 */
	Bitmap bmpScratch = null;
	Canvas canvasScratch = null;
	/**
	 * Always 0 or 1; only showFrame changes it.
	 */
	int bufferToShow = 0;
	/**
	 * Working rectangles reset from the old and new layouts before each draw, so the saved layouts
	 * themselves are never altered by a step.
	 */
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	/**
	 * Passed to every drawWallpaper call.
	 */
	private Matrix newMatrix = new Matrix();
	private Rect oldSrcRect = new Rect();
	private Rect oldDstRect = new Rect();
	private Rect newSrcRect = new Rect();
	private Rect newDstRect = new Rect();
	
	/**
	 * Gives the 3D rotation used by flipTransition; each step saves and restores it, so the
	 * rotation does not build up between steps.
	 */
	private Camera camera = new Camera();
	private Matrix cameraMatrix = new Matrix();
	/**
	 * 20 by 20 square centered in the photo area, set in computeShuttleEnds.
	 */
	private RectF spotRect = new RectF();
	   
	// vars for fading
	private boolean firstDraw = true;
	/**
	 * Milliseconds slept after each transition frame; with 20 steps a transition takes at least
	 * 200 ms plus drawing time.
	 */
	private int FADE_DELAY = 10;
	// set by erasePhoto; a transition that is not forced stops drawing frames while it is true
	private volatile boolean stopTransition = false;
	/**
	 * Cleared just before a decode is tried and set again only when loadPhotoBitmap's outer catch
	 * runs.
	 */
	private boolean loadError = true;
	
	/**
	 * Frame tile drawables for the left, top, right and bottom edges, built in parseChild.
	 */
	private BitmapDrawable[] drawables = new BitmapDrawable[4];
	
	/**
	 * Worker started by showNextPhoto while a web photo loads; it is replaced by a new Thread on
	 * each such call.
	 */
	private Thread pictureThread = null;
	/**
	 * Cleared by stopWorker; while it is true, onTouch starts no erase.
	 */
	boolean pictureThreadRunning = false;
	private Runnable pictureRunnable =  new SlideshowWorker(this);
	/**
	 * Built by onTouch and rebuilt once a previous erase thread has finished.
	 */
	private Thread eraseThread = null;
	private Runnable eraseRunnable =  new EraseWorker(this);	
	
	public PhotoSlideshow(String name) {
		super(name);
	}
	
	/**
	 * Returns the buffer that is not shown: bufferToShow 0 gives 1 and 1 gives 0.
	 */
	final int currentBackIndex() {
		return (bufferToShow != 0) ? 0 : 1;
	}
	
	// sets the new bitmap for the select background
	final void showFrame() {
		// Wraps the back buffer in a new drawable and sets it on item 1 while holding that item's
		// lock.
		int nextBackIndex = currentBackIndex();
		BitmapDrawable tmpDrawable = new BitmapDrawable(host.getContext().getResources(), bufBitmap[nextBackIndex]);
		ScreenletItem item = getItem(1);
		synchronized (item) {
			item.setDrawable(tmpDrawable);
		}
		// Flipping the index makes the buffer just shown the front one, so the next frame is drawn
		// into the other buffer.
		bufferToShow = nextBackIndex;
	}

	/**
	 * Asks the worker to end and waits at most 200 ms; if no worker was ever started pictureThread
	 * is null, and the resulting exception is swallowed like any other.
	 */
	private void stopWorker() {
		pictureThreadRunning = false;
		try {
			pictureThread.join(200);
		}
		catch (Exception e) {;}
	}

	/**
	 * Instant transition: draws the target with the new layout into the back buffer and shows it
	 * in one frame.
	 */
	private void drawFullFrame(Bitmap bitmap) {
		// draw the new bitmap to the background... instant
		srcRect.set(newSrcRect);
		dstRect.set(newDstRect);
		bufCanvas[currentBackIndex()].drawBitmap(bitmap, srcRect, dstRect, paint);					
		showFrame();
	}

	// draws the bitmap into the back buffer, optionally with the animation frame for the current time, and shows it
	void drawBufferFrame(Bitmap bitmap, boolean animate) {
		Canvas c = bufCanvas[currentBackIndex()];
		c.drawBitmap(bitmap, 0, 0, paint);
		if (animate) {
			// Milliseconds within the current second divided by 250, giving an icon frame of 0 to
			// 3 that changes every quarter second; for example a clock ending in 730 ms gives
			// frame 2.
			long frame = System.currentTimeMillis() % 1000 / 250;
			DrawUtils.drawOverlayIcon(host.getContext(), c, paint, (int) frame);
		}
		showFrame();
	}

	/**
	 * Copies the shown buffer as the starting image, builds the target (the loaded photo, or the
	 * wallpaper when forced), computes the scaled layouts for both, runs one randomly chosen
	 * effect, and recycles both bitmaps.
	 */
	private void runTransition(Bitmap bitmap, boolean forced) {

		// A mutable copy, so the wallpaper can be painted into it and the buffers can keep
		// changing during the animation without touching the starting image.
		Bitmap oldBitmap = bufBitmap[bufferToShow].copy(bufBitmap[bufferToShow].getConfig(), true);

		Bitmap bmTarget = null;
		if (oldBitmap != null) {			
			// Only before the first transition, the wallpaper behind the photo area is painted
			// into the starting image, so the first photo comes in over the wallpaper. The x
			// position is photoLeft plus fixedPosition.x minus offsetX when a fixed position is
			// set, otherwise photoLeft plus posX; for example photoLeft 30, fixedPosition.x 100
			// and offsetX 40 give 90.
			if (firstDraw) {
				Canvas c = new Canvas(oldBitmap);
				// draw wallpaper (offset is in here)
				host.drawWallpaper(c, photoLeft + ((fixedPosition.x >= 0) ? fixedPosition.x - WallpaperEngine.offsetX : posX), photoTop + ((fixedPosition.y >= 0) ? fixedPosition.y - WallpaperEngine.offsetY : posY), rotation, paint, newMatrix);	
				firstDraw = false;
			}

			// Forced (erase) target: a photo-sized RGB_565 bitmap holding the wallpaper; if it
			// cannot be created or drawn, the method returns without drawing any frame.
			if (forced) {			
				try { 
					DrawUtils.logDebug("create erase background");
					bmTarget = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);				
					Canvas c = new Canvas(bmTarget);
					// draw wallpaper (offset is in here)
					host.drawWallpaper(c, photoLeft + ((fixedPosition.x >= 0) ? fixedPosition.x - WallpaperEngine.offsetX : posX), photoTop + ((fixedPosition.y >= 0) ? fixedPosition.y - WallpaperEngine.offsetY : posY), rotation, paint, newMatrix);
					DrawUtils.logDebug("erase background drawn");
					if (bmTarget == null) return;
				}
				catch (OutOfMemoryError e) {return;}
				catch (Exception e) {return;}
			}
			else bmTarget = bitmap;

			// computeScaleLayout returns eight ints, the source left, top, right and bottom
			// followed by the destination left, top, right and bottom, unpacked in that order
			// below.
			int[] rects = DrawUtils.computeScaleLayout(1, oldBitmap.getWidth(), oldBitmap.getHeight(), photoWidth, photoHeight);
			oldSrcRect.left = rects[0];
			oldSrcRect.top = rects[1];
			oldSrcRect.right = rects[2];
			oldSrcRect.bottom = rects[3];
			oldDstRect.left = rects[4];
			oldDstRect.top = rects[5];
			oldDstRect.right = rects[6];
			oldDstRect.bottom = rects[7];

			// Same layout for the target, which may differ in size from the starting image.
			rects = DrawUtils.computeScaleLayout(1, bmTarget.getWidth(), bmTarget.getHeight(), photoWidth, photoHeight);
			newSrcRect.left = rects[0];
			newSrcRect.top = rects[1];
			newSrcRect.right = rects[2];
			newSrcRect.bottom = rects[3];
			newDstRect.left = rects[4];
			newDstRect.top = rects[5];
			newDstRect.right = rects[6];
			newDstRect.bottom = rects[7];
			
			// photoTransition is a semicolon-separated list of effect numbers, and one is picked
			// at random for each transition; for example "1;4;8" picks fade, wipe left or flip
			// horizontal left. An empty list gives 0, a number outside 1 to 11 draws instantly,
			// and a non-numeric entry throws NumberFormatException out of this method.
			int transition = 0;
			if (WallpaperEngine.photoTransition.length() > 0) {
				String[] transitions = WallpaperEngine.photoTransition.split(";");
				transition = Integer.parseInt(transitions[DrawUtils.nextRandom(transitions.length)]);
			} 
			
			switch (transition) {
			case 0: // none (instant)
				drawFullFrame(bmTarget);
				break;	
			case 1: // fade
				fadeTransition( forced, oldBitmap, bmTarget);
				break;
			case 2: // inset
				insetTransition( forced, oldBitmap, bmTarget);				
				break;
			case 3: //zoom
				zoomTransition( forced, oldBitmap, bmTarget);				
				break;
			case 4: // wipe left
				wipeTransition( forced, oldBitmap, bmTarget, true);				
				break;
			case 5: // wipe right
				wipeTransition( forced, oldBitmap, bmTarget, false);				
				break;
			case 6: //slide up
				slideTransition( forced, oldBitmap, bmTarget, true);				
				break;			    
			case 7: //slide down
				slideTransition( forced, oldBitmap, bmTarget, false);				
				break;			    
			case 8: // flip horizontal left
				flipTransition( forced, oldBitmap, bmTarget, true, false);				
				break;			    
			case 9: // flip horizontal right
				flipTransition( forced, oldBitmap, bmTarget, true, true);				
				break;			    							
			case 10: // flip vertical up
				flipTransition( forced, oldBitmap, bmTarget, false, true);				
				break;			    							
			case 11: // flip vertical down
				flipTransition( forced, oldBitmap, bmTarget, false, false);				
				break;			    							
			default:
				drawFullFrame(bmTarget);				
				break;
			}
			// In the non-forced case bmTarget is the caller's bitmap, so currentBitmap is recycled
			// here as well.
			if (bmTarget != null) bmTarget.recycle();
			if (oldBitmap != null) oldBitmap.recycle();  
		}
	}
	 
	/**
	 * Cross-fade: each step draws the old image with falling alpha and then the new one with
	 * rising alpha, and the last step draws only the new image at full alpha.
	 */
	private void  fadeTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget) {
		// With 5 steps deltaAlpha is 51: step 0 draws the old image at 204 and the new at 51, and
		// step 4 draws the new image at 255.
		float deltaAlpha = 255F / WallpaperEngine.photoTransitionStep;

		for (int i=0; i<WallpaperEngine.photoTransitionStep; i++) {
			if (stopTransition && !forced) break;
			paint.setAlpha(255);
			if (i+1 < WallpaperEngine.photoTransitionStep) {
				paint.setAlpha(255-(int)((i+1)*deltaAlpha));					
				srcRect.set(oldSrcRect);
				dstRect.set(oldDstRect);
				bufCanvas[currentBackIndex()].drawBitmap(oldBitmap, srcRect, dstRect, paint);		
				paint.setAlpha((int)((i+1)*deltaAlpha));					
			}
			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);
			bufCanvas[currentBackIndex()].drawBitmap(bmTarget, srcRect, dstRect, paint);
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}	

	// slide picture up(true) or down(false)
	private void slideTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget, boolean direction) {
		// The old image slides out by delta per step, while the new one moves in by delta2 per
		// step from the opposite edge.
		float delta = ((float)oldDstRect.height()) / ((float)WallpaperEngine.photoTransitionStep);
		float delta2 = ((float)newDstRect.height()) / ((float)WallpaperEngine.photoTransitionStep);

		for (int i=0; i<WallpaperEngine.photoTransitionStep; i++) {
			if (stopTransition && !forced) break;

			srcRect.set(oldSrcRect);					
			dstRect.set(oldDstRect);
			// Each step offsets the saved layout by (i+1)*delta, so the rounding error of one step
			// does not carry into the next.
			if (direction) {
				// up
				dstRect.top    = (int) (dstRect.top    - delta * (i + 1)); 
				dstRect.bottom = (int) (dstRect.bottom - delta * (i + 1));					
			}
			else {
				// down
				dstRect.top    = (int) (dstRect.top    + delta * (i + 1)); 
				dstRect.bottom = (int) (dstRect.bottom + delta * (i + 1));					
			}
			// draw old
			bufCanvas[currentBackIndex()].drawBitmap(oldBitmap, srcRect, dstRect, paint);	


			// draw new			
			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);
			// Up: the new top starts one height below and rises by delta2 per step; for height 400
			// and 4 steps the tops are 300, 200, 100 and then exactly 0 on the last step. Down
			// mirrors this through the bottom edge, which ends at the full height.
			if (direction) {
				// up
				dstRect.top    = (i+1==WallpaperEngine.photoTransitionStep) ? 0 : (newDstRect.height() - (int)(delta2 * (i + 1))); 
				dstRect.bottom = dstRect.top + newDstRect.height();					
			}
			else {
				// down
				dstRect.bottom = (i+1==WallpaperEngine.photoTransitionStep) ? newDstRect.height() : (int)(delta2 * (i + 1)); 
				dstRect.top    = dstRect.bottom - newDstRect.height();					
			}
			bufCanvas[currentBackIndex()].drawBitmap(bmTarget, srcRect, dstRect, paint);
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}

	/**
	 * Flip: the first loop turns the old image from 0 to 90 degrees and the second turns the new
	 * image from 270 to 360 degrees, and sign negates every angle to reverse the turn.
	 */
	private void  flipTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget, boolean horizontalAxis, boolean positive) {
		if (bmpScratch == null) {
			bmpScratch = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);				
			canvasScratch = new Canvas(bmpScratch);
		}
		// With 10 steps half is 5 and each step adds 18 degrees, giving 0, 18, 36, 54 and then
		// exactly 90 on the last step of the first loop. An odd step count drops one step, and
		// fewer than 2 steps makes half 0, so neither loop runs.
		int half = (WallpaperEngine.photoTransitionStep / 2);
		float degreesEachStep = 90F / (half);
		int sign = positive ? 1 : -1;

		// 0 - 90 degrees (old image)
		for (int i=0; i<half; i++) {
			if (stopTransition && !forced) break;

			srcRect.set(oldSrcRect);					
			dstRect.set(oldDstRect);

			// Saves and restores the camera around each rotation, so every step turns from zero
			// instead of adding to the last angle.
			camera.save();
			camera.translate(0F, 0F, 0F);			
			if (horizontalAxis) {
				camera.rotateY( sign * (((i+1) < half) ? 0F + (i * degreesEachStep) : 90F));
			}
			else {
				camera.rotateX( sign * (((i+1) < half) ? 0F + (i * degreesEachStep) : 90F));
			}
			camera.getMatrix(cameraMatrix);
			camera.restore();			

			// Moves the rotation pivot from the canvas origin to the center of the image's
			// destination rectangle.
			cameraMatrix.preTranslate(-dstRect.exactCenterX(),-dstRect.exactCenterY());
			cameraMatrix.postTranslate(dstRect.exactCenterX(),dstRect.exactCenterY());		

			// currentBackIndex does not change until showFrame, so every back-buffer call in this
			// step uses this same buffer.
			int next = currentBackIndex();
			bufCanvas[next].drawBitmap(oldBitmap, srcRect, dstRect, paint);  

			// copy the frame to the scratch bitmap, then redraw the wallpaper behind the flip
			canvasScratch.drawBitmap(bufBitmap[next], 0, 0, paint);					
			// After the image frame has been copied to scratch, the back buffer is repainted with
			// the wallpaper so the turned picture shows over the wallpaper and not over its own
			// unturned copy.
			host.drawWallpaper(bufCanvas[currentBackIndex()], photoLeft + ((fixedPosition.x >= 0) ? fixedPosition.x - WallpaperEngine.offsetX : posX), photoTop + ((fixedPosition.y >= 0) ? fixedPosition.y - WallpaperEngine.offsetY : posY), rotation, paint, newMatrix);

			// Only the scratch copy goes through the camera matrix; save and restore keep the
			// matrix off later drawing on this canvas.
			bufCanvas[currentBackIndex()].save();					
			bufCanvas[currentBackIndex()].concat(cameraMatrix); 
			bufCanvas[currentBackIndex()].drawBitmap(bmpScratch, 0,0, paint);					
			bufCanvas[currentBackIndex()].restore();					
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}

		// 270 - 360 degrees (new image)
		for (int i=0; i<half; i++) {
			if (stopTransition && !forced) break;

			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);

			camera.save();
			camera.translate(0F, 0F, 0F);			
			if (horizontalAxis) {
				// Starts at 270 degrees, which is edge-on like 90, so the new image appears where
				// the old one vanished and ends flat at 360.
				camera.rotateY( sign * (((i+1) < half) ? 270F + (i * degreesEachStep) : 270F + 90F));
			}
			else {
				camera.rotateX( sign * (((i+1) < half) ? 270F + (i * degreesEachStep) : 270F + 90F));
			}
			camera.getMatrix(cameraMatrix);
			camera.restore();			

			cameraMatrix.preTranslate(-dstRect.exactCenterX(),-dstRect.exactCenterY());
			cameraMatrix.postTranslate(dstRect.exactCenterX(),dstRect.exactCenterY());		

			int next = currentBackIndex();
			bufCanvas[next].drawBitmap(bmTarget, srcRect, dstRect, paint);					

			// copy the frame to the scratch bitmap, then redraw the wallpaper behind the flip
			canvasScratch.drawBitmap(bufBitmap[next], 0, 0, paint);					
			host.drawWallpaper(bufCanvas[currentBackIndex()], photoLeft + ((fixedPosition.x >= 0) ? fixedPosition.x - WallpaperEngine.offsetX : posX), photoTop + ((fixedPosition.y >= 0) ? fixedPosition.y - WallpaperEngine.offsetY : posY), rotation, paint, newMatrix);					

			bufCanvas[currentBackIndex()].save();					
			bufCanvas[currentBackIndex()].concat(cameraMatrix); 
			bufCanvas[currentBackIndex()].drawBitmap(bmpScratch, 0,0, paint);					
			bufCanvas[currentBackIndex()].restore();					
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}

	// zoom new image after the old image
	private void zoomTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget) {
		// Zoom: the new image grows from the center of the area by half a step of width and height
		// per step, drawn over the full old image.
		float deltaX = (float)newDstRect.width() / (float)WallpaperEngine.photoTransitionStep; 
		deltaX = deltaX / 2F; 
		float deltaY = (float)newDstRect.height() / (float)WallpaperEngine.photoTransitionStep;
		deltaY = deltaY / 2F; 
		// With width 400 and 4 steps deltaX is 50, so the new image spans 150 to 250, then 100 to
		// 300, then 50 to 350, and on the last step it uses its full layout.
		int centerX = newDstRect.width()  / 2; 
		int centerY = newDstRect.height() / 2;

		for (int i=0; i<WallpaperEngine.photoTransitionStep; i++) {
			if (stopTransition && !forced) break;
			srcRect.set(oldSrcRect);					
			dstRect.set(oldDstRect);
			bufCanvas[currentBackIndex()].drawBitmap(oldBitmap, srcRect, dstRect, paint);

			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);
			if ((i + 1) < WallpaperEngine.photoTransitionStep) {
				dstRect.left = centerX - (int)(deltaX * (i+1)); 
				dstRect.right  = (int)(deltaX * (i+1)) + centerX;
				dstRect.top = centerY - (int)(deltaY * (i+1)); 
				dstRect.bottom  = (int)(deltaY * (i+1)) + centerY;				
			}
			bufCanvas[currentBackIndex()].drawBitmap(bmTarget, srcRect, dstRect, paint);					
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}	

	// left (true) or right(false)
	private void wipeTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget, boolean direction) {
		// Horizontal counterpart of slideTransition: the old image moves out by delta per step and
		// the new one enters by delta2 per step from the opposite side.
		float delta = ((float)oldDstRect.width()) / (float)WallpaperEngine.photoTransitionStep;
		float delta2 = ((float)newDstRect.width()) / (float)WallpaperEngine.photoTransitionStep;

		for (int i=0; i<WallpaperEngine.photoTransitionStep; i++) {
			if (stopTransition && !forced) break;
			// set old rects to old bitmap rects
			srcRect.set(oldSrcRect);					
			dstRect.set(oldDstRect);
			if (direction) {
				// left
				dstRect.left     = (int)(dstRect.left    - delta * (i + 1)); 
				dstRect.right = (int)(dstRect.right - delta * (i + 1));					
			}
			else {
				// right
				dstRect.left     = (int)(dstRect.left    + delta * (i + 1)); 
				dstRect.right = (int)(dstRect.right + delta * (i + 1));					
			}
			bufCanvas[currentBackIndex()].drawBitmap(oldBitmap, srcRect, dstRect, paint);		

			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);
			// Left: the new left edge starts one width to the right and reaches 0 on the last
			// step; right mirrors this through the right edge, which ends at the full width.
			if (direction) {
				// left
				dstRect.left    = (i+1==WallpaperEngine.photoTransitionStep) ? 0 : (newDstRect.width() - (int)(delta2 * (i + 1))); 
				dstRect.right = dstRect.left + newDstRect.width();					
			}
			else {
				// right
				dstRect.right    = (i+1==WallpaperEngine.photoTransitionStep) ? newDstRect.width() : (int)(delta2 * (i + 1)); 
				dstRect.left = dstRect.right - newDstRect.width();					
			}
			bufCanvas[currentBackIndex()].drawBitmap(bmTarget, srcRect, dstRect, paint);
			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}	

	/**
	 * Downloads the url into a cache file and returns it, or null on a non-200 reply or any
	 * failure, in which case the partial file is deleted.
	 */
	private File cacheRemoteFile(String url) {
		String cacheName = url.substring(7);
		cacheName = cacheName.replaceAll("/", "_") + ".cache";
		DrawUtils.ensureDirectoryExists(WallpaperEngine.cacheDir, true);
		File cacheFile = new File(WallpaperEngine.cacheDir + File.separator + cacheName);
		// An empty file left by an earlier attempt is removed first.
		if (cacheFile.length() == 0) cacheFile.delete();			

		FileOutputStream fOut = null;
		InputStream is = null;

		try {			
			HttpResponse response = DrawUtils.executeGet(url);
			if (response.getStatusLine().getStatusCode() == 200) {
				response.getEntity().getContentLength();
				is = response.getEntity().getContent();
				// read from the stream and write to the file
				fOut = new FileOutputStream(cacheFile);
				byte[] buf = new byte[2048];
				int read;

				Bitmap b1 = Bitmap.createBitmap(bufBitmap[bufferToShow]);

				// read returns -1 at the end of the stream, so the loop also keeps going through
				// reads of zero bytes.
				while ((read = is.read(buf)) >= 0) {
					if (read > 0) fOut.write(buf, 0, read);
				}
				is.close();
				fOut.close();
				if (b1 != null ) b1.recycle();
				return cacheFile;
			}
			else {
				return null;
			}
		} 
		catch (Exception e) {
			// Any exception from the request or the copy ends up here.
			try { cacheFile.delete(); }
			catch (Exception e1) { }
			return null;
		}
		finally {
			// Closes both streams again, which also covers a failure between opening and the
			// normal close.
			try {
        		if (is != null) is.close();
        	}
        	catch (Exception e2) {}
        	try {
            	if (fOut != null) fOut.close();
            }
        	catch (Exception e2) {}
		}
	}

	/**
	 * Inset: the full new image is drawn first, then the old image on top with every edge moved
	 * inward by one more delta each step, until the last step, which shows only the new image.
	 */
	private void insetTransition(boolean forced, Bitmap oldBitmap, Bitmap bmTarget) {
		float deltaX = ((float)oldDstRect.width()) / ((float)WallpaperEngine.photoTransitionStep);
		float deltaY = ((float)oldDstRect.height()) / ((float)WallpaperEngine.photoTransitionStep);

		for (int i=0; i<WallpaperEngine.photoTransitionStep; i++) {
			if (stopTransition && !forced) break;

			// draw the whole new bitmap first
			srcRect.set(newSrcRect);					
			dstRect.set(newDstRect);
			bufCanvas[currentBackIndex()].drawBitmap(bmTarget, srcRect, dstRect, paint);

			// With width 400 and 4 steps deltaX is 100, so the first step draws the old image 200
			// pixels wide.
			if ((i + 1) < WallpaperEngine.photoTransitionStep) {
				// old bitmap on top, shrinking towards the center
				srcRect.set(oldSrcRect);					
				dstRect.set(oldDstRect);

				dstRect.left   = dstRect.left + (int)(deltaX * (i + 1)); 
				dstRect.right  = dstRect.right - (int)(deltaX * (i + 1));
				dstRect.top    = dstRect.top + (int)(deltaY * (i + 1)); 
				dstRect.bottom = dstRect.bottom - (int)(deltaY * (i + 1));

				bufCanvas[currentBackIndex()].drawBitmap(oldBitmap, srcRect, dstRect, paint);	
			}


			showFrame();
			try {Thread.sleep(FADE_DELAY);} catch (Exception e) {;}					
		}
	}

	// loads the photo from a local path or an http url; a null path gives a caption bitmap
	private Bitmap loadPhotoBitmap(String path) {
		// Ends as null when the decode fails or any exception or out-of-memory error occurs.
		Bitmap bitmap = null;
		try { 
			// no photo found yet: fill the bitmap with some text
			if (path == null) {		
				// A null path gives a black, photo-sized caption bitmap; these paint settings stay
				// on the shared paint afterwards.
				bitmap = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);
				Canvas c = new Canvas(bitmap);
				c.drawColor(0xFF000000);
				paint.setStyle(Paint.Style.FILL_AND_STROKE); 
				paint.setTextSize(20);
				paint.setColor(0xFF808080);
				paint.getFontMetrics();

				// Sources 1 and 2 get their own caption, and any other value uses the local one.
				Context ctx = host.getContext();
				String caption = "";
				switch (WallpaperEngine.photoSource) {
				case 0: // local photo
					caption = ctx.getString(R.string.nophoto);
					break;
				case 1: // picasa
					caption = ctx.getString(R.string.nophoto_picasa);
					break;
				case 2: // flickr
					caption = ctx.getString(R.string.nophoto_flickr);
					break;
				default:
					caption = ctx.getString(R.string.nophoto);
					break;
				}
				// For sources 1 and 2 the caption adds the keyword when photoWebSource is 0 and
				// the username otherwise.
				if (WallpaperEngine.photoSource == 1 || WallpaperEngine.photoSource == 2) {
					if (WallpaperEngine.photoWebSource == 0) {
						caption += " " + ctx.getString(R.string.photo_web_keyword_title) + ": " + WallpaperEngine.photoWebKeyword;
					}
					else {						
						caption += " " + ctx.getString(R.string.photo_web_username_title) + ": " + WallpaperEngine.photoWebUsername;
					}
				}
				StaticLayout textLayout;
				// Wraps the caption to the photo width and centers each line.
				textLayout = new StaticLayout(caption, new TextPaint(paint), photoWidth,
						Layout.Alignment.ALIGN_CENTER, 1, 1, true);

				// Draws the text block starting a third of the way down the bitmap.
				c.save();
				c.translate(0, photoHeight/3);
				textLayout.draw(c);
				c.restore();
				return bitmap;
			}

			// user has local photo configured
			if (!(path.startsWith("http://"))) {	
				// sample size for the photo area
				int inSampleSize = DrawUtils.calculateSampleSize(path, photoWidth, photoHeight);
				
				// decode bitmap
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Down-samples the decode to fit the photo area; decodeFile returns null for data
				// it cannot decode.
				options.inSampleSize = inSampleSize;
				// Cleared before the decode, so it stays false even when decodeFile returns null.
				loadError = false;				
				bitmap = BitmapFactory.decodeFile(path, options);				
			}
			else {
				// online photo: download to the cache file and decode it
				InputStream in = null;
				// On a failed download cacheRemoteFile returns null, FileInputStream then throws,
				// the inner catch swallows it, and the method returns null.
				File cacheFile = null;
				try {
					cacheFile = cacheRemoteFile(path);
					in = new FileInputStream(cacheFile);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Purgeable pixels allow the system to reclaim memory from the decoded bitmap.
					options.inPurgeable = true;
					loadError = false;
					bitmap = BitmapFactory.decodeStream(in, null, options);
				}
				catch (OutOfMemoryError e) {
				}
				catch (Exception e) {
				}
				finally {
					try {
						if (in != null) in.close();           		
					} 
					catch (Exception e2) {}
					try {
						// The cache file is deleted after every decode attempt, so each download
						// is read only once.
						if (cacheFile != null) cacheFile.delete();        
					} 
					catch (Exception e2) {}
				}
			}         	
		}
		catch (OutOfMemoryError e) {
			// Out-of-memory and other failures are logged, mark loadError and give null.
			DrawUtils.logDebug("SLPhoto.loadPhotoBmp out of memory "
					+ "exp=" + e.toString());
			loadError = true;
			bitmap = null;
		}
		catch (Exception e) {
			DrawUtils.logDebug("SLPhoto.loadPhotoBmp "
					+ "exp=" + e.toString());
			loadError = true;
			bitmap = null;
		}
		return bitmap;
	}

	// call on both event (touch and onsingle event)
	
	@Override
	public final boolean onTouch(int x, int y) {
		// Returns true whenever the erase path is taken, even if an erase thread is already
		// running; the result of super.onTouch is ignored.
		boolean handled = true;
		super.onTouch(x, y);
		
		// Erasing on touch is only allowed when photoTouchErase is 1 and no worker thread is
		// running.
		if ( (WallpaperEngine.photoTouchErase == 1) && (!pictureThreadRunning) ) {
			if (eraseThread == null) eraseThread = new Thread(eraseRunnable);
			// A Java thread can be started only once, so a finished erase thread is replaced by a
			// new one before starting.
			if (!eraseThread.isAlive()) {
				if (eraseThread.getState() != Thread.State.NEW) 
					eraseThread = new Thread(eraseRunnable);
				DrawUtils.logDebug("onsingletap: start erasethread");
				eraseThread.start();
			}
		}
		else 
			handled = false;
		
		return handled;
	}

	@Override	
	public final void onLoaded() {
	}

	// parsing the XML element
	@Override
	public final boolean parseChild(String currentName, XmlPullParser parser) {

		try {
			// read global mode
			if ("globalmode".equalsIgnoreCase(currentName)) {
				// A "globalmode" element sets the flag and falls through to return false, since
				// only section elements return true.
				globalMode = "1".equals(parser.getAttributeValue(null, "value"));
			}
			else {
				// Any name not among sectionNames returns false.
				int i = DrawUtils.indexOfIgnoreCase(currentName, sectionNames);
				if (i >= 0) {
					// The section's index in sectionNames becomes the item's number.
					ScreenletItem item = new ScreenletItem(this, i, parser);
					addItem(item);

					// The photo frame option adds four gradient tiles along the edges of the photo
					// rectangle.
					if ((i == 1) && (WallpaperEngine.photoFrame == 1)) {
						ScreenletItem tile;
						Rect r = item.getRect();
						photoLeft = r.left;
						photoTop = r.top;
						photoWidth = r.width();
						photoHeight = r.height();

						// 10 by 1 bitmaps for the left and right edges and 1 by 10 bitmaps for the
						// top and bottom edges, so each gradient runs across its strip's 10-pixel
						// width.
						Bitmap[] tileBitmaps = new Bitmap[4];
						tileBitmaps[0] = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
						tileBitmaps[1] = Bitmap.createBitmap(1, 10, Bitmap.Config.ARGB_8888);
						tileBitmaps[2] = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
						tileBitmaps[3] = Bitmap.createBitmap(1, 10, Bitmap.Config.ARGB_8888);
						for (int j=0;j<4;j++) {
							drawables[j] = new BitmapDrawable(tileBitmaps[j]);
						}

						Canvas[] tileCanvas = new Canvas[4];
						for (int j=0;j<4;j++) {
							tileCanvas[j] = new Canvas(drawables[j].getBitmap());
						}

						Paint tilePaint = new Paint();
						tilePaint.setColor(WallpaperEngine.photoFrameColor);
						tilePaint.setStyle(Paint.Style.STROKE);
						tilePaint.setStrokeWidth(3f);

						// Alpha falls as 255/(j+1): 255 at j 0, 127 at j 1 and 25 at j 9. The
						// right and bottom tiles are drawn from the opposite end, so every tile is
						// strongest at the outer edge of the photo.
						for (int j=0; j<10;j++) {
							tilePaint.setAlpha(255 / (j+1));
							tileCanvas[0].drawLine(j, 0, j, 1, tilePaint); 
							tileCanvas[1].drawLine(0, j, 1, j, tilePaint); 
							tileCanvas[2].drawLine(9- j, 0, 9 - j, 1, tilePaint);
							tileCanvas[3].drawLine(0, 9 - j, 1, 9 - j, tilePaint);
						}

						// Tiles 100 to 103 are the left, top, right and bottom strips, each 10
						// pixels thick; computeShuttleEnds sets the same bounds again after
						// resizing.
						tile = new ScreenletItem(this, 100, drawables[0], photoLeft, photoTop, 10, photoHeight);
						addItem(tile);
						tile = new ScreenletItem(this, 101, drawables[1], photoLeft, photoTop, photoWidth, 10);
						addItem(tile);
						tile = new ScreenletItem(this, 102, drawables[2], photoLeft + photoWidth - 10, photoTop, 10, photoHeight);
						addItem(tile);
						tile= new ScreenletItem(this, 103, drawables[3], photoLeft, photoTop + photoHeight - 10, photoWidth, 10);
						addItem(tile);
					}
					return true;
				}
			}
		}
		catch (Exception e)
		{
			;
		}
		// Also reached when any exception occurs while building the items.
		return false;
	}

	@Override
	public final void onRelease() {
		// Recycles both buffers and the scratch bitmap; an error on one does not stop the others.
		try { if (bufBitmap[0] != null) bufBitmap[0].recycle(); } catch (Exception e) {;}
		try { if (bufBitmap[1] != null) bufBitmap[1].recycle(); } catch (Exception e) {;}
		try { if (bmpScratch != null) bmpScratch.recycle(); } catch (Exception e) {;}

	}
	
	@Override
	public final void computeShuttleEnds() {
		// Shrinks the screenlet by twice photoBorder in each dimension, for example by 10 pixels
		// when the border is 5, and then reads the photo rectangle again from the resized item.
		try {
			// make inward the size of the border
			// border used if no picture primarily. Adjust photo frame and background to go inside adjusted area
			resizeBy(WallpaperEngine.photoBorder * 2 * -1, WallpaperEngine.photoBorder * 2 * -1);

			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// Throws when item 1 is missing, and the catch below then skips the rest, including
			// allocating the buffers.
			Rect r = getItem(1).getRect();
			photoLeft = r.left;
			photoTop = r.top;
			photoWidth = r.width();
			photoHeight = r.height();

			// if frame around the photo, we need to reposition the frame tiles
			ScreenletItem tile = getItem(100);
			// Tiles exist only when parseChild built the frame, so each one is checked for null.
			if (tile != null) tile.setBounds(photoLeft, photoTop, 10, photoHeight);
			tile = getItem(101);
			if (tile != null) tile.setBounds(photoLeft, photoTop, photoWidth, 10);
			tile = getItem(102);
			if (tile != null) tile.setBounds(photoLeft + photoWidth - 10, photoTop, 10, photoHeight);
			tile = getItem(103);
			if (tile != null) tile.setBounds(photoLeft, photoTop + photoHeight - 10, photoWidth, 10);

			// A 20 by 20 square centered in the photo; for width 300 it spans 140 to 160.
			spotRect.left = photoWidth / 2 - 10;
			spotRect.right = spotRect.left + 20;
			spotRect.top = photoHeight / 2 - 10;
			spotRect.bottom = spotRect.top + 20;

			// Both buffers are allocated at photo size here and nowhere else in this class.
			for (int i = 0; i<bufBitmap.length;i++) {
				bufBitmap[i] = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.RGB_565);				
				bufCanvas[i] = new Canvas(bufBitmap[i]);
			}
		}
		catch (OutOfMemoryError e) {
			DrawUtils.logDebug("SLPhoto.initDone: out of memory "
					+ "exp:" + e.toString());
		}
		catch (Exception e) {
			DrawUtils.logDebug("SLPhoto.initDone: "
					+ "exp:" + e.toString());
		}
	}	

	// loads the next photo, applies the configured effect and runs the transition to it
	public synchronized void showNextPhoto() {
		String path = null;		         
		try {	
			// web source with a next photo: run the worker thread while the photo is loading
			if ((WallpaperEngine.photoSource != 0) && (host.getPhotoPlayer().hasNextPhoto())) {
				pictureThread = new Thread(pictureRunnable);
				pictureThreadRunning = true;
				pictureThread.start();
			} 
			// we get the "current" path
			path = host.getPhotoPlayer().nextPhotoPath(); 

			// no photo available yet
			if ("".equals(path))	{
				// An empty path means no photo is available yet, and the finally block still stops
				// the worker.
				DrawUtils.logDebug( "next photo empty, just return");			
				return;
			}

			// get photo (might lead to caching etc)
			currentBitmap = loadPhotoBitmap(path);

			// filter the bitmap
			if (WallpaperEngine.photoEffect.length() > 0) {
				// photoEffect is a semicolon-separated list of row numbers, one picked at random,
				// and a non-numeric entry throws.
				String[] effects = WallpaperEngine.photoEffect.split(";");
				int filterNum = Integer.parseInt(effects[DrawUtils.nextRandom(effects.length)]);
				Bitmap source = currentBitmap;
				ColorMatrix colorMatrix = new ColorMatrix();
				// Rows are ColorMatrix arrays in the 4 by 5 layout, where each output channel is a
				// weighted sum of R, G, B and A plus an offset, clamped to 0 to 255; for example
				// row 4 doubles every color channel, so 100 becomes 200 and 200 becomes 255.
				colorMatrix.set(new float[][] {
						new float[0],
						{ 0.5f, 0.5f, 0.5f, 0f, 0f,
								0.5f, 0.5f, 0.5f, 0f, 0f,
								0.5f, 0.5f, 0.5f, 0f, 0f,
								0f, 0f, 0f, 1f, 0f },
						{ 0.393f, 0.769f, 0.189f, 0f, 0f,
								0.349f, 0.686f, 0.168f, 0f, 0f,
								0.272f, 0.534f, 0.131f, 0f, 0f,
								0f, 0f, 0f, 1f, 0f,
								0f, 0f, 0f, 0f, 1f },
						{ -1f, 0f, 0f, 0f, 255f,
								0f, -1f, 0f, 0f, 255f,
								0f, 0f, -1f, 0f, 255f,
								0f, 0f, 0f, 1f, 0f },
						{ 2f, 0f, 0f, 0f, 0f,
								0f, 2f, 0f, 0f, 0f,
								0f, 0f, 2f, 0f, 0f,
								0f, 0f, 0f, 1f, 0f },
						{ 0.5f, 0f, 0f, 0f, 0f,
								0f, 0.5f, 0f, 0f, 0f,
								0f, 0f, 0.5f, 0f, 0f,
								0f, 0f, 0f, 1f, 0f },
						{ -1f, 0f, 0f, 0f, 255f,
								0f, -1f, 0f, 0f, 255f,
								0f, 0f, -1f, 0f, 255f,
								-1f, -1f, -1f, 1f, 255f } }[filterNum]);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
				// create a mutable copy and draw it onto itself through the filter
				Bitmap filtered = source.copy(source.getConfig(), true);
				Paint filterPaint = new Paint();
				filterPaint.setColorFilter(filter);
				// Draws the mutable copy onto itself through the filter, then recycles the
				// unfiltered source and uses the copy.
				new Canvas(filtered).drawBitmap(filtered, 0, 0, filterPaint);
				source.recycle();
				currentBitmap = filtered;
			}
			// make sure its done
			stopWorker();
			// Comes after the worker has been stopped, with up to 200 ms of waiting.
			if (currentBitmap != null) {						
				// Cleared here so that a flag left set by an earlier erase does not cut short this
				// transition.
				stopTransition = false;
				runTransition(currentBitmap, false);				
			} 			
			else
				DrawUtils.logDebug("SLPhoto.goNext(): "
						+ "unable to loadphotobmp" );
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Stops the worker on every exit, including the early return and any exception.
			stopWorker();
		}		
	}

	// erase: forced transition from the current photo back to the wallpaper
	public void erasePhoto() {
		// Set before taking the lock, so a non-forced transition holding the lock stops at its
		// next step and releases it; the flag stays set until the next showNextPhoto clears it.
		stopTransition = true;
		synchronized (this) {
			// A forced transition ignores stopTransition and animates from the current photo to
			// the wallpaper.
			runTransition(null, true);
		}
	}
}
