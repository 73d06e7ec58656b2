package com.sylerix.diy;

import android.graphics.Typeface;

import java.io.File;
import java.util.Hashtable;

/**
 * Font collection handler for storing and retrieving all Typefaces from cache
 */
public final class FontStore {
	private String directory;
	private Hashtable typefaces;

	public FontStore(String directory) {
		this.directory = directory;
	}

	/** return particular typeface from store, loading it on first use */
	public final Typeface getTypeface(String name) {
		if (name == null || name.length() == 0)
			return null;

		if (typefaces == null)
			typefaces = new Hashtable();

		// Only typefaces that were created are cached. A null result is tried again on the next
		// call.
		Typeface typeface = (Typeface) typefaces.get(name);
		if (typeface == null) {
			// The path is the directory, the platform separator, then the name.
			typeface = Typeface.createFromFile(directory + File.separator + name);
			if (typeface == null)
				return null;

			// cache
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}
