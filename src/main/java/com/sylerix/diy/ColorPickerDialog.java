/*
 * Shows a color picker as a dialog. The constructor records the callback and the starting color.
 * onCreate then builds a ColorPickerView that starts from that color, uses black as its default,
 * and is wired to a listener holding this dialog.
 */
package com.sylerix.diy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {
	/**
	 * Package-visible, so classes in this package that are given the dialog can reach the
	 * callback.
	 */
	ValueCallback callback;
	private int defaultColor;
	private int initialColor;
	String title;

	public ColorPickerDialog(Context context, ValueCallback callback, String title, int initialColor) {
		super(context);

		this.callback = callback;
		this.title = title;
		this.initialColor = initialColor;
		this.defaultColor = Color.BLACK;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ChoiceDialogListener listener = new ChoiceDialogListener(this);
		setContentView(new ColorPickerView(getContext(), listener, initialColor, defaultColor));
		setTitle(R.string.settings_bg_color_dialog);
	}
}
