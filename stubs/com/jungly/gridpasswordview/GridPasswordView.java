package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the GridPasswordView UI library (not served by a registry): a plain password entry
 * of digits, with the one member the app calls. A layout's android:maxLength sets its length.
 */
public class GridPasswordView extends EditText {
	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	/** The digits entered so far. */
	public String getPassWord() {
		return getText().toString();
	}
}
