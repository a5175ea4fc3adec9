/*
 * Reports why external storage is unusable: it reads the current storage state, shows a long toast
 * with the matching message for seven problem states, and finishes at once either way.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

public class SocialPendingToast extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String state = Environment.getExternalStorageState();
		// States not listed, such as MEDIA_MOUNTED, show no toast; the activity still closes.
		if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
			Toast.makeText(this, getString(R.string.MEDIA_BAD_REMOVAL), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_NOFS)) {
			Toast.makeText(this, getString(R.string.MEDIA_NOFS), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_REMOVED)) {
			Toast.makeText(this, getString(R.string.MEDIA_REMOVED), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			Toast.makeText(this, getString(R.string.MEDIA_SHARED), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
			Toast.makeText(this, getString(R.string.MEDIA_UNMOUNTABLE), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(this, getString(R.string.MEDIA_UNMOUNTED), Toast.LENGTH_LONG).show();
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			Toast.makeText(this, getString(R.string.MEDIA_MOUNTED_READ_ONLY), Toast.LENGTH_LONG).show();
		}
		// The toast outlives the activity, which finishes here without ever setting a content
		// view.
		finish();
	}
}
