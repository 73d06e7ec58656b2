package com.sylerix.diy;

import android.graphics.Bitmap;

/**
 * Calls drawBufferFrame with true about every 100 ms while pictureThreadRunning holds, then once
 * more with false.
 */
final class SlideshowWorker implements Runnable {
	final PhotoSlideshow slideshow;

	SlideshowWorker(PhotoSlideshow slideshow) {
		this.slideshow = slideshow;
	}

	@Override
	public final void run() {
		// work on a copy of the current frame bitmap
		Bitmap frameBitmap = Bitmap
				.createBitmap(slideshow.bufBitmap[slideshow.bufferToShow]);
		if (frameBitmap == null)
			return;
		while (slideshow.pictureThreadRunning) {
			slideshow.drawBufferFrame(frameBitmap, true);
			try {
				// Interruption is ignored, so only pictureThreadRunning ends the loop.
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		// final pass after the worker stops
		slideshow.drawBufferFrame(frameBitmap, false);

		// release the copy
		frameBitmap.recycle();
	}
}
