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
		while (engine.animating && engine.animationThread.getId() == Thread.currentThread().getId()) {
			long t0 = System.currentTimeMillis();
			try {
				// tick all layers
				for (int i = 0; engine.layers != null && i < engine.layers.size(); i++) {
					Screenlet pscr = (Screenlet) engine.layers.get(i);
					if (!pscr.getSelected() && !pscr.isConfirmable())
						pscr.tick();
				}
			} catch (Exception x) {}
			// sleep till next tick if needed
			long tdelta = System.currentTimeMillis() - t0;
			long tpause = 1000 / WallpaperEngine.stepSize - tdelta;
			if (tpause < 0)
				tpause = 0;
			try {
				Thread.sleep(tpause);
			} catch (Exception x) {}
		}
		DrawUtils.logDebug("**** animaitonThread ended ****");
	}
}
