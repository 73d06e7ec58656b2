/*
 * Runnable that calls configurePreferences on the OSLWSettings screen given at construction.
 */
package com.sylerix.diy;

final class SettingsWorker implements Runnable {
	final OSLWSettings owner;

	SettingsWorker(OSLWSettings settings) {
		this.owner = settings;
	}

	public final void run() {
		this.owner.configurePreferences();
	}
}
