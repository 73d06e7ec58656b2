package com.sylerix.diy;

// Loads the default wallpaper into an engine of its own to learn its sounds, photos and templates.
final class BackgroundThreadTask implements Runnable {
	final OSLWSettings owner;

	BackgroundThreadTask(OSLWSettings settings) {
		this.owner = settings;
	}

	public final void run() {
		WallpaperEngine engine = new WallpaperEngine(this.owner);
		// Runs on this thread, so the screen is not blocked while the wallpaper loads.
		engine.reload();
		this.owner.hasSound = engine.getSoundCount() > 0;
		this.owner.photoCount = engine.getPhotoCount();
		this.owner.templates = WallpaperEngine.getTemplate();
		this.owner.templateCount = WallpaperEngine.getTotalCount();
		// The counts above are filled in before the UI callback runs and reads them.
		engine.close();
		this.owner.runOnUiThread(this.owner.worker);
	}
}
