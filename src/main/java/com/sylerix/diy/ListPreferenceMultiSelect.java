package com.sylerix.diy;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceMultiSelect extends ListPreference {
    boolean[] selected;

    public ListPreferenceMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);

        CharSequence[] entries = getEntries();
        selected = new boolean[entries.length];
    }

    private void restoreSelection() {
        CharSequence[] entries = getEntryValues();
        String clist = getValue();
        String[] values;

        if (clist == null || "".equals(clist)) {
            values = null;
        }
        else {
            values = clist.split(";");
        }

        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                String val = values[i].trim();

                for (int j = 0; j < entries.length; j++) {
                    if (entries[j].equals(val)) {
                        selected[j] = true;
                        break;
                    }
                }            
            }
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        CharSequence[] entryvalues = getEntryValues();

        if (positiveResult && entryvalues != null) {
            StringBuffer value = new StringBuffer();

            for (int i = 0; i < entryvalues.length; i++) {
                if (selected[i]) {
                    value.append(entryvalues[i]).append(";");
                }
            }

            if (callChangeListener(value)) {
                String val = value.toString();

                if (val.length() > 0) {
                    val = val.substring(0, val.length()-1);
                }
                setValue(val);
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

        restoreSelection();
        builder.setMultiChoiceItems(entries, selected, new MultiChoiceListener(this));
    }

    @Override
    public void setEntries(CharSequence[] entries) {
        super.setEntries(entries);
        selected = new boolean[entries.length];
    }

}
