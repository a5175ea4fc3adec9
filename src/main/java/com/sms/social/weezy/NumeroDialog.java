/*
 * Tells the user that a contact changed their phone number, either in a dialog over any given
 * context or as its own dialog-only activity that reads the contact name from the "name" extra.
 * When the context is this activity, dismissing the dialog closes it.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.FinishOnDismissListener;

public class NumeroDialog extends Activity {

	public static void showPhoneChangedDialog(Context context, String nom) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(context.getString(R.string.change_number))
				.setMessage(
						nom + context.getString(R.string.info_changed_his_phone_number))
				.setPositiveButton(context.getString(R.string.ok), null).show();

		// Only the standalone activity finishes on dismiss; other callers keep their screen.
		if (context instanceof NumeroDialog)
			dialog.setOnDismissListener(new FinishOnDismissListener(context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent getName = getIntent();
		String name = getName.getStringExtra("name");

		// A missing extra becomes an empty name, so the message starts with the fixed text alone.
		if (name == null)
			name = "";

		showPhoneChangedDialog(NumeroDialog.this, name);
	}

}
