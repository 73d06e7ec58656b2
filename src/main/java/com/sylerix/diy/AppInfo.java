/*
 * Immutable record of one app entry: its label, package name, class name and icon are set once in
 * the constructor and read back through package-private getters.
 */
package com.sylerix.diy;

import android.graphics.drawable.Drawable;

final class AppInfo {
	private final String label;
	private final String packageName;
	private final String className;
	private final Drawable icon;

	AppInfo(String label, String packageName, String className, Drawable icon) {
		this.label = label;
		this.packageName = packageName;
		this.className = className;
		this.icon = icon;
	}

	final String getLabel() { return label; }

	final String getPackageName() { return packageName; }

	final String getClassName() { return className; }

	final Drawable getIcon() { return icon; }
}
