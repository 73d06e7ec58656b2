/*
 * Runnable that, when run, calls erasePhoto on its slideshow.
 */
package com.sylerix.diy;

final class EraseWorker implements Runnable {

	final PhotoSlideshow slideshow;

	EraseWorker(PhotoSlideshow slideshow) {
		this.slideshow = slideshow;
	}

	@Override
	public final void run() {
		slideshow.erasePhoto();
	}
}
