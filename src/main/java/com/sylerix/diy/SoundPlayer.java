package com.sylerix.diy;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;
import java.util.Hashtable;

/**
 * Sound collection handler: loads the sound files of a wallpaper directory
 * into a SoundPool and plays them by file name
 */
public final class SoundPlayer {
	private String directory;
	SoundPool pool;
	private Hashtable sounds;

	public SoundPlayer(Context context, String directory) {
		this.directory = directory;
		// Up to 8 streams play at once. Beyond that, SoundPool stops a lower-priority stream.
		this.pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		this.sounds = new Hashtable();
	}

	/** load a sound file of the directory, returns its sound id or null on failure */
	public final Integer load(String fileName) {
		// SoundPool loads asynchronously, so a returned id may not play until its load completes.
		// An id of 0 means failure.
		int id = pool.load(directory + File.separator + fileName, 1);
		if (id <= 0)
			return null;

		// The key is the file name as passed, so play must use the same name. Loading it again
		// replaces the id.
		sounds.put(fileName, Integer.valueOf(id));
		return Integer.valueOf(id);
	}

	/** play a loaded sound, loop as SoundPool loops (0 once, -1 forever) */
	public final void play(String name, int loop, float volume) {
		Integer id = (Integer) sounds.get(name);
		if (id != null)
			pool.play(id.intValue(), volume, volume, 1, loop, 1.0f);
	}

	public final int loadedCount() {
		return sounds.size();
	}

	public final void release() {
		sounds.clear();
		// After release the pool cannot be used again. Make a new SoundPlayer instead.
		pool.release();
	}
}
