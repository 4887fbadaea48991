package com.ralviria.pinganyun;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * The app's waiting dialog: a turning spinner and a message.
 */
public class CustomProgress extends Dialog {
	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/** Shows the dialog; with no message it shows the spinner alone. */
	public static CustomProgress show(Context context, CharSequence message, boolean cancelable, OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
		dialog.setContentView(R.layout.progress_custom);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.findViewById(R.id.spinnerImageView).startAnimation(AnimationUtils.loadAnimation(context, R.anim.spinner));
		dialog.show();
		return dialog;
	}

	public void setMessage(CharSequence message) {
		TextView text = (TextView) findViewById(R.id.message);
		text.setText(message);
		text.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
