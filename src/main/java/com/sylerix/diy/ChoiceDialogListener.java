package com.sylerix.diy;

/**
 * Listens for color choice on a ColorPickerDialog.
 * Calls the ColorPickerDialog callback listener and exits the dialog.
 * @see ColorPickerDialog
 */
final class ChoiceDialogListener implements ValueCallback {
	final ColorPickerDialog dialog;

	ChoiceDialogListener(ColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void apply(int val) {
		// The callback gets the value before the dialog is dismissed.
		dialog.callback.apply(val);
		dialog.dismiss();
	}
}
