/*
 * Preference shown as a dialog with a seek bar for picking an int from 0 up to a maximum. The
 * constructor reads the message, unit suffix, default and maximum from android-namespace
 * attributes. onCreateDialogView builds the layout and loads the stored value. Every move of the
 * bar updates the shown number, saves the int, and notifies change listeners.
 */
package com.sylerix.diy;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	/****************************************************************
	 * Constructor.
	 * 
	 * @param context
	 * @param attrs
	 ****************************************************************/
	public SeekBarPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;

		// A missing attribute gives resource id 0, and getString(0) throws, so both dialogMessage
		// and text must be set in the XML.
		dialogMessage = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "dialogMessage", 0));
		unitSuffix = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0));
		
		defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
		// A missing max attribute gives 100.
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		// Here and in onCreateDialogView, the max is set before the progress because SeekBar
		// clamps progress to its current max.
		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
	}

	@Override
	protected View onCreateDialogView()
	{
		LinearLayout.LayoutParams params;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(6, 6, 6, 6);

		titleView = new TextView(context);
		if (dialogMessage != null)
			titleView.setText(dialogMessage);

		layout.addView(titleView);

		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER_HORIZONTAL);
		valueView.setTextSize(32);
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(valueView, params);

		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// When persisting, the stored int, or the XML default if nothing is stored, replaces
		// currentValue each time the dialog view is built.
		if (shouldPersist())
			currentValue = getPersistedInt(defaultValue);

		seekBar.setMax(maxValue);
		seekBar.setProgress(currentValue);
		return layout;
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
	{
		String text = String.valueOf(newValue);
		valueView.setText(unitSuffix != null ? text + unitSuffix : text);
		if (shouldPersist())
			persistInt(newValue);
		// The listener's return value is not checked, and persistInt has already run, so the value
		// stays saved even if a listener returns false.
		callChangeListener(new Integer(newValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek)
	{
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
	{
		super.onSetInitialValue(restoreValue, defaultValue);
		
		// Restoring reads the saved int and falls back to the XML default when nothing is stored.
		// Without restoring, the supplied default must be an Integer for the cast to succeed.
		if (restoreValue)
			currentValue = shouldPersist() ? getPersistedInt(this.defaultValue) : 0;
		else
			currentValue = (Integer) defaultValue;
	}

	/****************************************************************
	 * Private variables.
	 ****************************************************************/
	private SeekBar seekBar;
	private TextView valueView;
	private TextView titleView;
	private Context context;
	private String dialogMessage;
	private String unitSuffix;
	private int currentValue = 0;
	private int defaultValue;
	private int maxValue;
}
