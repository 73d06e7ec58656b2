/*
 * Runnable that asks the preview surface to redraw itself each time it runs.
 */
package com.sylerix.diy;

final class SurfaceUpdateRunnable implements Runnable {
	
	SurfaceUpdateRunnable(OSLWPreviewSurface s) { surface = s; }
	final OSLWPreviewSurface surface;
	   
	public final void run() {
		surface.redraw();
	}
}
