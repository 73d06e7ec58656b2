/*
 * Immutable value for one comment row; the comment list shows its toString.
 */
package com.sylerix.diy;

/**
 * One user's comment and rating of a wallpaper.
 */
final class UserComment {
	final String username;
	final String comment;
	final int rate;
	final String ratetime;

	UserComment(final String username, final String comment, final int rate, final String ratetime) {
		this.username = username;
		this.comment = comment;
		this.rate = rate;
		this.ratetime = ratetime;
	}

	@Override
	public final String toString() {
		// For user "demo" with rate 4 and time "t", the first line reads "demo (4) t" and the
		// comment follows on a second line.
		return username + " (" + rate + ") " + ratetime + "\n" + comment;
	}
}
