package com.sylerix.diy;

/**
 * Lets each active layer play its sound once.
 */
final class LayerSoundRunnable implements Runnable {
	final WallpaperEngine engine;

	LayerSoundRunnable(WallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void run() {
		// play sound of non-selected layers if appropriate
		for (int i = 0; engine.layers != null && i < engine.layers.size(); i++) {
			Screenlet layer = (Screenlet) engine.layers.get(i);
			if (!layer.isHidden() && !layer.isConfirmable()) {
				layer.tryPlaySound();
				try {
					Thread.sleep(5);
				} catch (Exception e) {}
			}
		}
	}
}
