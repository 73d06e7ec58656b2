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

		Typeface tf = (Typeface) typefaces.get(name);
		if (tf == null) {
			tf = Typeface.createFromFile(directory + File.separator + name);
			if (tf == null)
				return null;

			// cache
			typefaces.put(name, tf);
		}
		return tf;
	}
}
