/*
 * Comparator over File objects using a directory flag, then the absolute path.
 */
package com.sylerix.diy;

import java.io.File;
import java.util.Comparator;

final class FileComparator implements Comparator {
	final OSLWSelectFolder owner;

	FileComparator(OSLWSelectFolder selectFolder) {
		this.owner = selectFolder;
	}

	// Directories sort before files; otherwise by path, ignoring case.
	public final int compare(Object o1, Object o2) {
		File file1 = (File) o1;
		File file2 = (File) o2;

		int type1 = file1.isDirectory() ? 1 : 0;
		int type2 = file2.isDirectory() ? 1 : 0;

		// Directory versus file gives 0 - 1 = -1, putting the directory first; equal flags fall
		// through to the path compare.
		return type1 != type2 ? type2 - type1 : file1.getAbsolutePath()
				.compareToIgnoreCase(file2.getAbsolutePath());
	}
}
