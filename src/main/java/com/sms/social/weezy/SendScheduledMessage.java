/*
 * Sends one stored scheduled message and removes it from the schedule store. SMS goes straight to
 * the sender. MMS needs the default-SMS-app role and a non-empty apn_mmsc; it then deserializes
 * the parts from the Scheduled Message folder file named by the id, sends them under a
 * non-cancelable progress dialog, and deletes the entry and the file. The flow mirrors
 * SendNotiMessage except for the folder, the store calls, the strings and the last sendMms
 * argument.
 */
package com.sms.social.weezy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.MmsPart;
import unnamed.MmsSmsSender;
import unnamed.SendScheduledDialogListener;

public class SendScheduledMessage extends Activity {
	/**
	 * Static so that finishFrom and the dialog listener built with this activity can reach it; it
	 * is null again after closeDialog.
	 */
	public static ProgressDialog progressDialog;

	private void closeDialog()
	{
        if (progressDialog != null) {
        	progressDialog.dismiss();;
        	progressDialog = null;
        }
     	finish();
	}	
	
	
	/**
	 * Lets other classes run the private closeDialog, dismissing the dialog and finishing this
	 * activity.
	 */
	public static void finishFrom(SendScheduledMessage context) {
		context.closeDialog();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The decremented count is what the SMS branch passes on as a string: a count of 5 becomes
        // 4, and "4" is sent.
        Chat.messageCount--;
        boolean mms = intent.getBooleanExtra("mms", false);
        
        if (mms) {
        	// Check if app is default SMS app
        	if (!AppUtils.ensureDefaultSmsApp(this)) {
    			finish();
    			return;
        	}
        	
        	// MMSC must be configured
        	String mmsc = AppDataStore.getString("apn_mmsc", "");
        	if (!mmsc.equals(""))
        	{
          		progressDialog = new ProgressDialog(this);
          		progressDialog.setMessage(getString(R.string.sending_scheduled_mms));
          		progressDialog.setIndeterminate(true);
          		progressDialog.setCancelable(false);
          		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new SendScheduledDialogListener(this));
          		progressDialog.show();
        		
	        	// The folder name contains a space, and the id extra defaults to 0 when it is
	        	// absent.
	        	byte[] bytes = AppUtils.readFileBytes(WeezyService.getMessagingDir() + "/Scheduled Message/" + intent.getIntExtra("id", 0));
	        	if (bytes.length > 0) 
	        	{
					MmsPart[] parts = null;
					try {
						// A ClassNotFoundException or IOException leaves parts null, which turns
						// into the error toast below.
						parts = (MmsPart[]) AppUtils.deserialize(bytes);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (parts != null) {
						if (!Chat.isAirplaneModeOn(this)) {
			        		AppUtils.logMessage("ScheduledMessage - address: " + intent.getStringExtra("address"));
			        		AppUtils.logMessage("ScheduledMessage - body: " + intent.getStringExtra("body"));
			        		for (int i = 0; i < parts.length; i++) {
			        			AppUtils.logMessage("ScheduledMessage - parts mime/type: " + parts[i].contentType);
			        		}
					        
				        	(new MmsSmsSender(this)).sendMms(this, intent.getStringExtra("address"), parts, intent.getStringExtra("body"), null, -31L,
				        			AppDataStore.getBoolean("scheduledMessage_auto_data", false));
				        	
				        	// The send above takes its last argument from the
				        	// scheduledMessage_auto_data preference, false when unset. After it
				        	// the entry and file are removed, but the dialog stays open and the
				        	// activity is not finished here.
				        	AppDataStore.removeScheduledMessage(this, intent.getIntExtra("id", 0));
				        	(new File(WeezyService.getMessagingDir() + "/Scheduled Message/" + String.valueOf(intent.getIntExtra("id", 0)))).delete();
					
					     } else {
					    	Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
					    	closeDialog();
					    }
					} else {
						Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
			        	closeDialog();
			        }
				} else {
		    		Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
		        	closeDialog();
		        }
        	} else {
        		// Show that MMS isn't configured
        		Toast.makeText(this, getString(R.string.apn_unconfigured), Toast.LENGTH_LONG).show();
        		
        		// Open APN setting
			    Intent apnSettings = new Intent(this, PrefActivity.class);
			    // Opens preference page 4 with the apn_settings flag, then finishes without
			    // sending, so the scheduled entry stays stored.
			    apnSettings.putExtra("prefPage", 4);
			    apnSettings.putExtra("apn_settings", true);
			    startActivity(apnSettings);
				finish();
        	}

        } else {
    	    // Send SMS
        	(new MmsSmsSender(this)).sendSmsWithReturn(intent.getStringExtra("address"), intent.getStringExtra("body"), String.valueOf(Chat.messageCount),	-31L);
    	    AppDataStore.removeScheduledMessage(this, intent.getIntExtra("id", 0));
    	    Toast.makeText(this, getString(R.string.sending_scheduled_msg), Toast.LENGTH_SHORT).show();
			finish();
        }
	}


}
