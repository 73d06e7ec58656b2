/*
 * Input filter allowing only letters and digits.
 */
package com.sylerix.diy;

import android.text.InputFilter;
import android.text.Spanned;

final class AlphanumericInputFilter implements InputFilter {
	final OSLWRegister owner;

	AlphanumericInputFilter(OSLWRegister register) {
		this.owner = register;
	}

	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest,
			int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(source.charAt(i))) {
				// One disallowed character rejects the whole inserted range, so pasting "ab-1"
				// adds nothing.
				return "";
			}
		}

		// Null keeps the source as typed.
		return null;
	}
}
