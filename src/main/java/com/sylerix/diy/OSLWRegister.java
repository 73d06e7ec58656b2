/*
 * Collects signup details in a form, checks them, and posts them as name–value pairs to a remote
 * signup endpoint. signupTask runs signup off the UI thread. signup leaves either an errorMessage
 * or a parsed signupResult behind, then always queues signupDoneUpdater on the UI thread to report
 * the outcome. showMessage shows any text in a one-button warning dialog.
 */
package com.sylerix.diy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

public class OSLWRegister extends Activity {
	EditText usernameField;
	EditText passwordField;
	EditText confirmPasswordField;
	RadioGroup genderGroup;
	RadioButton maleButton;
	private RadioButton femaleButton;
	EditText emailField;
	EditText confirmEmailField;
	DatePicker birthPicker;
	private Button signupButton;
	private Button cancelButton;
	// Hashtable that contains the http POST result
	Hashtable<String, String> signupResult;
	ProgressDialog progressDialog = null;
	/**
	 * Reset to "" at the start of each signup, so a non-empty value means the last attempt failed
	 * validation.
	 */
	String errorMessage = "";
	
	/** Validate the form, send the signup request and report on the UI thread */
	void signup() {
		try {
			errorMessage = "";
			// Checks stop at the first failure, in this order: username under 4 characters,
			// passwords differ, password under 4 characters, emails differ, email empty.
			// signupResult is not cleared on these returns, so it still holds any earlier
			// response.
			String username = getTrimmedText(usernameField);
			if (username.length() < 4) {
				errorMessage = getString(R.string.signuperr1);
				return;
			}
			String password = getTrimmedText(passwordField);
			String confirmPassword = getTrimmedText(confirmPasswordField);
			if (!password.equals(confirmPassword)) {
				errorMessage = getString(R.string.signuperr2);
				return;
			}
			if (password.length() < 4) {
				errorMessage = getString(R.string.signuperr3);
				return;
			}
			String email = getTrimmedText(emailField);
			if (!email.equals(getTrimmedText(confirmEmailField))) {
				errorMessage = getString(R.string.signuperr4);
				return;
			}
			if (email.length() == 0) {
				errorMessage = getString(R.string.signuperr5);
				return;
			}
			// Any checked id other than the male button gives "f", including when nothing is
			// checked.
			String gender = genderGroup.getCheckedRadioButtonId() == maleButton.getId() ? "m" : "f";
			List params = new ArrayList(2);
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password1", password));
			params.add(new BasicNameValuePair("password2", confirmPassword));
			params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
			params.add(new BasicNameValuePair("gender", gender));
			params.add(new BasicNameValuePair("birthday_day", String.valueOf(birthPicker.getDayOfMonth())));
			// DatePicker months are zero-based, so a picked month of 6 is sent as "7".
			params.add(new BasicNameValuePair("birthday_mon", String.valueOf(birthPicker.getMonth() + 1)));
			params.add(new BasicNameValuePair("birthday_yr", String.valueOf(birthPicker.getYear())));
			signupResult = DrawUtils.parseXmlToMap(DrawUtils.openPostStream("https://android.lwpstore.example/lwp_phone_signup.jsp", params));
		} finally {
			// In finally, the UI updater runs after every attempt: a validation return, an
			// exception or a completed request.
			runOnUiThread(signupDoneUpdater);
		}
	}
	
	static String getTrimmedText(EditText editor){
		// Trimmed values count toward the length checks, so "  ab  " becomes "ab" and fails the
		// 4-character minimum.
		String value = editor.getText().toString();
		if(value==null){
			value = "";
		}
		return value.trim();
	}
	
	public final void showMessage(String message){
		AlertDialog alertDialog = new AlertDialog.Builder(OSLWRegister.this)
			.setIcon(R.drawable.warning)
			.setTitle(R.string.attention)
			.setMessage(message)
			.setPositiveButton("OK", null)
			.create();

        alertDialog.show();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);
        
        InputFilter[] usernameFilters = new InputFilter[2];
        // Caps the username at 20 characters and also applies AlphanumericInputFilter. The
        // 4-character minimum is only checked in signup.
        usernameFilters[0] = new InputFilter.LengthFilter(20);
        usernameFilters[1] = new AlphanumericInputFilter(this);
        
        usernameField = (EditText) findViewById(R.id.loginuser);
        usernameField.setFilters(usernameFilters);
        
        passwordField = (EditText) findViewById(R.id.loginpswd);
        confirmPasswordField = (EditText) findViewById(R.id.loginpswd2);
        emailField = (EditText) findViewById(R.id.email);
        confirmEmailField = (EditText) findViewById(R.id.email2);
        genderGroup = (RadioGroup) findViewById(R.id.gender);
        maleButton = (RadioButton) findViewById(R.id.male);
        femaleButton = (RadioButton) findViewById(R.id.female);
        birthPicker = (DatePicker) findViewById(R.id.pickdob);
        birthPicker.updateDate(1990, 6, 15);
        
        signupButton = (Button) findViewById(R.id.signup);
        cancelButton = (Button) findViewById(R.id.cancel);

	    // Wire signup button so it submits the form.
	    signupButton.setOnClickListener(new RegisterSubmitListener(this));

	    // Wire cancel button so it close this activity
	    cancelButton.setOnClickListener(new RegisterCancelListener(this));
    }
    
    // sends the signup request, run on a background thread
 	Runnable signupTask = new RegisterSignupRunnable(this);
 	
 	// run on the UI thread when the signup request is done
    Runnable signupDoneUpdater = new RegisterResponseRunnable(this);
}
