package com.sylerix.diy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {
	ValueCallback callback;
	private int color;
	private int value;
	String title;

	public ColorPickerDialog(Context context, ValueCallback callback, String title, int initialColor) {
		super(context);

		this.callback = callback;
		this.title = title;
		this.value = initialColor;
		this.color = 0xff000000;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ChoiceDialogListener l = new ChoiceDialogListener(this);
		setContentView(new ColorPickerView(getContext(), l, value, color));
		setTitle(R.string.settings_bg_color_dialog);
	}
}
