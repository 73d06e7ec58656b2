package com.sylerix.diy;

import java.io.File;

/**
 * Tidies the cache folder of the ".cache" downloads that the store's
 * previews and the photo slideshow leave behind.
 */
final class PrepareCacheTask implements Runnable
{
	public final void run()
	{
		File[] files = new File(WallpaperEngine.cacheDir).listFiles();
		if (files == null) return;

		for (File file : files)
		{
			if (file.getName().endsWith(".cache")) file.delete();
		}
	}
}
