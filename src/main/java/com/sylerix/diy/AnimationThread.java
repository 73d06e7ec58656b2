/*
 * Ticks each visible, non-confirmable engine layer at a fixed rate on its own thread until
 * animation stops or another thread replaces it.
 */
package com.sylerix.diy;

/**
 * Animation thread for layer behavior.
 */
final class AnimationThread implements Runnable {
	final WallpaperEngine engine;

	AnimationThread(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		DrawUtils.logDebug("**** animationThread started ****");
		// Comparing thread ids lets the engine retire this loop by assigning a new
		// animationThread.
		while (engine.animating && engine.animationThread.getId() == Thread.currentThread().getId()) {
			long startTime = System.currentTimeMillis();
			try {
				// tick all layers
				for (int i = 0; engine.layers != null && i < engine.layers.size(); i++) {
					Screenlet layer = (Screenlet) engine.layers.get(i);
					if (!layer.isHidden() && !layer.isConfirmable())
						layer.tick();
				}
			} catch (Exception e) {}
			// sleep till next tick if needed
			long elapsed = System.currentTimeMillis() - startTime;
			// Frame budget minus tick time: with stepSize 25 and a 15 ms tick, this sleeps 25 ms.
			long pause = 1000 / WallpaperEngine.stepSize - elapsed;
			if (pause < 0)
				pause = 0;
			try {
				Thread.sleep(pause);
			} catch (Exception e) {}
		}
		DrawUtils.logDebug("**** animaitonThread ended ****");
	}
}
