/*
 * Keeps a list preference whose value can name several entries at once, stored as the chosen entry
 * values joined by semicolons. Before the dialog opens, the saved string is split and matched
 * against the entry values to mark flags in the shared selected array. That array is handed to the
 * multi-choice list as its checked state. When the dialog is confirmed, the flagged values are
 * joined back into one string and saved.
 */
package com.sylerix.diy;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceMultiSelect extends ListPreference {
    /**
     * One flag per entry, at the same index as getEntries and getEntryValues, so its length must
     * follow the entries array.
     */
    boolean[] selected;

    public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

        CharSequence[] entries = getEntries();
        // Sized from the entries declared in the XML attributes, so the flags start all false and
        // index-aligned with the entries.
        selected = new boolean[entries.length];
    }

    /**
     * Sets the flag of each entry whose value appears in the saved string. For example, a saved
     * "a; c" with entry values {a,b,c} gives flags [true,false,true]. It never sets a flag to
     * false.
     */
    private void restoreSelection() {
        CharSequence[] entryValues = getEntryValues();
        String savedValue = getValue();
        String[] values;

        // A null or empty saved value means nothing is chosen, so no flags are set.
        if (savedValue == null || "".equals(savedValue)) {
            values = null;
        }
        else {
            values = savedValue.split(";");
        }

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                // Trimmed so spaces around the separators still match the stored entry values.
                String entryValue = values[i].trim();

                for (int j = 0; j < entryValues.length; j++) {
                    if (entryValues[j].equals(entryValue)) {
                        selected[j] = true;
                        // Only the first entry with a matching value is marked.
                        break;
                    }
                }            
            }
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        CharSequence[] entryValues = getEntryValues();

        if (positiveResult && entryValues != null) {
            StringBuffer value = new StringBuffer();

            for (int i = 0; i < entryValues.length; i++) {
                if (selected[i]) {
                    value.append(entryValues[i]).append(";");
                }
            }

            // The listener is given the joined buffer, which still has its trailing separator.
            if (callChangeListener(value)) {
                String result = value.toString();

                if (result.length() > 0) {
                    // Drops the trailing ";", so flags [true,false,true] over {a,b,c} are saved as
                    // "a;c". If nothing is chosen, the empty string is saved as is.
                    result = result.substring(0, result.length()-1);
                }
                setValue(result);
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // The saved value must be applied to the flags before they are handed to the builder as
        // the initial checked items.
        restoreSelection();
        builder.setMultiChoiceItems(entries, selected, new MultiChoiceListener(this));
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        // Replacing the entries discards all selections and resizes the flags to the new count.
        selected = new boolean[entries.length];
    }

}
