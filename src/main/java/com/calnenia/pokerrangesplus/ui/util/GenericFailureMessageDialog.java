/*
 * Shows a cancelable modal with a title, a message and an OK button, using the
 * dialog_generic_failure layout. Pressing OK dismisses the dialog and then runs the close
 * listener. Back or an outside touch also closes the dialog but never calls that listener.
 */
package com.calnenia.pokerrangesplus.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

public class GenericFailureMessageDialog extends Dialog {

	/**
	 * Uses a no-op close listener, so the close listener is never null.
	 */
	public GenericFailureMessageDialog(Context context, String title, String message) {
		this(context, title, message, new PokerRangesPlusGeneralListener() {

			@Override
			public void onEvent() {
				// do nothing
			}
		});
	}

	public GenericFailureMessageDialog(Context context, String title, String message, final PokerRangesPlusGeneralListener onCloseListener) {
		super(context);
		// Back and outside touches close the dialog without running onCloseListener, which only OK
		// triggers.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_generic_failure);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.generic_message)).setText(message);
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, so the listener runs after the dialog has closed and can safely
				// open another screen or dialog.
				dismiss();
				onCloseListener.onEvent();
			}
		});
	}
}
