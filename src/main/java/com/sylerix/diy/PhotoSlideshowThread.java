package com.sylerix.diy;

import java.util.Vector;

/**
 * Slideshow thread for main engine.
 */
final class PhotoSlideshowThread implements Runnable {
	final WallpaperEngine engine;

	PhotoSlideshowThread(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		DrawUtils.logDebug("**** photoThread started ****");
		Vector playList = new Vector(); // keep track of photo playlist order for random playback
		// The playlist is built once at start, so layers added or shown later are not picked up by
		// this thread.
		for (int i = 0; engine.layers != null && i < engine.layers.size(); i++) {
			Screenlet layer = (Screenlet) engine.layers.get(i);
			if ("photo".equalsIgnoreCase(layer.getTag()) && !layer.isHidden() && !layer.isConfirmable())
				// playlist for photo has only photos in it
				playList.add(new Integer(i));
		}
		int position = 0;
		// photoNextTimeout is in seconds, so 5 gives 5000 ms.
		long delay = WallpaperEngine.photoNextTimeout * 1000L;
		// Exits at once when there is no eligible photo layer, or when another thread replaces
		// this one as engine.photoThread.
		while (playList.size() > 0 && engine.animating && engine.photoThread.getId() == Thread.currentThread().getId()) {
			try {
				if (WallpaperEngine.photoNextRandom == 1) {
					// get randomly if so desired
					position = DrawUtils.nextRandom(playList.size());
				}
				Integer layerIndex = (Integer) playList.get(position);
				((PhotoSlideshow) engine.layers.get(layerIndex.intValue())).showNextPhoto();
				// sleep the time interval to display photo
				long start = System.currentTimeMillis();
				// Sleeps in 100 ms steps so clearing animating ends the wait within about 100 ms.
				while (System.currentTimeMillis() - start < delay && engine.animating) {
					Thread.sleep(100);
				}
				if (engine.photoPlayer.getRemaining() <= 0 && engine.photoPlayer.getState() == 0) {
					// restart the player and stay on the current photo
					engine.photoPlayer.reset();
					engine.photoPlayer.play();
					// A restarted player adds a 1 s pause before the next photo.
					Thread.sleep(1000);
				} else
					position++;
				// Wraps back to the first entry after the last.
				if (position >= playList.size())
					position = 0;
			} catch (Exception e) {}
		}
		DrawUtils.logDebug("**** photoThread ended ****");
	}
}
