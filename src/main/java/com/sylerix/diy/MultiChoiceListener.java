/*
 * Stores each item's checked state from a multi-choice dialog in the preference's selected array,
 * indexed by the item's position.
 */
package com.sylerix.diy;

import android.content.DialogInterface;

final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener  {
	
	MultiChoiceListener(ListPreferenceMultiSelect p) { preference = p; }
	final ListPreferenceMultiSelect preference;

	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		preference.selected[which] = isChecked;
	}
}
