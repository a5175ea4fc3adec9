/*
 * Handles four broadcast actions: a received SMS, and the sent, delivered and social-sent results
 * that carry app string resources as their action. A received text is either plain or a command. A
 * plain text is filed into the SMS inbox, the app's conversation summary and the open chat. A text
 * starting with "#Weezy" goes to handleCommand, which splits it on spaces and dispatches on a
 * keyword to handlers for invitations, acceptance, posts, shares, likes, comments, profile images,
 * themes and tic-tac-toe moves. Sent and delivered results use the idPart and nbParts extras to
 * act once per message; from there they advance group sends queued in WeezyService.queuedMessages
 * under the counter WeezyService.notifyId and drain the "pending" return list stored in
 * preferences. The handlers share static state with other classes: the open chat's ChatAdapter
 * fields, the open friend page in FriendStore, the own-page list in XmlStore and the send flags of
 * WeezyService.
 */
package com.sms.social.weezy.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Base64;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sms.social.weezy.AlarmBirthdayReceiver;
import com.sms.social.weezy.Chat;
import com.sms.social.weezy.FriendList;
import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Games;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.NumeroDialog;
import com.sms.social.weezy.QuickReply;
import com.sms.social.weezy.R;
import com.sms.social.weezy.SelectPost;
import com.sms.social.weezy.TicTacToe;
import com.sms.social.weezy.WeezyService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatAdapter;
import unnamed.ChatNotifyRunnable;
import unnamed.Friend;
import unnamed.FriendStore;
import unnamed.MmsSmsSender;
import unnamed.PreferenceListStore;
import unnamed.ResendSmsRunnable;
import unnamed.ScheduledMessage;
import unnamed.SmsItem;
import unnamed.XmlStore;

/**
 * Keeps no instance state; the two static fields below persist across broadcasts in the same
 * process. The apply methods are public and take an optional page or Main. handleCommand passes
 * null, and a non-null argument also lets them run while the screen is paused and then refresh
 * that screen.
 */
public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Friends searched by number when a number-change group send moves on to its next recipient.
	 * It is read without a null check, so it must be filled before such a social sent result
	 * arrives.
	 */
	public static List<Friend> friends;

	/**
	 * Set when the avatar image goes out after an acceptance and cleared when that send's result
	 * arrives. It lets the avatar's sent result chain on to the header image, and an avatar result
	 * that arrives while it is false starts nothing.
	 */
	public static boolean avatarPending = false;

	
	/**
	 * The action is tested against the received-SMS action and then three string resources, each
	 * in its own if, so one action string reaches one block. getResultCode gives the result set
	 * for the sent or delivered intent by the platform's SMS sending. Chat rows are touched only
	 * when the chat's message list, list view and address are all set and Chat.resumed is true.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A broadcast without an action is ignored entirely.
		if (intent.getAction() != null) {
		
			// One sender per broadcast, bound to a Handler on the thread running onReceive. It
			// sends group continuations, pending-list resends and the profile images that follow
			// an acceptance.
			MmsSmsSender sender = new MmsSmsSender(context, new Handler());
			// The shared preferences that the static AppDataStore getters read are set here,
			// before any of them runs below.
			AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
	            
				// ---get the SMS message passed in---
	            String[] parts = MmsSmsSender.extractSmsFromBundle(intent.getExtras());
	            
	            // Index 0 of the extracted pair is the sender's address and index 1 the message
	            // text.
	            String number = parts[0];
	            String content = parts[1];
	            
	            // For a blocked sender, abortBroadcast keeps receivers of lower priority from
	            // getting this ordered broadcast. The method then returns, and nothing is stored
	            // or shown.
	            if (AppUtils.isBlockedNumber(context, number, true) == true) {
	            	abortBroadcast();
	            	return;
	            }
	            
	            AppUtils.logMessage("SMS RECU: " + number + " - " + content);
	            
	            // The number is rewritten by formatPhoneNumber only when WeezyService reports the
	            // country code "us". Every later step, blocking excepted, uses the rewritten form.
	            if (WeezyService.getCountryCode(context).equals("us")) {
	            	number = AppUtils.formatPhoneNumber(number);
	            }
	    		
	            // The split between plain messages and commands happens here. Only a plain message
	            // reaches the inbox, summary and chat, and only a command reaches handleCommand.
	            if (isWeezyMessage(content) == false) {
	            	
	    			// On API level 19 and later the receiver itself writes the message into the
	    			// provider's inbox, marked as seen.
	    			if (Build.VERSION.SDK_INT >= 19) {
		            	
		            	ContentValues values = new ContentValues();
				        values.put("address", number);
				        values.put("body", content);
				        values.put("seen", true);
				        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
			    	}
			        
			        // Updates the app's own conversation summary for this address. The false
			        // argument is passed for every plain received message.
			        AppDataStore.updateConversationFromReceived(context, number, content, false);
			        
			        // Gestion de l'interface chat
		        	// Si la boîte de messagerie a été ouverte, qu'elle n'est pas en pause et que la source est une conversation individuelle
			        
		        	if (ChatAdapter.messages != null && ChatAdapter.listView != null && ChatAdapter.address != null
			        		&& Chat.resumed
			        		&& ChatAdapter.address.equals("") == false && ChatAdapter.address.split(";").length == 1) {
		        		
		        		AppUtils.logMessage("SMS RECU: " + number + " - " + content);
		        		
			        	// On vérifie que le numéro auquel appartient le message reçu correspond au numéro de l'interface de conversation ouverte
			        	if (AppUtils.isSameNumber(ChatAdapter.address, number) == true) {
			        		
			        		// One timestamp serves both the day comparison and the new row, so a
			        		// separator and the message after it carry the same time.
			        		long date = System.currentTimeMillis();
			        		
			        		// On ajoute une date dans l'interface si la date actuelle et la date du dernier message ne correspondent pas au même jour
			        		if (ChatAdapter.messages.size() > 0
			        				&& DateUtils.isSameDay(new Date(date), new Date(ChatAdapter.messages.get(ChatAdapter.messages.size() - 1).timestamp)) == false) {
			        			
			        			// A row with empty address and body and type 0 serves as a date
			        			// separator. Example: the last shown message is stamped late
			        			// yesterday and the time now is just after midnight; isSameDay
			        			// gives false, so the separator goes in before the message. An
			        			// empty list never gets a separator, because the size test comes
			        			// first.
			        			ChatAdapter.messages.add(new ScheduledMessage("", "", date,
			        					0, "", "", null, null, true, true, true, -1));
			        		}
			        		
			        		// On ajoute le message reçu à l'interface de conversation ouverte et on l'affiche
			        		ChatAdapter.messages.add(new ScheduledMessage(
			        				"", number, date, 1, content, "", null, null, true, false, true, -1));
				            
				            // The received message, type 1 with the sender's number, is already
				            // the last entry of the list when showNewMessage refreshes it.
				            Chat.showNewMessage(context, date, false, ChatAdapter.listView, false);
			        	}
		        	}
				} else {
					
					// Si le compte utilisateur a été créé
					
					if (AppDataStore.getBoolean("profile_created", false) == true) {
						
						// With a created profile, commands are hidden from other receivers.
						// Without one, the command is neither handled nor aborted and passes on
						// like any other broadcast.
						abortBroadcast();
						
						// Commands are handled only when checkExternalStorage reports storage
						// available. Otherwise the raw number and text are kept through
						// addSocialPending.
						if (AppUtils.checkExternalStorage(context, false)) {
		            		
		            		handleCommand(context, sender, number, content);
		            	} else {
		            	
		            		AppDataStore.addSocialPending(context, number, content);
		            	}
					}
				}
	        }

			// Result for one plain SMS part. The extras idPart and nbParts tell which part of how
			// many; group and notimessage flags choose the paths below.
			if (intent.getAction().equals(context.getString(R.string.sms_sent))) {
		
				switch (getResultCode()) {
		        
					case Activity.RESULT_OK :

						// Si le message n'a pas été envoyé à un groupe
						
				        if (intent.getBooleanExtra("group", false) == false) {

				        	// The work below runs once per message, on the result whose idPart
				        	// equals nbParts. An intent carrying neither extra compares 0 with 1
				        	// and never counts as complete.
				        	AppUtils.logMessage("idPart: " + intent.getIntExtra("idPart", 0) + " - nbParts: " + intent.getIntExtra("nbParts", 1));

				        	// Si tous les messages de ce SMS multipart ont été envoyés

				        	if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				        		AppUtils.logMessage("Numéro: " + intent.getStringExtra("address")
				    					+ " - Contenu: " + intent.getStringExtra("body"));

				        		// A message flagged notimessage gets its toast and summary update
				        		// here. An unflagged one gets its summary update after the chat
				        		// search below.
				        		if (intent.getBooleanExtra("notimessage", false) == true) {

				        			Toast.makeText(context, context.getString(R.string.msg_sent), Toast.LENGTH_SHORT).show();

				        			AppDataStore.updateConversationForAddress(
				        					context, intent.getStringExtra("address"), intent.getStringExtra("body"));
				        		}

				        		// On enregistre le SMS dans la conversation Android

				        		ContentValues values = new ContentValues();
				        		// The sent-box row is written only after the final part, so a
				        		// multipart message is stored as one row with its full body.
				        		values.put("address", intent.getStringExtra("address")); // phone number to send
				        		values.put("body", intent.getStringExtra("body"));
				        		context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

				        		// Gestion de l'interface de discussion

				        		if (ChatAdapter.messages != null && ChatAdapter.listView != null && ChatAdapter.address != null
				        				&& Chat.resumed
				        				&& AppUtils.isSameNumber(ChatAdapter.address, intent.getStringExtra("address")) == true) {

				        			// An unflagged message already has a row in the chat, found by
				        			// a title equal to the id extra and switched to sent and
				        			// enabled. A flagged message has no row, so a new type 2 row
				        			// is appended instead.
				        			if (intent.getBooleanExtra("notimessage", false) == false) {
				        					
				        				// On recherche le message envoyé dans l'interface de discussion

				        				for (int i = ChatAdapter.messages.size() - 1; 0 <= i; i--) {

				        					// The search runs from the newest row back, so the
				        					// most recent row with this id is the one updated, and
				        					// it stops there.
				        					if (ChatAdapter.messages.get(i).title.equals(intent.getStringExtra("id")) == true) {
				        							
				        						// On reconfigure les propriétés du message dans l'interface de discussion, et on l'affiche

				        						ChatAdapter.messages.get(i).sent = true;
				        						ChatAdapter.messages.get(i).enabled = true;

				        						Chat.updateMessage(context, i, false, ChatAdapter.listView);
				        							
				        						AppUtils.logMessage("Msg envoyé trouvé");
				        							
				        						break;
				        					}
				        				}

				        				// The summary update runs whether or not a matching row
				        				// was found.
				        				AppDataStore.updateConversationForAddress(
				        						context, intent.getStringExtra("address"), intent.getStringExtra("body"));
				        			} else {
				        					
				        				// On ajoute le message envoyé à l'interface de conversation et on l'affiche

				        				ChatAdapter.messages.add(new ScheduledMessage(String.valueOf(Chat.messageCount),
				        						AppDataStore.getString("numero", ""), System.currentTimeMillis(), 2, intent.getStringExtra("body"), "", null, null, true, true, true, -1));

				        				// The appended row takes Chat.messageCount as its title
				        				// and the user's own stored "numero" as its address.
				        				// updateMessage gets the last index, where that row now
				        				// sits.
				        				Chat.updateMessage(context, ChatAdapter.messages.size() - 1, false, ChatAdapter.listView);
				        			}
				        		}
				        	}
		        		} else {

			        		// Group sends go out one recipient at a time. Each final-part result
			        		// removes its recipient from WeezyService.queuedMessages and starts
			        		// the next one of the same group.
			        		AppUtils.logMessage("idPart: " + intent.getIntExtra("idPart", 0) + " - nbParts: " + intent.getIntExtra("nbParts", 1));

			        		// Si tous les messages de ce SMS multipart ont été envoyés

			        		if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

			        			// On identifie le SMS dans la liste de groupes en attente et le supprime

			        			for (int i = 0; i < WeezyService.queuedMessages.size(); i++) {

			        				// The first queued entry with this exact address whose body
			        				// belongs to this group is removed. The same address queued
			        				// for another group's text stays.
			        				if (intent.getStringExtra("address").equals(WeezyService.queuedMessages.get(i)[0]) == true
			        						&& isSameGroup(intent, WeezyService.queuedMessages.get(i)) == true) {

			        					WeezyService.queuedMessages.remove(i);
			        					break;
			        				}
			        			}

			        			// next is looked up after the removal, so it can't point at the
			        			// entry just confirmed; -1 means nobody of this group is left.
			        			int next = lastQueuedOfGroup(intent);

			        			// On this path notifyId goes down on every completed group result
			        			// while it is positive, whether or not a next recipient exists.
			        			// Example: with notifyId at 1, this result takes it to 0, no
			        			// continuation goes out, and the block below writes the group's
			        			// single sent-box row.
			        			if (WeezyService.notifyId > 0) {

			        				WeezyService.notifyId--;

			        				// Envoi du message suivant

			        				if (next >= 0) {

			        					// The continuation carries the original id, addressGroup
			        					// and notimessage flag, so its own result matches the same
			        					// chat row and the same group.
			        					sender.sendGroupNotification(
			        							WeezyService.queuedMessages.get(next)[0], WeezyService.queuedMessages.get(next)[1],
			        							intent.getStringExtra("id"), intent.getStringExtra("addressGroup"), intent.getBooleanExtra("notimessage", false));
			        				}
			        			}

			        			// On vérifie qu'on vient d'envoyer le dernier message du groupe
			        			
			        			if (WeezyService.notifyId == 0) {

			        				// notifyId at zero marks the group's last recipient. The
			        				// toast, the summary update and the one sent-box row then
			        				// stand for the whole group, keyed by addressGroup rather than
			        				// one number.
			        				if (intent.getBooleanExtra("notimessage", false) == true) {

			        					Toast.makeText(context, context.getString(R.string.msg_sent), Toast.LENGTH_SHORT).show();

			        					AppDataStore.updateConversationForAddress(
			        							context, intent.getStringExtra("addressGroup"), intent.getStringExtra("body"));
			        				}

			        				// On enregistre le SMS dans la conversation Android

			        				ContentValues values = new ContentValues();
			        				values.put("address", intent.getStringExtra("addressGroup")); // phone number to send
			        				AppUtils.logMessage("ContentValues address: " + intent.getStringExtra("addressGroup"));
			        				values.put("body", intent.getStringExtra("body"));
			        				context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);  
			        			}

								AppUtils.logMessage("GROUP countGroup: " + WeezyService.notifyId);
								AppUtils.logMessage("GROUP pending Size: " + WeezyService.queuedMessages.size());

								// Gestion de l'interface de discussion

			        			if (ChatAdapter.messages != null && ChatAdapter.listView != null && ChatAdapter.address != null
			        					&& Chat.resumed
			        					&& ChatAdapter.address.equals(intent.getStringExtra("addressGroup")) == true) {

			        				// This chat update runs on every recipient's final-part
			        				// result, not only the group's last. Unlike the single path,
			        				// the open chat must hold exactly the addressGroup string,
			        				// compared with equals rather than isSameNumber.
			        				if (intent.getBooleanExtra("notimessage", false) == false) {
			        					
			        					// On recherche le message envoyé dans l'interface de discussion

			        					for (int i = ChatAdapter.messages.size() - 1; 0 <= i; i--) {

			        						// The same newest-first search by id as for a single
			        						// recipient. Repeated results for one group keep
			        						// setting the same row to sent.
			        						if (ChatAdapter.messages.get(i).title.equals(intent.getStringExtra("id")) == true) {
			        							
			        							// On reconfigure les propriétés du message dans l'interface de discussion, et on l'affiche

			        							ChatAdapter.messages.get(i).sent = true;
			        							ChatAdapter.messages.get(i).enabled = true;

			        							Chat.updateMessage(context, i, false, ChatAdapter.listView);
			        							
			        							AppUtils.logMessage("Msg envoyé trouvé");
			        							
			        							break;
			        						}
			        					}
			        					
			        					AppDataStore.updateConversationForAddress(
			        							context, intent.getStringExtra("addressGroup"), intent.getStringExtra("body"));
			        				} else {
			        					
			        					// On ajoute le message envoyé à l'interface de conversation et on l'affiche

			        					ChatAdapter.messages.add(new ScheduledMessage(String.valueOf(Chat.messageCount),
			        							AppDataStore.getString("numero", ""), System.currentTimeMillis(), 2, intent.getStringExtra("body"), "", null, null, true, true, true, -1));

			        					Chat.updateMessage(context, ChatAdapter.messages.size() - 1, false, ChatAdapter.listView);
			        				}
			        			}
			        		}
		        		}

				        // Runs for both single and group results once the last part is confirmed.
				        // A message sent from the pending list carries its list key in returnDate;
				        // any other carries 0 and skips this.
				        if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				        	// Si le message faisait partie de la liste d'attente
				        	
				        	if (intent.getLongExtra("returnDate", 0) > 0) {

				        		// The list is stored in preferences under "pending". Each entry is
				        		// a "|"-separated record whose fields used here are 0 address, 1
				        		// key, 2 body and 5 type.
				        		PreferenceListStore store = new PreferenceListStore(context);
				        		List<String> result = new ArrayList<String>();
				        		result = store.getStringList("pending");

				        		// On recherche et supprime la demande d'attente

				        		AppUtils.logMessage("SMS RETURN");

				        		// Only the first entry whose key equals returnDate is removed. The
				        		// key field is parsed with Long.parseLong for each entry tested
				        		// until the match.
				        		for (int i = 0; i < result.size(); i++) {

				        			final String[] pending = result.get(i).split("\\|");

				        			if (intent.getLongExtra("returnDate", 0) == Long.parseLong(pending[1]) ) {
				        				
				        				AppUtils.logMessage("RETURN PENDING trouvé");
				        				
				        				result.remove(i);
				        				break;
				        			}
				        		}

				        		// On enregistre la nouvelle liste dans les préférences

				        		store.putStringList("pending", result);

				        		// An empty list sets WeezyService.enabled back to true. Otherwise
				        		// the first remaining "SMS" entry is sent with its key, so that
				        		// send's own result returns here and continues the chain.
				        		if (result.size() == 0) {

				        			WeezyService.enabled = true;
				        		} else {

				        			// On envoie la requête suivante de la liste

				        			for (int i = 0; i < result.size(); i++) {

				        				final String[] pending = result.get(i).split("\\|");

				        				// Entries of another type are skipped on this path. If no
				        				// "SMS" entry remains, reaching the last index sets
				        				// enabled to true without sending. Example: remaining
				        				// types SOCIAL then SMS send the second entry; SOCIAL then
				        				// SOCIAL only set enabled.
				        				if (pending[5].equals("SMS") == true) {

				        					AppUtils.logMessage("SmsReceiver SEND SMS");
				        					// The key goes to sendSmsWithReturn both as its string
				        					// field and parsed as a long.
				        					sender.sendSmsWithReturn(pending[0], pending[2], pending[1], Long.parseLong(pending[1]));
				        					break;
				        				} else {

				        					// S'il n'y a plus d'autre message à envoyer à la suite dans la liste, on force la suppression de l'attente
				        					
				        					if (i == result.size() - 1) {
				        						
					        					WeezyService.enabled = true;
				        					}
				        				}
				        			}
				        		}
				        	}
				        }
		        
				        break;
		          
					// No service: notifySmsSent either re-enables WeezyService for a pending-list
					// message or queues the failed message in the pending list as "SMS".
					case SmsManager.RESULT_ERROR_NO_SERVICE :

				        Toast.makeText(context, context.getString(R.string.no_service_available), Toast.LENGTH_LONG).show();

				        // notifySmsSent acts only on the final part's result, so one failed
				        // message is queued once.
				        notifySmsSent(context, intent, false);
				        
				        break;
		          
					case SmsManager.RESULT_ERROR_RADIO_OFF :
		          
						// Radio off is queued only in airplane mode. Otherwise the SIM message is
						// shown and nothing is queued.
						if (Chat.isAirplaneModeOn(context)) {

				        	Toast.makeText(context, context.getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
				        	
				    		notifySmsSent(context, intent, false);
				        } else {
				        	
				        	Toast.makeText(context, context.getString(R.string.sim_card_unavailable), Toast.LENGTH_LONG).show();
				        }
		        
						break;

					case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
		          
						Toast.makeText(context, "Generic failure", Toast.LENGTH_LONG).show();
		        
						// No idPart check here, so resendFailedSms runs for each part whose result
						// is a generic failure.
						resendFailedSms(context, intent);
						
						break;
		          
					case SmsManager.RESULT_ERROR_NULL_PDU :
		          
						Toast.makeText(context, "Null PDU", Toast.LENGTH_LONG).show();
		          
						// A null PDU is handled like a generic failure: a failed sent-box row plus
						// a delayed resend.
						resendFailedSms(context, intent);
						
						break;
				}
			}

			// Delivery report for one plain SMS part; only the final part's report updates the
			// chat and the provider.
			if (intent.getAction().equals(context.getString(R.string.sms_delivered))) {
				
				switch (getResultCode()) {
		        
					// RESULT_OK and RESULT_CANCELED share one body that branches on the code
					// again. Any other code is ignored.
					case Activity.RESULT_OK :
					case Activity.RESULT_CANCELED :

			        	// The same last-part test as for sent results, so earlier parts' reports
			        	// are dropped.
			        	if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

							if (getResultCode() == Activity.RESULT_OK) {
		
							        AppUtils.logMessage("SMS delivered");

									if (intent.getBooleanExtra("notimessage", false) == true) {
		
										Toast.makeText(context, context.getString(R.string.delivery_report_received), Toast.LENGTH_SHORT).show();
									}
							} else if (getResultCode() == Activity.RESULT_CANCELED) {
		
							        AppUtils.logMessage("SMS not delivered");

									if (intent.getBooleanExtra("notimessage", false) == true) {
		
										Toast.makeText(context, context.getString(R.string.delivery_report_failed), Toast.LENGTH_SHORT).show();
									}
							}

				        	// Gestion de l'interface de discussion

				        	if (ChatAdapter.messages != null && ChatAdapter.listView != null && ChatAdapter.address != null
				        			&& Chat.resumed
				        			&& AppUtils.isSameNumber(ChatAdapter.address, intent.getStringExtra("address")) == true) {
		
				        		// Status 0 means delivered and 64 not delivered, the same values
				        		// written to the provider below. Inside this case one of the two
				        		// always applies.
				        		int status = -1;
				        		
				        		if (getResultCode() == Activity.RESULT_OK) {
				        			status = 0;
				        		} else if (getResultCode() == Activity.RESULT_CANCELED) {
				        			status = 64;
				        		}
				        		
					        	// The newest chat row with this exact body and status still -1
					        	// takes the status. Rows already set are skipped, so two identical
					        	// texts get their reports in turn.
					        	for (int i = ChatAdapter.messages.size() - 1; 0 <= i; i--) {
				        	        
				        	        if (ChatAdapter.messages.get(i).body.equals(intent.getStringExtra("body")) == true
				        	        		&& ChatAdapter.messages.get(i).status == -1) {
				        	        	
				        	        	ChatAdapter.messages.get(i).status = status;
				        	        	
				        	            break;
				        	        }
					        	}
				        	}
				        	
					        // On récupère l'id du SMS envoyé

				        	Uri mSmsUri = Uri.parse("content://sms/");
				        	// The whole SMS provider is read newest first. The first row that
				        	// matches the address and body is taken as this message.
				        	Cursor cur = context.getContentResolver().query(mSmsUri, new String[]{ "_id", "address", "body" }, null, null, "date DESC");
				        	// The first row is tested before the moveToNext loop. The count check
				        	// guards that test, because findMessageId reads whatever row the
				        	// cursor is on.
				        	cur.moveToFirst();
				        	String id = null;

				        	if (cur.getCount() > 0) {

				        		id = findMessageId(cur, intent.getStringExtra("address"), intent.getStringExtra("body"));

				        		if (id == null) {	

				        			// Continues from the second row until a match or the end; id
				        			// stays null when no row matches.
				        			while (cur.moveToNext()) {

				        				id = findMessageId(cur, intent.getStringExtra("address"), intent.getStringExtra("body"));

				        				if (id != null) {

				        					break;
				        				}
				        			}	
				        		}
				        	}

				        	cur.close();

					        if (id != null) {

					        	String status = "-1";

				        		if (getResultCode() == Activity.RESULT_OK) {

				        			status = "0";
				        		} else if (getResultCode() == Activity.RESULT_CANCELED) {

				        			status = "64";
				        		}

					        	// On met à jour le statut de livraison de ce SMS

					        	ContentValues values = new ContentValues();
					        	values.put("status", status);
					        	// The matched row is updated by its _id with the status string,
					        	// "0" or "64".
					        	context.getContentResolver().update(Uri.parse("content://sms/"), values, "_id=" + id, null);
					        }  else {

					        	AppUtils.logMessage("SMS DELIVERY: ID du SMS non trouvé...");
					        }
			        	}	
		        
				        break;
				}
			}

			// Result for one part of a social command SMS. It drives the profile image chain that
			// follows an acceptance, group continuations and the social side of the pending list.
			if (intent.getAction().equals(context.getString(R.string.social_sent))) {
	      
				switch (getResultCode()) {
		        
					case Activity.RESULT_OK :

						// Si le message n'a pas été envoyé à un groupe
						
				        if (intent.getBooleanExtra("group", false) == false) {

							// Si tous les messages de ce SMS multipart ont été envoyés

				        	if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				        		AppUtils.logMessage("Numéro: " + intent.getStringExtra("address")
				    					+ " - Contenu: " + intent.getStringExtra("body"));

				        		// The body is split on spaces as in handleCommand: element 2 holds
				        		// the keyword of a "#Weezy" command and element 1 the kind of a
				        		// "#WeezySMS" image message.
				        		String[] ids = intent.getStringExtra("body").split(" ");

								// After an "accept" goes out, the user's own profile images follow
								// as a chain: avatar, then header, each started from the previous
								// one's sent result, with sendInProgress set while the chain runs.
								if (ids.length > 2
										&& ids[2].equals("accept") == true) {

									// With the "sending_protocol" preference set to "MMS", the
									// profile goes through mmsProfile2 and no SMS chain starts.
									if (AppDataStore.getString("sending_protocol", "WeezySMS").equals("MMS") == true) {

										sender.mmsProfile2(intent.getStringExtra("address"), true);
									} else {

										// If an image send is already under way, mmsProfile2 with
										// false is used instead of a second SMS chain.
										if (WeezyService.sendInProgress == false) {

											// Si l'avatar existe, on l'envoie

											if (new File(WeezyService.getSocialDir() + "/Profile/avatar.jpg").exists() == true) {

												// avatarPending is set only here, so the avatar's
												// own sent result below is recognised as part of
												// this chain.
												avatarPending = true;
												WeezyService.sendInProgress = true;

												sender.sendSmsText(intent.getStringExtra("address"),
														sender.buildImageMessage("avatar", WeezyService.getSocialDir() + "/Profile/avatar.jpg", 256, 144, 10));

												// Sinon, si l'image de couverture au format GIF animé existe
												
											} else if (new File(WeezyService.getSocialDir() + "/Profile/header.gif").exists() == true) {

												// An animated header goes through mmsHeader2, and
												// sendInProgress is not set on this branch.
												sender.mmsHeader2(intent.getStringExtra("address"), false);
												
												// Sinon, si l'image de couverture au format image fixe existe
												
											} else if (new File(WeezyService.getSocialDir() + "/Profile/header.jpg").exists() == true) {

												WeezyService.sendInProgress = true;

												sender.sendSmsText(intent.getStringExtra("address"), 
														sender.buildImageMessage("header", WeezyService.getSocialDir() + "/Profile/header.jpg", 256, 144, 10));
											}
											
										} else {

											// Taken when sendInProgress was already true on
											// arrival.
											sender.mmsProfile2(intent.getStringExtra("address"), false);
										}
									}
								} else if (ids.length > 1
										&& ids[1].equals("avatar") == true && avatarPending == true) {

									// Cleared first, so a second avatar result does not chain
									// again.
									avatarPending = false;

									// With no animated header, the still header follows as SMS and
									// sendInProgress stays true until its own result. With an
									// animated header, the SMS chain ends here and mmsHeader2
									// takes over.
									if (new File(WeezyService.getSocialDir() + "/Profile/header.gif").exists() == false) {

										if (new File(WeezyService.getSocialDir() + "/Profile/header.jpg").exists() == true) {
											
											sender.sendSmsText(intent.getStringExtra("address"),
													sender.buildImageMessage("header", WeezyService.getSocialDir() + "/Profile/header.jpg", 256, 144, 10));
										}
									} else {
										
										WeezyService.sendInProgress = false;

										sender.mmsHeader2(intent.getStringExtra("address"), false);
									}
								} else if (ids.length > 1
										&& ids[1].equals("header") == true) {
									
									// The header's sent result ends the chain and allows a new
									// one.
									WeezyService.sendInProgress = false;
								}
							}

			        	} else {

			        		// Group continuation for social sends, the same removal and next
			        		// lookup as the plain path, except that notifyId goes down only when a
			        		// next recipient exists.
			        		AppUtils.logMessage("idPart: " + intent.getIntExtra("idPart", 0) + " - nbParts: " + intent.getIntExtra("nbParts", 1));

			        		// Si tous les messages de ce SMS multipart ont été envoyés

			        		if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				        		// On identifie le SMS dans la liste de groupes en attente et le supprime
			        			
			        			for (int i = 0; i < WeezyService.queuedMessages.size(); i++) {

			        				AppUtils.logMessage("i: " + i);
			        				AppUtils.logMessage("intent.getStringExtra(address): " + intent.getStringExtra("address"));
			        				AppUtils.logMessage("NetworkService.groupPending.get(i)[0]: " + WeezyService.queuedMessages.get(i)[0]);

			        				// The first entry with this address in the same group is
			        				// removed; isSameGroup also accepts number-change texts that
			        				// differ only in their last field.
			        				if (intent.getStringExtra("address").equals(WeezyService.queuedMessages.get(i)[0]) == true
			        						&& isSameGroup(intent, WeezyService.queuedMessages.get(i)) == true) {

			        					WeezyService.queuedMessages.remove(i);
			        					break;
			        				}
			        			}

			        			// The next recipient is the last one of this group still queued, whatever other
			        			// group sends are under way
			        			int next = lastQueuedOfGroup(intent);

			        			if (WeezyService.notifyId > 0) {

			        		        // Envoi du message suivant

			        				if (next >= 0) {

			        					// Lowered once per continuation sent, so it reaches zero
			        					// only when the last queued recipient has been started.
			        					WeezyService.notifyId--;

			        					// For a number-change group each recipient gets a text
			        					// ending with that friend's own date, so it is rebuilt
			        					// from friends instead of copied from the queue. Example:
			        					// version 12, user info U and friend date 5 give "#Weezy
			        					// 12 numero U 5". With no friend matching the queued
			        					// number, an empty message is sent.
			        					if (intent.getBooleanExtra("newNumero", false) == true) {

			        						// On recherche l'ami correspondant au destinataire suivant

			        						String message = "";

			        						for (int i = 0; i < friends.size(); i++) {

			        							if (AppUtils.isSameNumber(friends.get(i).numero,
			        									WeezyService.queuedMessages.get(next)[0]) == true) {

			        								// The version is WeezyService.maxRetries, the same
			        								// value handleCommand compares incoming versions
			        								// with.
			        								message = "#Weezy " + WeezyService.maxRetries + " numero " + MmsSmsSender.userInfo() + " " + friends.get(i).date;
			        								break;
			        							}
			        						}

			        						// The next send goes to the queued address with
			        						// addressGroup kept, so its result is matched to the
			        						// same group.
			        						sender.sendSmsGroup(
			        								WeezyService.queuedMessages.get(next)[0],
			        								message, intent.getStringExtra("addressGroup"), true);
			        						
			        					} else {

			        						sender.sendSmsGroup(
			        								WeezyService.queuedMessages.get(next)[0], WeezyService.queuedMessages.get(next)[1],
			        								intent.getStringExtra("addressGroup"), false);
			        					}
			        				}
			        			}

			        			AppUtils.logMessage("GROUP countGroup: " + WeezyService.notifyId);
			        			AppUtils.logMessage("GROUP pending Size: " + WeezyService.queuedMessages.size());
			        		}
			        	}

				        // Same pending-list handling as the plain path, except that it sends the
				        // first "SOCIAL" entry with sendSmsWithTime and skips "SMS" entries.
				        if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

				        	// Si le message faisait partie de la liste d'attente
				        	
				        	if (intent.getLongExtra("returnDate", 0) > 0) {

				        		PreferenceListStore store = new PreferenceListStore(context);
				        		List<String> result = new ArrayList<String>();
				        		result = store.getStringList("pending");

				        		// On recherche et supprime la demande d'attente

				        		AppUtils.logMessage("SOCIAL SMS RETURN");

				        		for (int i = 0; i < result.size(); i++) {

				        			final String[] pending = result.get(i).split("\\|");

				        			if (intent.getLongExtra("returnDate", 0) == Long.parseLong(pending[1]) ) {
				        				
				        				AppUtils.logMessage("RETURN PENDING trouvé");
				        				
				        				result.remove(i);
				        				break;
				        			}
				        		}

				        		// On enregistre la nouvelle liste dans les préférences

				        		store.putStringList("pending", result);

				        		if (result.size() == 0) {

				        			WeezyService.enabled = true;
				        		} else {

				        			// On envoie la requête suivante de la liste

				        			for (int i = 0; i < result.size(); i++) {

				        				final String[] pending = result.get(i).split("\\|");

				        				if (pending[5].equals("SOCIAL") == true) {

				        					AppUtils.logMessage("SmsReceiver SEND SOCIAL SMS");

				        					sender.sendSmsWithTime(pending[0], pending[2], Long.parseLong(pending[1]));
				        					break;
				        				} else {

				        					// S'il n'y a plus d'autre message à envoyer à la suite dans la liste, on force la suppression de l'attente
				        					
				        					if (i == result.size() - 1) {
				        						
					        					WeezyService.enabled = true;
				        					}
				        				}
				        			}
				        		}
				        	}
				        }

				        break;
		          
					// No service hands the message to handleOutgoingSms, which drops the rest of a
					// group, marks failed items and queues commands.
					case SmsManager.RESULT_ERROR_NO_SERVICE :

				        Toast.makeText(context, context.getString(R.string.no_service_available), Toast.LENGTH_LONG).show();

				        handleOutgoingSms(context, intent);

				        break;
		          
					case SmsManager.RESULT_ERROR_RADIO_OFF :
		          
						// As on the plain path, only airplane mode leads to queueing; otherwise
						// the SIM message is the only action.
						if (Chat.isAirplaneModeOn(context)) {

				        	Toast.makeText(context, context.getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
		
				    		handleOutgoingSms(context, intent);
				        } else {
				        	
				        	Toast.makeText(context, context.getString(R.string.sim_card_unavailable), Toast.LENGTH_LONG).show();
				        }

						break;

					// Generic failures and null PDUs of social sends only show a toast. Nothing is
					// queued or resent, unlike plain SMS.
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE :
		          
						Toast.makeText(context, "Generic failure", Toast.LENGTH_LONG).show();
						
						break;

					case SmsManager.RESULT_ERROR_NULL_PDU :
		          
						Toast.makeText(context, "Null PDU", Toast.LENGTH_LONG).show();
						
						break;
				}
			}
		}
	}
	
	/**
	 * Tests only the cursor's current row. Column 2 must equal the body exactly and column 1 must
	 * match the number through isSameNumber, which relies on the projection order _id, address,
	 * body of the delivery query.
	 */
	private static String findMessageId(Cursor cur, String number, String body) {
		
		String id = null;

        if (body.equals(cur.getString(2)) == true
        		&& AppUtils.isSameNumber(number, cur.getString(1)) == true) {

            id = cur.getString(0);
        }
        
        return id;
	}

	/**
	 * Delegates to findMessageId with the same cursor, number and body.
	 */
	public static String lookupMessageId(SmsReceiver receiver, Cursor cur, String number, String body) {
		
		return findMessageId(cur, number, body);
	}
	
	/**
	 * True when the text has at least 8 characters and starts with "#Weezy", which includes
	 * "#WeezySMS" image messages. Example: "#Weezy 1" has 8 characters and passes, "#Weezy" alone
	 * has 6 and fails. A null text throws inside the try and gives false.
	 */
	public static boolean isWeezyMessage(String text) {
		
		boolean result = false;
		
		try {
			if (text.length() >= 8 && text.substring(0, 6).equals("#Weezy") == true) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Writes a sent-box row with status 64 for the message's address, addressGroup for a group,
	 * then schedules ResendSmsRunnable 250 ms later on a Handler of the calling thread. It is
	 * reached from each failing part's result.
	 */
	private void resendFailedSms(Context context, Intent intent) {
		
		final String body = intent.getStringExtra("body");
		
		String address;
		
		if (intent.getBooleanExtra("group", false) == false) {
			
			address = intent.getStringExtra("address");
		} else {
			
			address = intent.getStringExtra("addressGroup");
		}
		
		// On réenregistre le SMS dans la conversation Android avec le statut d'échec

		ContentValues values = new ContentValues();
		values.put("address", address); // phone number to send
		values.put("body", body);
		// 64 is the same failed status that a failed delivery report writes.
		values.put("status", "64");
		context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);

		// The resend runs after onReceive has returned, through the Handler's message queue.
		new Handler().postDelayed(
				new ResendSmsRunnable(this, context, address, body), 250L);
	}

	/**
	 * Shows a notification for an incoming message unless the same thread is shown in Chat or
	 * QuickReply. item.text serves as the thread id throughout, and the other item fields go to
	 * the intent extras exactly as assigned below.
	 */
	public static void notifyIncomingMessage(Context context, SmsItem item, String body, boolean delayed) {

		// On ne notifie pas si la conversation est déjà affichée dans le chat ou la réponse rapide

		boolean chatVisible = Chat.resumed && WeezyService.currentAddress != null
				&& WeezyService.currentAddress.equals(item.text);
		// Both tests compare the shown thread with item.text and need the screen's resumed flag,
		// so a paused screen still gets the notification.
		boolean quickReplyVisible = QuickReply.threadId != null && QuickReply.resumed
				&& QuickReply.threadId.equals(item.text);

		if (quickReplyVisible == false && chatVisible == false) {

			Intent intent;

			// QuickReply is chosen only when the "note_quick_reply" preference is on and the
			// number contains no letter, so alphanumeric senders always open Chat.
			if (AppDataStore.getBoolean("note_quick_reply", false) == true && AppUtils.containsLetter(item.number) == false) {

				intent = new Intent(context, QuickReply.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// delayed defers recording the thread's last message by one second through
				// ChatNotifyRunnable; otherwise it is recorded at once. The Chat branch records
				// nothing.
				if (delayed == true) {

					new Handler().postDelayed(new ChatNotifyRunnable(context, item, body), 1000L);
				} else {

					recordThreadMessage(context, item.number, body, item.text);
				}
			} else {

				intent = new Intent(context, Chat.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}

			intent.putExtra("thread_id", item.text);
			intent.putExtra("name", item.name);
			intent.putExtra("isGroup", item.isRead);
			intent.putExtra("address", item.number);
			intent.putExtra("contact_id", item.photoUri);
			intent.putExtra("photo", item.contactName);

			// A number containing a letter gets isReply false.
			if (AppUtils.containsLetter(item.number) == false) {

				intent.putExtra("isReply", true);
			} else {

				intent.putExtra("isReply", false);
			}

			Bitmap bitmap;

			// The photo string is first read as an image URI. FileNotFoundException makes it be
			// read as a numeric contact id instead. Any other failure, an empty or null value, or
			// API level below 11 leaves the notification without a bitmap.
			if (Build.VERSION.SDK_INT >= 11 && item.contactName != null && item.contactName.equals("") == false) {

				try {

					bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(item.contactName));
				} catch (FileNotFoundException e) {

					// La photo est alors un identifiant de contact

					try {

						bitmap = AppUtils.decodeContactPhoto(context.getContentResolver(), Long.parseLong(item.contactName));
					} catch (Exception e1) {

						e1.printStackTrace();
						bitmap = null;
					}
				} catch (IOException e) {

					e.printStackTrace();
					bitmap = null;
				}
			} else {

				bitmap = null;
			}

			// Tag null and id -1; the name is the title and "name: body" the ticker text.
			WeezyService.showNotification(context, null, -1, intent, item.name,
					item.name + ": " + body, body, item.number, bitmap);
		}
	}
	
	/**
	 * Splits the whole command on single spaces and dispatches in three steps: element 1 "game"
	 * goes to tic-tac-toe, element 0 "#WeezySMS" carries an image, and anything else is a "#Weezy"
	 * command whose element 1 is the sender's version and element 2 the keyword. Handlers read
	 * fixed positions of the same split, mostly 3 to 5 as pid, lid and d. Any exception, a missing
	 * field included, is printed and reported with the error_occurred toast.
	 */
	public static void handleCommand(Context context, MmsSmsSender sender, String number, String content) {
		
		try {

			String[] sms = content.split(" ");
			
			// Gestion des commandes TIC TAC TOE
			
			if (sms.length > 1 && sms[1].equals("game")) {
				
				// Game messages read element 2 as "ttt" and element 3 as the action; a game
				// message without them throws and reaches the catch at the end.
				if (sms[2].equals("ttt")) {
					
					if (sms[3].equals("msg") == true) {
						
						// A game chat message; one from a number not among friends is dropped.
						Friend friend = FriendStore.getFriendByNumero(number);
						
						if (friend != null) {
							
							// The message text is whatever follows the first 20 characters of the
							// command.
							String text = content.substring(20);
							
							// On ajoute le message reçu à la partie
							
							if (TicTacToe.isOpen == false || friend.getId().equals(TicTacToe.currentFriendId) == false) {
								// Stored only when the game screen is closed or shows another
								// friend.
								AppDataStore.saveTicTacToeMessage(context, friend.getId(), text, 1);
							}
							
							// Si la partie est affichée, on n'envoie pas de notification Android
							
							if (TicTacToe.isVisible == false || friend.getId().equals(TicTacToe.currentFriendId) == false) {
								
								final Intent intent = new Intent(context, TicTacToe.class);
								
								intent.putExtra("id", friend.getId());
								intent.putExtra("address", friend.getNumero());
								intent.putExtra("name", friend.getName());
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								// Tagged by the friend id with id -32, the same id the other game
								// notifications use.
								WeezyService.showNotification(context, friend.getId(), -32,
										intent, "Tic Tac Toe - " + context.getString(R.string.message_of) + friend.getName() + context.getString(R.string.ENGLISH_ONLY_message_of),
										"Tic Tac Toe - " + context.getString(R.string.message_of) + friend.getName() + context.getString(R.string.ENGLISH_ONLY_message_of) + ": " + text,
										text, number, AppUtils.loadAvatarThumbnail(friend.getId()));
							}
						}
						
					} else if (sms[3].equals("cancel") == true){
						
						// cancel: the opponent ended the game; an unknown number is ignored.
						Friend friend = FriendStore.getFriendByNumero(number);
						
						if (friend != null) {
							
							final String id = friend.getId();

							// Per-friend preference keys: nine cells A1 to C3, the turn flag and
							// the running flag. cancel empties all nine cells, sets the turn flag
							// true and clears the running flag.
							final String A1_TICTACTOE_GAME = "tic_tac_toe_A1_" + id;
							final String A2_TICTACTOE_GAME = "tic_tac_toe_A2_" + id;
							final String A3_TICTACTOE_GAME = "tic_tac_toe_A3_" + id;
							final String B1_TICTACTOE_GAME = "tic_tac_toe_B1_" + id;
							final String B2_TICTACTOE_GAME = "tic_tac_toe_B2_" + id;
							final String B3_TICTACTOE_GAME = "tic_tac_toe_B3_" + id;
							final String C1_TICTACTOE_GAME = "tic_tac_toe_C1_" + id;
							final String C2_TICTACTOE_GAME = "tic_tac_toe_C2_" + id;
							final String C3_TICTACTOE_GAME = "tic_tac_toe_C3_" + id;
							final String TIC_TAC_TOE_TURN = "tic_tac_toe_turn" + id;
							final String RUNNING_GAME = "tic_tac_toe" + id;

							AppDataStore.putInt2(A1_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(A2_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(A3_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(B1_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(B2_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(B3_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(C1_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(C2_TICTACTOE_GAME, 0);
							AppDataStore.putInt2(C3_TICTACTOE_GAME, 0);
							AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);
							AppDataStore.putBoolean2(RUNNING_GAME, false);

							// The stored game messages for this friend are deleted too.
							AppDataStore.removeTicTacToeMessages(context, id);
							
							// On ajoute la notification signalant l'arrêt de la partie en cours
							
							final Intent intent = new Intent(context, Games.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							// Si la partie est affichée, on n'envoie pas de notification Android
							
							if (TicTacToe.isVisible == false || friend.getId().equals(TicTacToe.currentFriendId) == false) {
								
								WeezyService.showNotification(context, null, -32,
										intent, friend.getName() + context.getString(R.string.finished_ttt_with_you),
										friend.getName() + context.getString(R.string.finished_ttt_with_you),
										"", number, AppUtils.loadAvatarThumbnail(friend.getId()));
							}
							
							// When the games screen is visible, the -32 notification is cancelled
							// later.
							if (Games.isVisible == true) {
								
								WeezyService.cancelLater(context, -32);
							}
						}
						
					} else if (sms[3].equals("post")) {

						// post: a game result added to the sender's page. Fields 4 to 12 are pid,
						// lid, d, the post date i, e, the two choices, the result and the score;
						// the post text is taken by getSegmentAfterHash with 1.
						final String[] ids = content.split(" ");

						final String pid = ids[4];
						final String lid = ids[5];
						final String d = ids[6];
						final String i = ids[7];
						final String e = ids[8];
						final String mychoice = ids[9];
						final String yourchoice = ids[10];
						final String result = ids[11];
						final String score = ids[12];
						
						// A single space stands for no text and is turned into an empty string
						// just below.
						String text = AppUtils.getSegmentAfterHash(content, 1);

						if (text.equals(" ")) {

							text = "";
						}

						// Sharing data is a comma list. Example: choices X and O, e 5, result
						// "1w", score "3" give "ttt,X O,5,1w,3".
						String sharing = "ttt," + mychoice + " " + yourchoice + "," + e + "," + result + "," + score;
						
						Friend friend = FriendStore.addPostToProfile(number, i, pid, lid, d, sharing, text, false);
						
						if (friend != null) {
							
							final Intent intent = new Intent(context, SelectPost.class);
							intent.putExtra("date", i);
							intent.putExtra("id", friend.getId());
							intent.putExtra("address", friend.getNumero());
							intent.putExtra("name", friend.getName());
							intent.putExtra("ticTacToe", true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

							String action = context.getString(R.string.played_ttt_against) + mychoice + " " + yourchoice + " !";
							
							// Only the last character of the result picks the wording: "w", "l" or
							// "d". Any other character keeps the neutral played text. Example:
							// "1w" picks the won text.
							String q = result.substring(result.length() - 1, result.length());

							if (q.equals("w") == true) {

								action = friend.getName() + context.getString(R.string.won_ttt_against) + mychoice + " " + yourchoice + " !";
							} else if (q.equals("l") == true) {

								action = friend.getName() + context.getString(R.string.lost_ttt_against) + mychoice + " " + yourchoice + " !";
							} else if (q.equals("d")) {

								action = friend.getName() + context.getString(R.string.draw_ttt_against) + mychoice + " " + yourchoice + " !";
							}

							// Tagged by the post date i with id -9, the id the other posts on a
							// friend's page use.
							WeezyService.showNotification(context, i, -9,
									intent, action, action, context.getString(R.string.total_score) + friend.getName().split(" ")[0] + " " + score + " " + mychoice,
									number, AppUtils.loadAvatarThumbnail(friend.getId()));
							
							// Si l'interface de profil est ouverte et que l'utilisateur est présent, on ajoute le post à l'interface de Profil

							if (FriendStore.currentPageId != null && FriendStore.profile != null
									 && FriendPage.paused == false && friend.getId().equals(FriendStore.currentPageId) == true) {
								
								// The open profile gets the post only when it shows this friend
								// and FriendPage isn't paused; its time stamps then take pid, lid
								// and d.
								FriendStore.profile.addConversation(friend.getId(), text, i, sharing, false);
								FriendStore.profile.setTimeStamps(new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) });
							}

							// On ajoute l'activité à la liste des activités de l'ami
							
							AppDataStore.addActivity(context, friend.getId(), -34, score, Long.parseLong(i),
									q + "," + mychoice + " " + yourchoice);
						}
						
					} else if (sms[3].equals("post_you")) {

						// post_you: the same fields, but the game goes onto the user's own page
						// through XmlStore and the friend's counts are updated separately.
						final String[] ids = content.split(" ");
						
						final String pid = ids[4];
						final String lid = ids[5];
						final String d = ids[6];
						final String i = ids[7];
						final String e = ids[8];
						final String mychoice = ids[9];
						final String yourchoice = ids[10];
						final String result = ids[11];
						final String score = ids[12];
						
						String text = AppUtils.getSegmentAfterHash(content, 1);
						
						if (text.equals(" ")) {
							
							text = "";
						}
						
						String sharing = "ttt," + mychoice + " " + yourchoice + "," + e + "," + result + "," + score;

						// XmlStore.addPost returns the friend or null; null skips every step
						// below.
						Friend friend = XmlStore.addPost(number, i, sharing, text, false);

						if (friend != null) {

							final Intent intent = new Intent(context, SelectPost.class);
							intent.putExtra("date", i);
							intent.putExtra("ticTacToe", true);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

							// FriendStore keeps the sender's pid, lid and d even though the post
							// went to the user's own page.
							FriendStore.updateProfileCounts(friend.getId(), pid, lid, d);

							String action = context.getString(R.string.played_ttt_against) + mychoice + " " + yourchoice + " !";
							
							String q = result.substring(result.length() - 1, result.length());
							
							if (q.equals("w") == true) {
								
								action = friend.getName() + context.getString(R.string.won_ttt_against) + mychoice + " " + yourchoice + " !";
							} else if (q.equals("l") == true) {
								
								action = friend.getName() + context.getString(R.string.lost_ttt_against) + mychoice + " " + yourchoice + " !";
							} else if (q.equals("d")) {
								
								action = friend.getName() + context.getString(R.string.draw_ttt_against) + mychoice + " " + yourchoice + " !";
							}
								
							WeezyService.showNotification(context, i, -6,
									intent, action, action, context.getString(R.string.total_score) + friend.getName().split(" ")[0] + " " + score + " " + mychoice,
									number, AppUtils.loadAvatarThumbnail(friend.getId()));
							
							// Si l'interface de profil est ouverte, on ajoute le post à l'interface de Profil

							if (XmlStore.getPostData() != null
									 && Main.activityVisible == false) {
								
								// The own-page list is updated only while XmlStore holds post data
								// and Main.activityVisible is false.
								XmlStore.loadPostData().addPost(friend.getId(), friend.getName(), text, i, sharing, false);
							}
							
							AppDataStore.addActivity(context, friend.getId(), -33, score, Long.parseLong(i),
									q + "," + mychoice + " " + yourchoice);
						}
						
					} else {

						// Coup joué par l'adversaire
						
						Friend friend = FriendStore.getFriendByNumero(number);
						
						if (friend != null) {
							
							String msg = null;
							
							// An opponent move: element 3 names the cell, "a1" to "c3", or is
							// "restart".
							String[] ids = content.split(" ");

							// The board changes only when this friend's game isn't open on screen.
							// The notification below is decided separately by visibility.
							if (TicTacToe.isOpen == false || friend.getId().equals(TicTacToe.currentFriendId) == false) {
								
								final String id = friend.getId();

								final String A1_TICTACTOE_GAME = "tic_tac_toe_A1_" + id;
								final String A2_TICTACTOE_GAME = "tic_tac_toe_A2_" + id;
								final String A3_TICTACTOE_GAME = "tic_tac_toe_A3_" + id;
								final String B1_TICTACTOE_GAME = "tic_tac_toe_B1_" + id;
								final String B2_TICTACTOE_GAME = "tic_tac_toe_B2_" + id;
								final String B3_TICTACTOE_GAME = "tic_tac_toe_B3_" + id;
								final String C1_TICTACTOE_GAME = "tic_tac_toe_C1_" + id;
								final String C2_TICTACTOE_GAME = "tic_tac_toe_C2_" + id;
								final String C3_TICTACTOE_GAME = "tic_tac_toe_C3_" + id;
								final String TIC_TAC_TOE_SYMBOL = "tic_tac_toe_symbol" + id;
								final String TIC_TAC_TOE_TURN = "tic_tac_toe_turn" + id;
								final String RUNNING_GAME = "tic_tac_toe" + id;									

								// Cells hold 0 when empty, else 1 or 2. A sum of 0 means an empty
								// board, so the incoming move starts a new game with the symbol
								// flag true and the game marked running.
								int nb = AppDataStore.getInt(A1_TICTACTOE_GAME, 0) + AppDataStore.getInt(A2_TICTACTOE_GAME, 0)
										+ AppDataStore.getInt(A3_TICTACTOE_GAME, 0)
										+ AppDataStore.getInt(B1_TICTACTOE_GAME, 0) + AppDataStore.getInt(B2_TICTACTOE_GAME, 0)
										+ AppDataStore.getInt(B3_TICTACTOE_GAME, 0)
										+ AppDataStore.getInt(C1_TICTACTOE_GAME, 0) + AppDataStore.getInt(C2_TICTACTOE_GAME, 0)
										+ AppDataStore.getInt(C3_TICTACTOE_GAME, 0);
								
								// Grille vide : nouvelle partie
								
								if (nb == 0) {
									
									AppDataStore.putBoolean2(TIC_TAC_TOE_SYMBOL, true);
									AppDataStore.putBoolean2(RUNNING_GAME, true);

									TicTacToe.startNewGame(1);
								}

								// Each cell branch sets the turn flag true, writes the opponent's
								// mark (2 when the symbol flag is true, 1 when false), then passes
								// the cell and friend id to TicTacToe.playMove.
								if (ids[3].equals("a1") == true) {
									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(A1_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(A1_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("a1", id);
								} else if (ids[3].equals("a2") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(A2_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(A2_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("a2", id);
								} else if (ids[3].equals("a3") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(A3_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(A3_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("a3", id);
								} else if (ids[3].equals("b1") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(B1_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(B1_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("b1", id);
								} else if (ids[3].equals("b2") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(B2_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(B2_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("b2", id);
								} else if (ids[3].equals("b3") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(B3_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(B3_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("b3", id);
								} else if (ids[3].equals("c1") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(C1_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(C1_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("c1", id);
								} else if (ids[3].equals("c2") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(C2_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(C2_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("c2", id);
								} else if (ids[3].equals("c3") == true) {

									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);

									if (AppDataStore.getBoolean(TIC_TAC_TOE_SYMBOL, false) == true) {

										AppDataStore.putInt2(C3_TICTACTOE_GAME, 2);

									} else {

										AppDataStore.putInt2(C3_TICTACTOE_GAME, 1);
									}

									TicTacToe.playMove("c3", id);
									
								} else if (ids[3].equals("restart") == true) {

									// restart empties the board, sets the turn flag true and the
									// symbol flag false.
									AppDataStore.putInt2(A1_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(A2_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(A3_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(B1_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(B2_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(B3_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(C1_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(C2_TICTACTOE_GAME, 0);
									AppDataStore.putInt2(C3_TICTACTOE_GAME, 0);
									AppDataStore.putBoolean2(TIC_TAC_TOE_TURN, true);
									AppDataStore.putBoolean2(TIC_TAC_TOE_SYMBOL, false);
								}

								// The outcome depends on the stored turn flag: false leads to a
								// win for the user on a completed line, true to a loss. A line
								// counts when its three cells all hold 1 or all hold 2, whichever
								// value that is.
								if (AppDataStore.getBoolean(TIC_TAC_TOE_TURN, true) == false) { // C'est au tour de mon adversaire
								
									boolean lineCompleted = false;

									// The same eight lines are tested for each value: rows A, B
									// and C, columns 1, 2 and 3, and the two diagonals.
									if (AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1 
										&& AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
	
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {

										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
											&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1) {

										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									}
	
									if (lineCompleted == true) {
										
										// Score slot 0 goes up, the message says the user won, and
										// the game ends with "w".
										AppDataStore.incrementTicTacToeScore(id, 0);
										msg = context.getString(R.string.you_won_the_game);
										TicTacToe.endGame(id, "w");
									} else if (AppDataStore.getInt(A1_TICTACTOE_GAME, 0) + AppDataStore.getInt(A2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(A3_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(B1_TICTACTOE_GAME, 0) + AppDataStore.getInt(B2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(B3_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(C1_TICTACTOE_GAME, 0) + AppDataStore.getInt(C2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(C3_TICTACTOE_GAME, 0) >= 13) {
										
										// Without a line, a sum of at least 13 counts as a full
										// board. With alternating marks, eight marks total 12 at
										// most, while nine total 13 (five 1s and four 2s) or 14
										// (the reverse).
										msg = context.getString(R.string.draw_2);
										TicTacToe.endGame(id, "d");
									}
										
								} else if (AppDataStore.getBoolean(TIC_TAC_TOE_TURN, true) == true) { // C'est à mon tour de jouer
								
									boolean lineCompleted = false;
									
									if (AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1 
										&& AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 1 
										&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 1 
										&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B1_TICTACTOE_GAME, 0) == 2 
										&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A2_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C2_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B3_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A1_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C3_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 1 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 1
										&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 1) {
										
										lineCompleted = true;
									} else if(AppDataStore.getInt(A3_TICTACTOE_GAME, 0) == 2 && AppDataStore.getInt(B2_TICTACTOE_GAME, 0) == 2
											&& AppDataStore.getInt(C1_TICTACTOE_GAME, 0) == 2) {
										
										lineCompleted = true;
									}

									if (lineCompleted == true) {
										
										// Score slot 1 goes up, the message says the user lost,
										// and the game ends with "l".
										AppDataStore.incrementTicTacToeScore(id, 1);
										msg = context.getString(R.string.you_lost_the_game);
										TicTacToe.endGame(id, "l");
									} else if (AppDataStore.getInt(A1_TICTACTOE_GAME, 0) + AppDataStore.getInt(A2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(A3_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(B1_TICTACTOE_GAME, 0) + AppDataStore.getInt(B2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(B3_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(C1_TICTACTOE_GAME, 0) + AppDataStore.getInt(C2_TICTACTOE_GAME, 0)
											+ AppDataStore.getInt(C3_TICTACTOE_GAME, 0) >= 13) {
										
										// The same full-board sum ends the game as a draw, "d".
										msg = context.getString(R.string.draw_2);
										TicTacToe.endGame(id, "d");
									}
								}
							}
								
							// Si la partie est affichée, on n'envoie pas de notification Android
								
							if (TicTacToe.isVisible == false || friend.getId().equals(TicTacToe.currentFriendId) == false) {
									
								final Intent intent = new Intent(context, TicTacToe.class);
								intent.putExtra("id", friend.getId());
								intent.putExtra("address", friend.getNumero());
								intent.putExtra("name", friend.getName());
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								String txt;
								// The notification says restarted or played, with the win, loss or
								// draw text appended when one was set above.
								if (ids[3].equals("restart") == true) {
										
									txt = friend.getName() + context.getString(R.string.restarted_game_2);
								} else {
										
									txt = friend.getName() + context.getString(R.string.played);
								}
									
								if (msg != null) {
									txt += " - " + msg;
								}

								WeezyService.showNotification(context, friend.getId(), -32,
										intent, "Tic Tac Toe", "Tic Tac Toe - " + txt, txt,
										number, AppUtils.loadAvatarThumbnail(friend.getId()));
							}
						}
					}
				}
			} else if (sms[0].equals("#WeezySMS")) {
				
				// "#WeezySMS" payloads: post_you, post, avatar and header images. Each is applied
				// with no screen passed, so it acts only when the screen's flags allow it.
				if (sms[1].equals("post_you") == true) {
					
					applyProfilePhoto((Main) null, number, content);
				} else if (sms[1].equals("post") == true) {
					
					applyFriendPhoto((FriendPage) null, number, content);
				} else if (sms[1].equals("avatar") == true) {
					
					applyFriendAvatar(context, (FriendPage) null, number, content);
				} else if (sms[1].equals("header") == true) {
					
					applyFriendHeader(context, (FriendPage) null, number, content);
				}
			} else {
				
				// Vérification de la mise à jour
				
				try {
					
					// The version check starts from the app's own WeezyService.maxRetries. Element
					// 1 replaces it only when shorter than 10 characters, so an "invitation" word
					// of 10 or more is skipped. A non-number throws into the catch without
					// stopping the commands below.
					int lastVersion = WeezyService.maxRetries;
					
					if (sms[1] != null && sms[1].length() < 10) {
						
						lastVersion = Integer.parseInt(sms[1]);
					}
					
					// A version higher than the app's shows notification -2, which opens the store
					// page for the package_name resource.
					if (lastVersion > WeezyService.maxRetries) {
						
						final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getString(R.string.package_name)));
						
						WeezyService.showNotification(context, null, -2,
								intent, context.getString(R.string.app_name),
								context.getString(R.string.app_name) + " - " + context.getString(R.string.an_update_is_available),
								context.getString(R.string.app_name) + " - " + context.getString(R.string.an_update_is_available),
								context.getString(R.string.app_name), null);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			
				// Gestion des autres commandes
					
				if (sms.length > 2) {

					AppUtils.logMessage("parts.length: " + sms.length);
					
					// Keywords are tested in order on element 2, except invitation, which is
					// recognised by element 1 starting with "invitation"; a message with "accept"
					// in element 2 is taken as an acceptance first.
					if (sms[2].equals("accept") == true) {

						handleFriendAccept(context, sender, number, content);

					} else if (sms[1].length() >= 10 && sms[1].substring(0, 10).equals("invitation") == true) {

						handleInvitation(context, number, content);
						
					} else if (sms[2].equals("reject") == true) {

						// reject removes the friend only while the status is still "pending", then
						// notifies with id -3 and records activity -30.
						Friend friend = FriendStore.getFriendByDecryptedNumero(context, number);

						if (friend.getStatus().equals("pending") == true) {

							FriendStore.removeFriend(friend.getId());

							final Intent intent = new Intent(context, FriendList.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							WeezyService.showNotification(context, null, -3,
									intent, context.getString(R.string.app_name),
									friend.getName() + context.getString(R.string.declined_your_invitation),
									friend.getName() + context.getString(R.string.declined_your_invitation),
									number, null);

							AppDataStore.addActivity(context, friend.getId(), -30, " ",
									System.currentTimeMillis(), " ");
						}

					} else if (sms[2].equals("remove_you") == true) {

						// remove_you deletes the friend's folder and entry and clears the
						// open-page id if it pointed at them. Only a confirmed "friend" lowers the
						// friend count, gets a notification, has its -12 and -5 notifications
						// cancelled and records activity -28.
						Friend friend = FriendStore.getFriendByDecryptedNumero(context, number);

						if (friend.getId().equals("") == false) {

							AppUtils.deleteFolderContentsByPath(WeezyService.getSocialDir() + "/" + friend.getId());
							FriendStore.removeFriend(friend.getId());

							if (FriendStore.currentPageId != null && FriendStore.currentPageId.equals(friend.getId()) == true) {

								FriendStore.currentPageId = null;
							}

							if (friend.getStatus().equals("friend") == true) {

								AppDataStore.decrementNbFriends();

								final Intent intent = new Intent(context, FriendList.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								WeezyService.showNotification(context, null, -3,
										intent, context.getString(R.string.app_name),
										friend.getName() + context.getString(R.string.removed_you),
										friend.getName() + context.getString(R.string.removed_you),
										number, AppUtils.loadAvatarThumbnail(friend.getId()));
								
								// On supprime les précédentes notifications liées à cet ami

								WeezyService.cancelTaggedNotification(context, friend.getId(), -12);
								WeezyService.cancelTaggedNotification(context, friend.getId(), -5);

								AppDataStore.addActivity(context, friend.getId(), -28, " ",
										System.currentTimeMillis(), " ");
							}
						}

					} else if (sms[2].equals("post") == true) {

						handleNewPost(context, number, content, false);

					} else if (sms[2].equals("post_media") == true) {

						handleNewPost(context, number, content, true);
						
					} else if (sms[2].equals("remove_post") == true) {
						
						removePost(context, number, content);
							
					} else if (sms[2].equals("edit_post") == true) {
						
						updateFriendPostEdit(number, content);
							
					} else if (sms[2].equals("post_you") == true) {

						handleOwnPagePost(context, number, content, false);

					} else if (sms[2].equals("post_media_you") == true) {

						handleOwnPagePost(context, number, content, true);
						
					} else if (sms[2].equals("remove_post_you") == true) {
						
						removePostYou(context, number, content);
							
					} else if (sms[2].equals("edit_post_you") == true) {
						
						updateOwnPostEdit(number, content);
							
					} else if (sms[2].equals("share") == true) {

						handleSharePost(context, number, content, false);

					} else if (sms[2].equals("share_media") == true) {

						handleSharePost(context, number, content, true);

					} else if (sms[2].equals("share_you") == true) {

						handleSharePostOnOwnPage(context, number, content, false);

					} else if (sms[2].equals("share_media_you") == true) {

						handleSharePostOnOwnPage(context, number, content, true);

					} else if (sms[2].equals("edit_share") == true) {

						updateFriendShare(number, content);

					} else if (sms[2].equals("edit_share_you") == true) {

						updateSharePost(number, content);
						
					} else if (sms[2].equals("theme") == true) {
						
						Friend friend = FriendStore.getFriendByNumero(number);
						
						// On vérifie si l'utilisateur existe bien
						
						if (friend != null && friend.getStatus().equals("friend") == true) {
							
							// theme: fields 3 to 5 are passed on with the six theme values at 6 to
							// 11; only a confirmed "friend" is updated.
							String[] ids = content.split(" ");
												
							final String pid = ids[3];
							final String lid = ids[4];
							final String d = ids[5];
							final String[] theme = new String[] { ids[6], ids[7], ids[8], ids[9], ids[10], ids[11] };
							
							FriendStore.updateProfileColors(friend.getId(), pid, lid, d, theme);

							final Intent intent = new Intent(context, FriendPage.class);
							intent.putExtra("id", friend.getId());
							intent.putExtra("address", friend.getNumero());
							intent.putExtra("name", friend.getName());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							WeezyService.showNotification(context, friend.getId(), -5,
									intent, friend.getName() + context.getString(R.string.changed_theme_of_its_page),
									friend.getName() + context.getString(R.string.changed_theme_of_its_page),
									"", number, AppUtils.loadAvatarThumbnail(friend.getId()));
							
							AppDataStore.addActivity(context, friend.getId(), -5, " ", System.currentTimeMillis(), " ");
						}
					} else if (sms[2].equals("anim") == true) {

						Friend friend = FriendStore.getFriendByNumero(number);

						// On vérifie si l'utilisateur existe bien

						if (friend != null && friend.getStatus().equals("friend") == true) {

							String[] ids = content.split(" ");

							final String pid = ids[3];
							final String lid = ids[4];
							final String d = ids[5];
							// anim: with more than 9 fields, elements 6 to 9 are the new values
							// and a notification follows; with fewer, null is stored and nothing
							// is shown.
							final String[] theme = (ids.length > 9 ?
									new String[] { ids[6], ids[7], ids[8], ids[9] } : null);

							FriendStore.updateProfileAnim(friend.getId(), pid, lid, d, theme);

							if (ids.length > 9) {

								final Intent intent = new Intent(context, FriendPage.class);
								intent.putExtra("id", friend.getId());
								intent.putExtra("address", friend.getNumero());
								intent.putExtra("name", friend.getName());
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

								WeezyService.showNotification(context, friend.getId(), -5,
										intent, friend.getName() + context.getString(R.string.changed_theme_of_its_page),
										friend.getName() + context.getString(R.string.changed_theme_of_its_page),
										"", number, AppUtils.loadAvatarThumbnail(friend.getId()));

								AppDataStore.addActivity(context, friend.getId(), -5, " ", System.currentTimeMillis(), " ");
							}
						}
					} else if (sms[2].equals("like_you") == true) {

						handleLikeYou(context, number, content);
						
					} else if (sms[2].equals("dislike_you") == true) {
						
						handleDislikeYou(context, number, content);
						
					} else if (sms[2].equals("like") == true) {

						handleLike(context, number, content);
							
					} else if (sms[2].equals("dislike") == true) {
						
						handleDislike(context, number, content);

					} else if (sms[2].equals("comment_all") == true) {

						handleComment(context, number, content, true);
							
					} else if (sms[2].equals("comment") == true) {

						handleComment(context, number, content, false);
							
					} else if (sms[2].equals("comment_you") == true) {
						
						handleCommentYou(context, number, content);

					} else if (sms[2].equals("remove_comment") == true) {
						
						String[] ids = content.split(" ");
						
						// remove_comment reads the comment date at 6 and the post at 7, the
						// reverse of remove_comment_you.
						final String pid = ids[3];
						final String lid = ids[4];
						final String d = ids[5];
						final String date = ids[6];
						final String post = ids[7];

						Friend friend = FriendStore.deleteComment(number, date, pid, lid, d, post);
						
						// Si l'interface de profil est ouverte et que l'utilisateur est présent, on supprime le commentaire de l'interface de Profil

						if (friend != null && FriendStore.currentPageId != null && FriendStore.profile != null
								&& FriendPage.paused == false && friend.getId().equals(FriendStore.currentPageId) == true) {
								
							FriendStore.profile.setTimeStamps(new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) });
							FriendStore.profile.removeAttachment(post, date);
						}
						
					} else if (sms[2].equals("remove_comment_you") == true) {
						
						removeComment(number, content);
						
					} else if (sms[2].equals("share_ttt") == true) {

						handleShareTtt(context, number, content);
						
					} else if (sms[2].equals("share_you_ttt") == true) {
						
						handleShareYouTtt(context, number, content);

					} else if (sms[2].equals("weez") == true) {
						
						handleWeez(context, number, content);
							
					} else if (sms[2].equals("name") == true) {
						
						handleNameChange(context, number, content);
							
					} else if (sms[2].equals("birthday") == true) {
						
						handleBirthday(context, number, content);
							
					} else if (sms[2].equals("numero") == true) {
						
						handleNumeroChange(context, number, content);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Saves an invitation from a number with no stored status; an already known number is ignored.
	 * The names are elements 2 and 3 after newlines become spaces, and extra text comes from after
	 * the fourth "#". The friend is saved with status "invite", notification -3 opens the friend
	 * list, and activity -19 is recorded.
	 */
	private static void handleInvitation(Context context, String number, String content) {

		// on vérifie qu'il ne s'agit pas d'un ami déjà enregistré
		
		if (FriendStore.getIdAndStatusByNumero(number)[1].equals("") == true) {

			// Newlines are turned into spaces first, so a name followed by a line break is still a
			// separate element.
			final String[] ids = content.replaceAll("\n", " ").split(" ");

			final String n1 = ids[2];
			final String n2 = ids[3];
			final String[] sms2 = content.split("#");

			String finalContent = "";
			
			try {
				
				// Le contenu additionnel commence après le quatrième "#" ("#Weezy invitation#...#Message personnel#"),
				// et il n'y en a pas sans quatrième "#"
				
				if (sms2.length > 3) {
					
					// Example: "#a#b#c#rest" has "#" at 0, 2, 4 and 6; three more searches move
					// pos to 6 and the extra text is "rest". "#a#b#c" splits into four pieces, but
					// the third search returns -1 and the text stays empty.
					int j = 0;
					int pos = content.indexOf("#");
					
					while (pos >= 0 && j < 3) {
						
						pos = content.indexOf("#", pos + "#".length());
						
						j++;
					}
					
					if (pos >= 0)
						finalContent = content.substring(pos + "#".length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The returned id keys the activity recorded below.
			String id = FriendStore.saveFriend(n1 + " " + n2, number, "invite", finalContent);

			final Intent intent = new Intent(context, FriendList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			WeezyService.showNotification(context, null, -3,
					intent, context.getString(R.string.app_name),
					n1 + " " + n2 + context.getString(R.string.sent_you_a_invitation),
					n1 + " " + n2 + context.getString(R.string.sent_you_a_invitation),
					number, null);

			AppDataStore.addActivity(context, id, -19, " ", System.currentTimeMillis(), " ");
		}
	}
	
	/**
	 * Public entry to recordThreadMessage with the same arguments.
	 */
	public static void saveThreadReply(Context context, String number, String content, String threadId) {
		
		recordThreadMessage(context, number, content, threadId);
	}

	/**
	 * Reads the newest row of the conversation thread, ordered by date, and stores its _id with
	 * the number and content through addQuickReply. An empty thread makes getString throw; the
	 * catch prints it and nothing is stored.
	 */
	private static void recordThreadMessage(Context context, String number, String content, String threadId) {

		// On mémorise le dernier message de la conversation

		try {

			AppUtils.logMessage("THREAD ID: " + threadId);

			// The thread id is appended to the conversations URI, so a null id gives the path
			// segment "null".
			Uri uri = Uri.parse("content://mms-sms/conversations/" + threadId);
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", "date" }, null, null, "date DESC");
			cursor.moveToFirst();

			AppDataStore.addQuickReply(context, threadId, cursor.getString(0), number, content);

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a social send that failed for lack of service or in airplane mode. It first drops
	 * the rest of the group. An image message then resets sendInProgress and reports or marks the
	 * failed item. A "#Weezy" command marks a failed media post and is queued in the pending list
	 * as "SOCIAL".
	 */
	private void handleOutgoingSms(Context context, Intent intent) {

		String text = intent.getStringExtra("body");
		final String[] sms = text.split(" ");

		// A failed group send goes no further: its recipients still queued are dropped, so that a
		// later send to the group does not take them up again. notifyId counts the queued recipients
		// not sent yet; the failed one was counted when it went out.
		for (int i = WeezyService.queuedMessages.size() - 1; i >= 0 && intent.getBooleanExtra("group", false); i--) {
			// The loop walks from the end so that removals don't shift entries still to be
			// visited; the group test in its condition makes it run only for group sends. Example:
			// queue A, B, C of one group with B failing; C and A are removed and notifyId lowered
			// twice, B's entry is removed without lowering it.
			if (isSameGroup(intent, WeezyService.queuedMessages.get(i))) {
				if (!intent.getStringExtra("address").equals(WeezyService.queuedMessages.remove(i)[0]))
					WeezyService.notifyId = Math.max(0, WeezyService.notifyId - 1);
			}
		}
		
		// An image message starts with "#WeezySMS" and is longer than 10 characters; its element 1
		// gives the kind and element 2 the post date.
		if (text.length() > 10
				&& text.substring(0, 9).equals("#WeezySMS") == true) {

			WeezyService.sendInProgress = false;
			
			if (sms.length > 1) {

				if (sms[1].equals("avatar") == true) {

					Toast.makeText(context, context.getString(R.string.profile_fail), Toast.LENGTH_LONG).show();

				} else if (sms[1].equals("header") == true) {

					Toast.makeText(context, context.getString(R.string.cover_fail), Toast.LENGTH_LONG).show();
					
				} else if (sms[1].equals("post") == true) {

					removeOwnPostFromList(sms[2]);

				} else if (sms[1].equals("post_you") == true) {

					markChatItemRead(intent, sms[2]);
				}
			}
		} else {
			
			// For media commands the post date is element 6. Plain commands skip the marking and
			// only go through the queueing below.
			if (sms[2].equals("post_media") == true
					|| sms[2].equals("share_media") == true) {

				removeOwnPostFromList(sms[6]);
			} else if (sms[2].equals("post_media_you") == true
					|| sms[2].equals("share_media_you") == true) {

				markChatItemRead(intent, sms[6]);
			}
			
			// Queued as "SOCIAL", or for a pending-list message only re-enables WeezyService.
			notifySmsSent(context, intent, true);

			Toast.makeText(context, context.getString(R.string.action_return), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The index of the last recipient still queued for the group send of this sent result, or -1
	 * when none is left.
	 */
	private static int lastQueuedOfGroup(Intent intent) {

		int next = -1;

		// Scans the whole queue and keeps overwriting next, so the highest matching index wins;
		// matches at 1 and 4 give 4.
		for (int i = 0; i < WeezyService.queuedMessages.size(); i++) {

			if (isSameGroup(intent, WeezyService.queuedMessages.get(i)) == true) {

				next = i;
			}
		}
		return next;
	}

	/**
	 * Whether a queued {address, body} belongs to the group send of this sent result: the same text,
	 * or the same number change, whose texts differ only by each friend's date at their end.
	 */
	private static boolean isSameGroup(Intent intent, String[] queued) {

		String body = intent.getStringExtra("body");

		// && binds tighter than ||: an identical body always matches, and with newNumero set a
		// body also matches up to and including its last space. Example: body "#Weezy 12 numero U
		// 5" matches queued "#Weezy 12 numero U 9". A body without spaces gives an empty prefix,
		// which every queued body starts with.
		return queued[1].equals(body) || intent.getBooleanExtra("newNumero", false) == true
				&& queued[1].startsWith(body.substring(0, body.lastIndexOf(" ") + 1));
	}

	/**
	 * For each recipient of a failed own-page post, marks the stored post with that date as failed
	 * and advances its row's state on an open, unpaused page of that friend. Numbers with no
	 * stored friend are skipped.
	 */
	private static void markChatItemRead(Intent intent, String id) {

		String[] addresses = null;

		if (intent.getBooleanExtra("group", false) == false) {

			addresses = new String[] { intent.getStringExtra("address") };
		} else {

			// Group recipients come from addressGroup split on ";".
			addresses = intent.getStringExtra("addressGroup").split(";");
		}

		for (int i = 0, length = addresses.length; i < length; i += 1) {

			Friend friend = FriendStore.getFriendByNumero(addresses[i]);

			if (friend != null) {

				FriendStore.markPostFailed(friend.id, id);

				if (FriendStore.currentPageId != null && FriendStore.profile != null
						&& FriendPage.paused == false && FriendStore.currentPageId.equals(friend.id) == true) {

					for (int j = 0; j < FriendStore.profile.messages.size(); j += 1) {

						if (FriendStore.profile.messages.get(j).body.equals(id) == true) {

							FriendStore.profile.messages.get(j).advanceState();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the media of the user's own post with this date as failed. When XmlStore holds post
	 * data and Main.activityVisible is false, it also advances that row's state; the post itself
	 * stays in the list.
	 */
	private static void removeOwnPostFromList(String date) {

		XmlStore.markMediaFailed(date);
		
		if (XmlStore.getPostData() != null
				&& Main.activityVisible == false) {
			
			for (int i = 0; i < XmlStore.loadPostData().items.size(); i++) {
				
				if (XmlStore.loadPostData().items.get(i).body.equals(date) == true) {
					
					XmlStore.loadPostData().items.get(i).advanceState();
					break;
				}
			}
		}
	}

	/**
	 * Removes a comment from the user's own post. Counts are updated and the loaded list refreshed
	 * only when the store returns the friend.
	 */
	private static void removeComment(String number, String content) {
		
		String[] ids = content.split(" ");
		
		// Fields 3 to 5 are pid, lid and d, 6 the post date and 7 the comment date.
		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String post = ids[6];
		final String date = ids[7];

		Friend friend = XmlStore.deleteOwnComment(number, post, date);

		if (friend != null) {
			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
		}

		// Si l'interface de profil est ouverte, supprimer le commentaire de l'interface de Profil

		if (friend != null && XmlStore.getPostData() != null
				&& Main.activityVisible == false) {
				
			XmlStore.loadPostData().removeComment(date, post);
		}
	}

	/**
	 * Stores a friend's new avatar and notifies. It acts when FriendPage isn't paused or a page is
	 * given, and only for a stored friend with status "friend". With a started page it shows the
	 * png and, while the page isn't paused, cancels the notification later.
	 */
	public static void applyFriendAvatar(final Context context, FriendPage page, String number, String content) {

		if (FriendPage.paused == false || page != null) {

			Friend friend = FriendStore.getFriendByNumero(number);

			if (friend != null && friend.status.equals("friend") == true) {

				// The base64 image is the third space-separated token, decoded without line
				// wrapping.
				String data = content.split(" ")[2];
				byte[] buffer = Base64.decode(data, Base64.NO_WRAP);
				AppUtils.writeInputStreamToFile(new ByteArrayInputStream(buffer), new File(WeezyService.getSocialDir() + "/" + friend.id + "/avatar.jpg"));

				// avatar.jpg is written before saveAvatarPng runs, and the page below shows
				// avatar.png.
				FriendPage.saveAvatarPng(friend.id);

				final Intent intent = new Intent(context, FriendPage.class);
				intent.putExtra("id", friend.id);
				intent.putExtra("address", friend.numero);
				intent.putExtra("name", friend.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				String name;
				
				// Si l'ami a été ajouté il y a plus de 5 minutes, il s'agit d'un changement d'avatar

				if (System.currentTimeMillis() - friend.date > 300000L) {

					name = friend.name + context.getString(R.string.has_changed_image_profile);

					AppDataStore.addActivity(context, friend.id, -5, " ", System.currentTimeMillis(), "avatar");
				} else {

					name = context.getString(R.string.profile_now_visible) + friend.name + context.getString(R.string.ENGLISH_ONLY_page_of) + " !";
				}
				
				WeezyService.showNotification(context, friend.id, -5,
						intent, name, name, "", number, AppUtils.loadAvatarThumbnail(friend.id));
				
				// page.avatarSize takes the png file's length before the image is displayed.
				if (page != null && FriendPage.isStarted == true) {

					File cover = new File(WeezyService.getSocialDir() + "/" + friend.id + "/", "avatar.png");
					page.avatarSize = cover.length();

					ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + friend.id + "/avatar.png", page.overlayImage, new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.build());

					if (FriendPage.paused == false) {

						WeezyService.cancelTaggedLater(context, friend.id, -5);
					}
				}
			}
		}
	}

	/**
	 * Stores a friend's new still header from base64 token 2 as header.jpg and deletes header.gif
	 * and header.html, so the still header takes the place of an animated one. The same paused,
	 * page and "friend" conditions as for the avatar apply. With a started page it redraws the
	 * header image or, with the profile's animation enabled, restarts the starfield.
	 */
	public static void applyFriendHeader(final Context context, FriendPage page, String number, String content) {

		if (FriendPage.paused == false || page != null) {

			Friend friend = FriendStore.getFriendByNumero(number);

			if (friend != null && friend.status.equals("friend") == true) {

				byte[] buffer = Base64.decode(content.split(" ")[2], Base64.NO_WRAP);
				AppUtils.writeInputStreamToFile(new ByteArrayInputStream(buffer), new File(WeezyService.getSocialDir() + "/" + friend.id + "/header.jpg"));

				// On supprime l'ancienne couverture animée

				File gif = new File(WeezyService.getSocialDir() + "/" + friend.id + "/header.gif");
				File html = new File(WeezyService.getSocialDir() + "/" + friend.id + "/header.html");

				if (gif.exists() == true) {

					gif.delete();
				}

				if (html.exists() == true) {

					html.delete();
				}

				final Intent intent = new Intent(context, FriendPage.class);
				intent.putExtra("id", friend.id);
				intent.putExtra("address", friend.numero);
				intent.putExtra("name", friend.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				String name;

				// The changed-or-now-visible choice uses 600000 ms, ten minutes since friend.date,
				// where the avatar uses five. Example: a friend dated eight minutes ago gets the
				// changed text for an avatar but the now-visible text for a header.
				if (System.currentTimeMillis() - friend.date > 600000L) {

					name = friend.name + context.getString(R.string.has_changed_cover);

					AppDataStore.addActivity(context, friend.id, -5, " ", System.currentTimeMillis(), "header");
				} else {

					name = context.getString(R.string.cover_now_visible) + friend.name + context.getString(R.string.ENGLISH_ONLY_page_of) + " !";
				}

				WeezyService.showNotification(context, friend.id, -5,
						intent, name, name, "", number, AppUtils.loadAvatarThumbnail(friend.id));

				// page.headerSize takes the jpg length before the header is redrawn.
				if (page != null && FriendPage.isStarted == true) {

					page.headerSize = new File(WeezyService.getSocialDir() + "/" + friend.id + "/", "header.jpg").length();

					boolean isGif = false;

					if (new File(WeezyService.getSocialDir() + "/" + friend.id + "/header.gif").exists()) {

						isGif = true;
					}

					// FriendStore.profile is read here, so it must be set whenever a started page
					// is passed.
					if (FriendStore.profile.animEnabled == false) {

						if (isGif == true) {

							page.createWebView2();
						} else {

							page.headerSize = new File(WeezyService.getSocialDir() + "/" + friend.id + "/", "header.jpg").length();
							page.stopStarfield();

							ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/" + friend.id + "/header.jpg", page.headerImage, new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY)
							.build());
						}
					} else {

						page.stopStarfield();
						page.startStarfield2();
					}

					if (FriendPage.paused == false) {

						WeezyService.cancelTaggedLater(context, friend.id, -5);
					}
				}
			}
		}
	}

	/**
	 * Attaches an image to a friend's post: token 2 is the post date and token 3 the base64 data,
	 * saved as the next media id's .jpg in the friend's folder. The stored post and any loaded
	 * profile row with that date get the media string.
	 */
	public static void applyFriendPhoto(FriendPage page, String number, String content) {

		if (FriendPage.paused == false || page != null) {

			Friend friend = FriendStore.getFriendByNumero(number);

			if (friend != null && friend.status.equals("friend") == true) {

				byte[] buffer = Base64.decode(content.split(" ")[3], Base64.NO_WRAP);
				// The file name comes from getNewMediaId for this friend, so each image gets its
				// own file.
				int imageId = FriendStore.getNewMediaId(friend.id);
				String path = WeezyService.getSocialDir() + "/" + friend.id + "/" + String.valueOf(imageId) + ".jpg";
				File file = new File(path);
				AppUtils.writeInputStreamToFile(new ByteArrayInputStream(buffer), file);

				String date = content.split(" ")[2];

				// The image is decoded once only to read its size, and the bitmap is recycled
				// right after.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path,
						new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());

				int width = 0;
				int height = 0;

				if (bitmap != null) {

					width = bitmap.getWidth();
					height = bitmap.getHeight();
					bitmap.recycle();
				}

				// Example: id 7 and a 640 by 480 image give "7,image/jpeg,640,480"; a file that
				// doesn't decode gives width and height 0.
				String media = imageId + ",image/jpeg," + width + "," + height;

				FriendStore.setPostMedia(friend.id, media, date);

				AppUtils.logMessage("currentID: " + imageId);

				// The loaded profile row is updated whenever the profile shows this friend, paused
				// or not.
				if (FriendStore.currentPageId != null && FriendStore.profile != null
						&& FriendStore.currentPageId.equals(friend.id) == true) {

					for (int i = 0; i < FriendStore.profile.messages.size(); i++) {

						if (FriendStore.profile.messages.get(i).body.equals(date) == true) {

							FriendStore.profile.messages.get(i).parseParts(media);
							break;
						}
					}
				}

				if (page != null) {

					page.feedAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same steps as applyFriendPhoto for a post on the user's own page. The image goes under
	 * Profile with an id from XmlStore.nextPostId, and the media string goes to XmlStore. It acts
	 * when Main isn't visible or a Main is given.
	 */
	public static void applyProfilePhoto(Main main, String number, String content) {

		if (Main.activityVisible == false || main != null) {

			Friend friend = FriendStore.getFriendByNumero(number);

			if (friend != null && friend.status.equals("friend") == true) {

				byte[] buffer = Base64.decode(content.split(" ")[3], Base64.NO_WRAP);
				// The own page's id sequence comes from XmlStore, separate from the per-friend
				// ids.
				int imageId = XmlStore.nextPostId();
				String path = WeezyService.getSocialDir() + "/Profile/" + String.valueOf(imageId) + ".jpg";
				File file = new File(path);
				AppUtils.writeInputStreamToFile(new ByteArrayInputStream(buffer), file);

				String date = content.split(" ")[2];

				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + path,
						new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());

				int width = 0;
				int height = 0;

				if (bitmap != null) {

					width = bitmap.getWidth();
					height = bitmap.getHeight();
					bitmap.recycle();
				}

				String media = imageId + ",image/jpeg," + width + "," + height;

				XmlStore.setPostMedia(friend.id, media, date);

				if (XmlStore.getPostData() != null) {

					for (int i = 0; i < XmlStore.loadPostData().items.size(); i++) {

						if (XmlStore.loadPostData().items.get(i).body.equals(date) == true) {

							XmlStore.loadPostData().items.get(i).parseParts(media);
							break;
						}
					}
				}

				if (main != null) {

					main.feedAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Completes a friendship when the sender's stored status is "pending" or "friend"; any other
	 * status ignores the message. It parses the profile fields, saves the friend (or for "friend"
	 * only the birthday), creates profile.xml if missing, and for a pending friend notifies and
	 * answers with sendAccept carrying the user's own profile.
	 */
	private static void handleFriendAccept(Context context, MmsSmsSender sender, String number, String content) {

		// Statut

		String[] status = FriendStore.findFriendIdAndStatus(context, number);

		if (status[1].equals("pending") == true
				|| status[1].equals("friend") == true) {

			final String[] sms2 = content.split(" ");

			// Base layout: 3 and 4 first and last name, 5 to 7 pid, lid and d, 8 to 13 six
			// colours, 14 to 16 animation values.
			String firstName = sms2[3];
			String lastName = sms2[4];
			String birthday = "";
			String pid = sms2[5];
			String lid = sms2[6];
			String d = sms2[7];
			String date = "";
			String color1 = sms2[8];
			String color2 = sms2[9];
			String color3 = sms2[10];
			String color4 = sms2[11];
			String color5 = sms2[12];
			String color6 = sms2[13];
			String animation = "";

			// La présence d'une date (préfixe "d") et d'une date de naissance ("/") décale les champs suivants
			
			if (sms2[8].substring(0, 1).equals("d") == true) {

				// Date at 8 (prefix "d"): colours move to 9 to 14 and animation to 15 to 17.
				pid = sms2[5];
				lid = sms2[6];
				d = sms2[7];
				date = sms2[8];
				color1 = sms2[9];
				color2 = sms2[10];
				color3 = sms2[11];
				color4 = sms2[12];
				color5 = sms2[13];
				color6 = sms2[14];
				
				if (sms2.length > 15) {
					
					animation = "starfield," + sms2[15] + "," + sms2[16] + "," + sms2[17];
				}
			} else if (sms2[9].substring(0, 1).equals("d") == true) {
				
				// Birthday at 5 and date at 9: every later field shifts one further, and animation
				// sits at 16 to 18.
				birthday = sms2[5];
				pid = sms2[6];
				lid = sms2[7];
				d = sms2[8];
				date = sms2[9];
				color1 = sms2[10];
				color2 = sms2[11];
				color3 = sms2[12];
				color4 = sms2[13];
				color5 = sms2[14];
				color6 = sms2[15];
				
				if (sms2.length > 16) {
					
					animation = "starfield," + sms2[16] + "," + sms2[17] + "," + sms2[18];
				}
			} else if (sms2[5].contains("/") == true) {
				
				// Birthday (contains "/") but no date: colours at 9 to 14 and animation at 15 to
				// 17.
				birthday = sms2[5];
				pid = sms2[6];
				lid = sms2[7];
				d = sms2[8];
				color1 = sms2[9];
				color2 = sms2[10];
				color3 = sms2[11];
				color4 = sms2[12];
				color5 = sms2[13];
				color6 = sms2[14];
				
				if (sms2.length > 15) {
					
					animation = "starfield," + sms2[15] + "," + sms2[16] + "," + sms2[17];
				}
			} else if (sms2.length > 14) {

				// Animation is stored as "starfield," followed by the three values joined by
				// commas.
				animation = "starfield," + sms2[14] + "," + sms2[15] + "," + sms2[16];
			}
	
			if (status[1].equals("pending" )== true) { // Si l'ami n'est pas encore enregistré
	
				AppDataStore.incrementNbFriends();

				String[] keys = null;
				String[] values = null;
				
				if (date.equals("") == false) {
					
					// The date is saved without its "d" prefix, so "d123" becomes "123".
					values = new String[] { firstName + " " + lastName, number, date.substring(1, date.length()), birthday, "friend" };
					keys = new String[] { "name", "numero", "date", "birthday", "status" };
				} else {
					
					values = new String[] { firstName + " " + lastName, number, birthday, "friend" };
					keys = new String[] { "name", "numero", "birthday", "status" };
				}
	
				FriendStore.setFriendAttributes(status[0], keys, values);
			} else {
				
				// An existing friend only gets the birthday refreshed, possibly to an empty
				// string.
				FriendStore.setFriendAttribute(status[0], "birthday", birthday);
			}
			
			File file = new File(WeezyService.getSocialDir() + "/" + status[0] + "/profile.xml");
			
			// profile.xml is created once; later acceptances don't overwrite its pid, lid, d,
			// colours or animation.
			if (file.exists() == false) {
				
				FriendStore.createProfileFile(status[0], pid, lid, d, color1, color2, color3, color4, color5, color6, animation);
			}
			
			if (status[1].equals("pending" )== true) { // Si l'ami n'est pas encore enregistré
			
				final Intent intent = new Intent(context, FriendList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				WeezyService.showNotification(context, null, -3,
						intent, context.getString(R.string.app_name),
						firstName + " " + lastName + context.getString(R.string.agreed_your_invitation),
						firstName + " " + lastName + context.getString(R.string.agreed_your_invitation),
						number, null);

				int[] animationValues = null;

				// Animation counts are sent back only when the user's own profile has it enabled;
				// otherwise null goes out.
				if (XmlStore.loadProfileData().enabled == true) {

					animationValues = XmlStore.loadProfileData().counts;
				}

				sender.sendAccept(
						number, XmlStore.loadProfileData().label, "", XmlStore.loadProfileData().ids, animationValues);
			}
			
			AppDataStore.addActivity(context, status[0], -20, " ", System.currentTimeMillis(), " ");

			// Rescheduled after every accepted message, as a birthday may have been saved.
			WeezyService.scheduleBirthdayAlarm(context);
		}
	}
	
	/**
	 * Adds a friend's post: fields 3 to 6 are pid, lid, d and the post date i, and the text is
	 * taken by getSegmentAfterHash with 1. The date i tags the -9 notification, sets the activity
	 * time and identifies the post in the store.
	 */
	private static void handleNewPost(Context context, String number, String content, boolean hasMedia) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		// hasMedia is passed through to the store, the open profile and the activity extra
		// "media".
		String text = AppUtils.getSegmentAfterHash(content, 1);
			
		Friend friend = FriendStore.addPostToProfile(number, i, pid, lid, d, "", text, hasMedia);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			String action = friend.name + context.getString(R.string.published_on_its_page);
			if (hasMedia == true) {
				
				action = friend.name + context.getString(R.string.published_content_on_its_page);
			}
				
			WeezyService.showNotification(context, i, -9,
					intent, action, action + ": " + text, text,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, ajouter le post à l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null && FriendPage.paused == false
					&& friend.id.equals(FriendStore.currentPageId) == true) {

				FriendStore.profile.addConversation(friend.id, text, i, "", hasMedia);
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
			}

			// On ajoute l'activité à la liste des activités de l'ami

			String extra = " ";
			if (hasMedia == true) {
				
				extra = "media";
			}

			AppDataStore.addActivity(context, friend.id, -9, text, Long.parseLong(i), extra);
		}
	}

	/**
	 * Counts are always updated. The notification, its per-friend timestamp "last_weezed_me" plus
	 * id, and the activity follow only when more than 270000 ms passed since the last one shown.
	 * Example: a weez four minutes (240000 ms) after a shown one only updates counts.
	 */
	private static void handleWeez(Context context, String number, String content) {

		Friend friend = FriendStore.getFriendByNumero(number);

		if (friend != null) {

			final String[] ids = content.split(" ");

			final String pid = ids[3];
			final String lid = ids[4];
			final String d = ids[5];

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
			
			// Un seul WEEZ notifié toutes les 4 minutes 30
			
			if (System.currentTimeMillis() - AppDataStore.getLong("last_weezed_me" + friend.id, 0L) > 270000L) {

				final Intent intent = new Intent(context, FriendPage.class);
				intent.putExtra("id", friend.id);
				intent.putExtra("address", friend.numero);
				intent.putExtra("name", friend.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				WeezyService.showNotification(context, friend.id, -14,
						intent, "WEEZ!", "WEEZ! - " + friend.name,
						context.getString(R.string.weez_of) + friend.name + context.getString(R.string.ENGLISH_ONLY_weez_of), number, AppUtils.loadAvatarThumbnail(friend.id));

				// The timestamp is written only when a notification is shown, so suppressed weezes
				// don't extend the window.
				AppDataStore.putLong2("last_weezed_me" + friend.id, System.currentTimeMillis());
				
				AppDataStore.addActivity(context, friend.id, -14, " ", System.currentTimeMillis(), " ");
			}
		}
	}
	
	/**
	 * Updates a friend's name and notifies. The new name is elements 6 and 7 joined by a space, so
	 * only two words are kept.
	 */
	private static void handleNameChange(Context context, String number, String content) {

		Friend friend = FriendStore.getFriendByNumero(number);

		if (friend != null) {

			final String[] ids = content.split(" ");

			final String pid = ids[3];
			final String lid = ids[4];
			final String d = ids[5];
			// The notification and the activity text "old#new" use friend.name as read before the
			// change. The open profile, when it shows this friend, gets the new name and the
			// nameChanged flag.
			final String name = ids[6] + " " + ids[7];

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
			FriendStore.setFriendAttribute(friend.id, "name", name);

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& friend.id.equals(FriendStore.currentPageId) == true) {

				FriendStore.profile.carrier = name;
				FriendStore.profile.nameChanged = true;
			}

			final Intent intent = new Intent(context, FriendPage.class);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", name);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			WeezyService.showNotification(context, friend.id, -5,
					intent, friend.name + context.getString(R.string.changed_name_by) + name,
					friend.name + context.getString(R.string.changed_name_by) + name,
					"", number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			AppDataStore.addActivity(context, friend.id, -18, " ",
					System.currentTimeMillis(), friend.name + "#" + name);
		}
	}
	
	/**
	 * Element 6 is optional; without it the birthday is set empty. For a known friend the birthday
	 * alarm is rescheduled either way.
	 */
	private static void handleBirthday(Context context, String number, String content) {

		Friend friend = FriendStore.getFriendByNumero(number);

		if (friend != null) {

			final String[] ids = content.split(" ");

			final String pid = ids[3];
			final String lid = ids[4];
			final String d = ids[5];
			final String birthday = (ids.length > 6 ? ids[6] : "");

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
			FriendStore.setFriendAttribute(friend.id, "birthday", birthday);

			WeezyService.scheduleBirthdayAlarm(context);
		}

	}
	
	/**
	 * Element 6 goes with the sender's number to replaceNumeroByDate.
	 */
	private static void handleNumeroChange(Context context, String number, String content) {
		
		final String[] ids = content.split(" ");
		
		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		
		Friend friend = FriendStore.replaceNumeroByDate(number, ids[6]);
		
		if (friend != null) {
			
			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			AppUtils.logMessage("numero: " + number);
			AppUtils.logMessage("friend.getNumero(): " + friend.numero);
			
			// NumeroDialog notification -13 and activity -13 follow only when isSameNumber finds
			// the returned friend's number and the sender different.
			if (AppUtils.isSameNumber(number, friend.numero) == false) {

				AppUtils.logMessage("MATCH");

				final Intent intent = new Intent(context, NumeroDialog.class);
				intent.putExtra("name", friend.name);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				WeezyService.showNotification(context, null, -13,
						intent,
						friend.name + context.getString(R.string.changed_his_phone_number),
						friend.name + context.getString(R.string.changed_his_phone_number),
						context.getString(R.string.click_here_for_info), number, AppUtils.loadAvatarThumbnail(friend.id));

				AppDataStore.addActivity(context, friend.id, -13, " ", System.currentTimeMillis(), " ");
			}
		}
	}
	
	/**
	 * Adds a comment to a post on the friend's page. showScreen gives type "all", activity -17 and
	 * commentID "all". Otherwise type "you", and FriendStore.commentOnOwnerPost, read right after
	 * the store call, gives -16 when true and -11 when false, with matching wording.
	 */
	private static void handleComment(Context context, String number, String content, boolean showScreen) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		// Element 6 is the comment date i and element 7 the post date e; the text comes from
		// getSegmentAfterHash with 1.
		final String i = ids[6];
		final String e = ids[7];
		final String post = AppUtils.getSegmentAfterHash(content, 1);

		String type = "you";
		if (showScreen == true) {
			
			type = "all";
		}
		
		Friend friend = FriendStore.addCommentToPost(
				number, i, pid, lid, d, e, type, post);

		if (friend != null) {

			final boolean failed = FriendStore.commentOnOwnerPost;

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, ajouter le commentaire à l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
			
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
				FriendStore.profile.addAttachment(e, friend.id, post, i, type);
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", e);

			if (showScreen == true) {
				
				intent.putExtra("commentID", "all");
			} else {
				
				intent.putExtra("commentID", friend.id);
			}

			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			String action = context.getString(R.string.commented);

			if (showScreen == true) {
				
				action = context.getString(R.string.commented_publication_on_its_page);
			} else if (failed == true) {

				action = context.getString(R.string.commented_your_publication_on_its_page);
			} else if (failed == false) {

				action = context.getString(R.string.commented_publication_on_its_page);
			}

			// Tagged by the comment date i with id -11; the intent opens the post by its date e.
			WeezyService.showNotification(context, i, -11,
					intent, friend.name + action, friend.name + action + ": " + post, post,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			int activity = -11;

			if (showScreen == true) {
				
				activity = -17;
			} else if (failed == true) {
				
				activity = -16;
			}

			AppDataStore.addActivity(context, friend.id, activity, post,
					Long.parseLong(i), e);
		}
	}
	
	/**
	 * Removes a friend's like from a post on the friend's page, dated element 6. On the open
	 * profile a row's text holds one liker id, cleared only when it is this friend's.
	 */
	private static void handleDislike(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		Friend friend = FriendStore.unlikePost(number, date, pid, lid, d);
			
		if (friend != null) {

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, supprimer un like du post de l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
				
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
				
				for (int j = 0; j < FriendStore.profile.messages.size(); j++) {
					
					if (date.equals(FriendStore.profile.messages.get(j).body)) {

						// A row holding another id is left unchanged.
						if (FriendStore.profile.messages.get(j).text.equals(friend.id) == true) {
							
							FriendStore.profile.messages.get(j).text = "";
						}
						
						break;
					}
				}
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", date);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			WeezyService.showNotification(context, date, -10,
					intent, friend.name + context.getString(R.string.dislike_your_publication),
					friend.name + context.getString(R.string.dislike_your_publication),
					context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(date)),
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			AppDataStore.addActivity(context, friend.id, -27, " ", System.currentTimeMillis(), date);
		}
	}
	
	/**
	 * Adds a friend's like to a post on the friend's page, dated element 6. On the open profile a
	 * row's text is set to this friend's id only when empty.
	 */
	private static void handleLike(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		Friend friend = FriendStore.likePost(number, date, pid, lid, d);

		if (friend != null) {

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, ajouter un like au post de l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
				
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
				
				for (int j = 0; j < FriendStore.profile.messages.size(); j++) {
					
					if (date.equals(FriendStore.profile.messages.get(j).body)) {
						
						if (FriendStore.profile.messages.get(j).text.equals("") == true) {
							
							FriendStore.profile.messages.get(j).text = friend.id;
						}
						
						break;
					}
				}
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", date);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			WeezyService.showNotification(context, date, -10,
					intent, friend.name + context.getString(R.string.like_your_publication),
					friend.name + context.getString(R.string.like_your_publication),
					context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(date)),
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			AppDataStore.addActivity(context, friend.id, -10, " ",
					System.currentTimeMillis(), date);
		}
	}
	
	/**
	 * A friend shared a post on their page. Element 7, r, is "0" when no other author is named;
	 * otherwise elements 8 and 9 name the author and the reference moves from 8 to 10. The shared
	 * text is the second "#" segment, and the post text comes from getSegmentAfterHash with 2.
	 */
	private static void handleSharePost(Context context, String number, String content, boolean hasMedia) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		final String r = ids[7];
		// split("#")[2] is the text after the second "#"; a body with fewer than two "#" throws
		// into handleCommand's catch.
		String text = content.split("#")[2];

		if (text.equals(" ")) {

			text = "";
		}

		String newMedia = "";
		String sharedFirstName = "";
		String sharedLastName = "";

		// Example: r "0", reference "555" and text "hi" give "sharing, ,0,555,hi". With an author,
		// the name fills the second slot.
		if (r.equals("0") == true) {
			
			newMedia = "sharing, ," + r + "," + ids[8] + "," + AppUtils.urlEncode(text);
		} else {
			
			sharedFirstName = ids[8];
			sharedLastName = ids[9];
			
			newMedia = "sharing," + sharedFirstName + " " + sharedLastName + "," + r + "," + ids[10] + "," + AppUtils.urlEncode(text);
		}

		String post = AppUtils.getSegmentAfterHash(content, 2);

		Friend friend = FriendStore.addPostToProfile(number, i, pid, lid, d, newMedia, post, hasMedia);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			String action;
			
			if (r.equals("0") == true) {
				
				action = friend.name + context.getString(R.string.shared_on_its_page);
			} else {

				action = friend.name + context.getString(R.string.shared_publication_of) + sharedFirstName + " " + sharedLastName + context.getString(R.string.ENGLISH_ONLY_publication_of) + context.getString(R.string.on_its_page);
			}
				
			WeezyService.showNotification(context, i, -9,
					intent, action, action + ": " + text, text,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, ajouter le post à l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
				
				FriendStore.profile.addConversation(friend.id, post, i, newMedia, hasMedia);
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
			}
			
			if (r.equals("0") == true) {
				
				AppDataStore.addActivity(context, friend.id, -24, text, Long.parseLong(i), " ");
			} else {
				
				AppDataStore.addActivity(context, friend.id, -25, text, Long.parseLong(i), sharedFirstName + " " + sharedLastName);
			}
		}
	}

	/**
	 * Same parsing as handleSharePost, for a share placed on the user's own page. It goes through
	 * XmlStore.addPost, notifies with id -6 and records activity -22 or -23.
	 */
	private static void handleSharePostOnOwnPage(Context context, String number, String content, boolean hasMedia) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		final String r = ids[7];
		String text = content.split("#")[2];

		if (text.equals(" ")) {

			text = "";
		}

		String newMedia = "";
		String sharedFirstName = "";
		String sharedLastName = "";
		
		if (r.equals("0") == true) {
			
			newMedia = "sharing, ," + r + "," + ids[8] + "," + AppUtils.urlEncode(text);
		} else {
			
			sharedFirstName = ids[8];
			sharedLastName = ids[9];
			
			newMedia = "sharing," + sharedFirstName + " " + sharedLastName + "," + r + "," + ids[10] + "," + AppUtils.urlEncode(text);
		}

		String post = AppUtils.getSegmentAfterHash(content, 2);

		// The friend is found by XmlStore from the sender's number; null skips notification,
		// counts and list.
		Friend friend = XmlStore.addPost(number, i, newMedia, post, hasMedia);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			String action;

			if (r.equals("0") == true) {
				
				action = friend.name + context.getString(R.string.shared_his_publication_on_your_page);
			} else {

				action = friend.name + context.getString(R.string.shared_publication_of) + sharedFirstName + " " + sharedLastName + context.getString(R.string.ENGLISH_ONLY_publication_of) + context.getString(R.string.on_your_page);
			}

			WeezyService.showNotification(context, i, -6,
					intent, action, action + ": " + text, text,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			if (XmlStore.getPostData() != null
					&& Main.activityVisible == false) {
				
				XmlStore.loadPostData().addPost(friend.id, friend.name, post, i, newMedia, hasMedia);
			}

			if (r.equals("0") == true) {
				
				AppDataStore.addActivity(context, friend.id, -22, text, Long.parseLong(i), " ");
			} else {
				
				AppDataStore.addActivity(context, friend.id, -23, text, Long.parseLong(i), sharedFirstName + " " + sharedLastName);
			}
		}
	}
	
	/**
	 * Replaces the text of the friend's post dated element 6 with the text from
	 * getSegmentAfterHash with 1. The store is always asked; the open profile row's subject
	 * changes only when shown.
	 */
	private static void updateFriendPostEdit(String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		final String text = AppUtils.getSegmentAfterHash(content, 1);

		Friend friend = FriendStore.updatePostTextByDate(number, date, pid, lid, d, text);
			
		// Si l'interface de profil est ouverte et que l'utilisateur est présent, mettre à jour le post de l'interface de Profil
		
		if (friend != null && FriendStore.currentPageId != null && FriendStore.profile != null
				&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
			
			FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
			
			for (int j = 0; j < FriendStore.profile.messages.size(); j++) {
				
				if (date.equals(FriendStore.profile.messages.get(j).body)) {
					
					FriendStore.profile.messages.get(j).subject = text;
					break;
				}
			}
		}
	}
	
	/**
	 * Removes the friend's post dated element 6 from the store and the open profile.
	 */
	private static void removePost(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];
		
		Friend friend = FriendStore.removePost(number, date, pid, lid, d);

		if (friend != null) {
			
			// Si l'interface de profil est ouverte et que l'utilisateur est présent, supprimer le post de l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
				
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
				
				for (int j = 0; j < FriendStore.profile.messages.size(); j++) {
					
					if (date.equals(FriendStore.profile.messages.get(j).body)) {
						
						FriendStore.profile.removeAt(j);
						break;
					}
				}
			}
		}
		
		// The -9 notification tagged with that date is cancelled even when no friend is found.
		WeezyService.cancelTaggedNotification(context, date, -9);
	}

	/**
	 * Removes a friend's post, dated element 6, from the user's own page.
	 */
	private static void removePostYou(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		Friend friend = XmlStore.deletePost(number, date);

		if (friend != null) {

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			// Here the -6 notification is cancelled only when the friend is found.
			WeezyService.cancelTaggedNotification(context, date, -6);
		}

		if (friend != null && XmlStore.getPostData() != null
				&& Main.activityVisible == false) {
			
			for (int j = 0; j < XmlStore.loadPostData().items.size(); j++) {
				
				if (date.equals(XmlStore.loadPostData().items.get(j).body) == true) {
					
					XmlStore.loadPostData().removeItem(j);
					break;
				}
			}
		}
	}
	
	/**
	 * A friend posted on the user's own page: fields 3 to 6 are pid, lid, d and the date i, and
	 * the text comes from getSegmentAfterHash with 1. Notification -6, counts, the loaded list and
	 * activity -6 follow when XmlStore returns the friend.
	 */
	private static void handleOwnPagePost(Context context, String number, String content, boolean hasMedia) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		final String text = AppUtils.getSegmentAfterHash(content, 1);
		
		Friend friend = XmlStore.addPost(number, i, "", text, hasMedia);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			if (friend != null) {

				String action = friend.name + context.getString(R.string.published_on_your_page);
				if (hasMedia == true) {
					
					action = friend.name + context.getString(R.string.published_content_on_your_page);
				}
					
				WeezyService.showNotification(context, i, -6,
						intent, action, action + ": " + text, text,
						number, AppUtils.loadAvatarThumbnail(friend.id));

				FriendStore.updateProfileCounts(friend.id, pid, lid, d);

				if (XmlStore.getPostData() != null
						&& Main.activityVisible == false) {
					
					XmlStore.loadPostData().addPost(friend.id, friend.name, text, i, "", hasMedia);
				}

				String extra = " ";
				if (hasMedia == true) {
					
					extra = "media";
				}

				// On ajoute l'activité à la liste des activités de l'ami

				AppDataStore.addActivity(context, friend.id, -6, text, Long.parseLong(i), extra);
			}
		}
	}

	/**
	 * Replaces the text of a post on the user's own page, dated element 6, in XmlStore and, when
	 * loaded and Main isn't visible, in its list row.
	 */
	private static void updateOwnPostEdit(String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		final String text = AppUtils.getSegmentAfterHash(content, 1);

		Friend friend = XmlStore.editOwnPost(number, date, text);
		
		if (friend != null) {
			
			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
		}
			
		if (friend != null && XmlStore.getPostData() != null
				&& Main.activityVisible == false) {
			
			for (int j = 0; j < XmlStore.loadPostData().items.size(); j++) {
				
				if (date.equals(XmlStore.loadPostData().items.get(j).body)) {
					
					XmlStore.loadPostData().items.get(j).subject = text;
					break;
				}
			}
		}
	}

	/**
	 * A friend liked a post on the user's own page, dated element 6. Counts, the loaded list,
	 * notification -7 and activity -7 follow when XmlStore returns the friend.
	 */
	private static void handleLikeYou(Context context, String number, String content) {
		
		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];

		Friend friend = XmlStore.likePost(number, i);

		if (friend != null) {

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			if (XmlStore.getPostData() != null
					&& Main.activityVisible == false) {
				
				for (int j = 0; j < XmlStore.loadPostData().items.size(); j++) {
					
					if (i.equals(XmlStore.loadPostData().items.get(j).body) == true) {
						String likerList = "";
						
						// On the own page a row's text is a comma list of liker ids. An empty list
						// becomes the friend's id, and a list without it gets it appended; "12"
						// and friend "34" give "12,34".
						if (XmlStore.loadPostData().items.get(j).text.equals("") == true) {
							
							likerList = friend.id;
						} else if (XmlStore.containsId(XmlStore.loadPostData().items.get(j).text, friend.id) == false) {
							
							likerList = XmlStore.loadPostData().items.get(j).text + "," + friend.id;
						}
						
						XmlStore.loadPostData().items.get(j).text = likerList;
						break;
					}
				}
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			WeezyService.showNotification(context, i, -7,
					intent, friend.name + context.getString(R.string.like_your_publication),
					friend.name + context.getString(R.string.like_your_publication),
					context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(i)),
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			AppDataStore.addActivity(context, friend.id, -7, " ", System.currentTimeMillis(), i);
		}
	}
	
	/**
	 * A friend removed a like from a post on the user's own page. The loaded row's list loses the
	 * friend's id through removeFromList, and activity -26 is recorded.
	 */
	private static void handleDislikeYou(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];

		Friend friend = XmlStore.unlikePost(number, i);

		if (friend != null) {

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			if (XmlStore.getPostData() != null
					&& Main.activityVisible == false) {
				
				for (int j = 0; j < XmlStore.loadPostData().items.size(); j++) {
					
					if (i.equals(XmlStore.loadPostData().items.get(j).body) == true) {
						
						XmlStore.loadPostData().items.get(j).text = XmlStore.removeFromList(XmlStore.loadPostData().items.get(j).text, friend.id);
						break;
					}
				}
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			WeezyService.showNotification(context, i, -7,
					intent, friend.name + context.getString(R.string.dislike_your_publication),
					friend.name + context.getString(R.string.dislike_your_publication),
					context.getString(R.string.publication_of) + AppUtils.formatDateLocalized(Long.parseLong(i)),
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			AppDataStore.addActivity(context, friend.id, -26, " ", System.currentTimeMillis(), i);
		}
	}

	/**
	 * A friend commented on a post on the user's own page: element 6 is the comment date and 7 the
	 * post date. XmlStore.ownCommentFlag, read right after the store call, chooses wording and
	 * activity: -15 when true, -8 when false.
	 */
	private static void handleCommentYou(Context context, String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];
		final String e = ids[7];
		final String post = AppUtils.getSegmentAfterHash(content, 1);

		Friend friend = XmlStore.addCommentForUser(number, date, e, post);

		if (friend != null) {

			final boolean failed = XmlStore.ownCommentFlag;
			
			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			if (XmlStore.getPostData() != null
					&& Main.activityVisible == false) {
				
				XmlStore.loadPostData().addComment(e, friend.id, post, date, "");
			}

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", e);
			intent.putExtra("commentID", friend.id);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			String action = context.getString(R.string.commented);

			if (failed == true) {
				
				action = context.getString(R.string.commented_your_publication_on_your_page);
			} else if (failed == false) {
				
				action = context.getString(R.string.commented_publication_on_your_page);
			}

			WeezyService.showNotification(context, date, -8,
					intent, friend.name + action, friend.name + action + ": " + post, post,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// On ajoute l'activité à la liste des activités de l'ami

			int activity = -8;

			if (failed == true) {
				
				activity = -15;
			}

			AppDataStore.addActivity(context, friend.id, activity, post,
					Long.parseLong(date), e);
		}
	}

	/**
	 * Updates the caption of a shared post on the friend's page. The store is updated by
	 * updatePostInfos; the open profile row is rewritten here.
	 */
	private static void updateFriendShare(String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		final String text = AppUtils.getSegmentAfterHash(content, 1);

		Friend friend = FriendStore.updatePostInfos(number, date, pid, lid, d, text);
			
		// Si l'interface de profil est ouverte et que l'utilisateur est présent, mettre à jour le post de l'interface de Profil

		if (friend != null && FriendStore.currentPageId != null && FriendStore.profile != null
				&& FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
			
			FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };

			for (int j = 0; j < FriendStore.profile.messages.size(); j++) {
				
				// All comma fields but the last are kept; the last is dropped when hasShareCaption
				// is true and kept otherwise, then the encoded new text is appended. Example:
				// "sharing, ,0,555,old" with a caption becomes "sharing, ,0,555,new". A value with
				// a single field is left as it is.
				if (date.equals(FriendStore.profile.messages.get(j).body)) {
					
					// Le texte du partage est le dernier champ
					
					String[] parts = FriendStore.profile.messages.get(j).address.split(",");
					String part2 = "";
					
					if (parts.length > 1) {
						
						for (int i = 0; i < parts.length; i++) {
							
							if (i != parts.length - 1) {
								
								part2 += parts[i] + ",";
							} else {
								
								part2 += (AppUtils.hasShareCaption(parts) ? "" : parts[i] + ",") + AppUtils.urlEncode(text);
							}
						}
						
						FriendStore.profile.messages.get(j).address = part2;
					}
					
					break;
				}
			}
		}
	}

	/**
	 * Same caption update for a shared post on the user's own page, through XmlStore.editPostInfos
	 * and the loaded list while Main isn't visible.
	 */
	private static void updateSharePost(String number, String content) {

		final String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String date = ids[6];

		final String text = AppUtils.getSegmentAfterHash(content, 1);

		Friend friend = XmlStore.editPostInfos(number, date, text);
		
		if (friend != null) {
			
			FriendStore.updateProfileCounts(friend.id, pid, lid, d);
		}
			
		if (friend != null && XmlStore.getPostData() != null
				&& Main.activityVisible == false) {
			
			for (int j = 0; j < XmlStore.loadPostData().items.size(); j++) {
				
				if (date.equals(XmlStore.loadPostData().items.get(j).body)) {
					
					// Le texte du partage est le dernier champ
					
					String[] parts = XmlStore.loadPostData().items.get(j).address.split(",");
					String part2 = "";
					
					if (parts.length > 1) {
						
						for (int i = 0; i < parts.length; i++) {
							
							if (i != parts.length - 1) {
								
								part2 += parts[i] + ",";
							} else {
								
								part2 += (AppUtils.hasShareCaption(parts) ? "" : parts[i] + ",") + AppUtils.urlEncode(text);
							}
						}
						
						XmlStore.loadPostData().items.get(j).address = part2;
					}
					
					break;
				}
			}
		}
	}
	
	/**
	 * A friend shared a game on their page. With r "0", elements 8 to 11 are original date,
	 * opponent, result and score; otherwise 8 and 9 name the author and those four move to 10 to
	 * 13.
	 */
	private static void handleShareTtt(Context context, String number, String content) {

		String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		final String r = ids[7];
		
		String text = "";

		// The text is the second "#" segment when present; a single space also counts as none.
		if (content.split("#").length > 2) {
			
			text = content.split("#")[2];
		}

		if (text.equals(" ")) {
			
			text = "";
		}
		
		String newMedia;
		String sharedFirstName;
		String sharedLastName;
		String score;
		
		if (r.equals("0") == true) {
			
			String originalDate = ids[8];
			String opponent = ids[9];
			String result = ids[10];
			score = ids[11];
			
			// Example: date 5, opponent x, result w, score 3 and text "hi" give "sharing_ttt,
			// ,0,5,x,w,3,hi".
			newMedia = "sharing_ttt, ," + r + "," + originalDate + "," + opponent + "," + result + "," + score + "," + AppUtils.urlEncode(text);
			sharedLastName = "";
			sharedFirstName = "";
		} else {
			
			sharedFirstName = ids[8];
			sharedLastName = ids[9];
			String originalDate = ids[10];
			String opponent = ids[11];
			String result = ids[12];
			score = ids[13];
			
			newMedia = "sharing_ttt," + sharedFirstName + " " + sharedLastName + "," + r + "," + originalDate + "," + opponent + "," + result + "," + score + "," + AppUtils.urlEncode(text);
		}
		
		Friend friend = FriendStore.addPostToProfile(number, i, pid, lid, d, newMedia, "", false);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.putExtra("id", friend.id);
			intent.putExtra("address", friend.numero);
			intent.putExtra("name", friend.name);
			intent.putExtra("ticTacToe", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			String action;

			if (r.equals("0") == true) {
				
				action = friend.name + context.getString(R.string.shared_his_ttt_game_on_its_page);
			} else {

				action = friend.name + context.getString(R.string.shared_ttt_game_of) + sharedFirstName + " " + sharedLastName + context.getString(R.string.on_its_page);
			}
				
			// An empty text becomes the total-score line, which both the notification and the
			// activity use.
			if (text.equals("") == true) {
				
				text = context.getString(R.string.total_score) + sharedFirstName + " " + score + " " + friend.name.split(" ")[0];
			}

			WeezyService.showNotification(context, i, -6,
					intent, action, action, text,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			// Si l'interface de profil est ouverte et que l'utilisateur est présent, ajouter le post à l'interface de Profil

			if (FriendStore.currentPageId != null && FriendStore.profile != null
					 && FriendPage.paused == false && friend.id.equals(FriendStore.currentPageId) == true) {
				
				// Partage de sa propre partie : on renseigne le nom de l'ami
				
				if (r.equals("0") == true) {
					
					// For r "0" the blank author slot is filled with the friend's name for
					// display; the stored post was saved with the blank. Example: "sharing_ttt,
					// ,0,5,x,w,3,hi" becomes "sharing_ttt,Name,0,5,x,w,3,hi".
					String[] sharing = newMedia.split(",");
					sharing[1] = friend.name;
					newMedia = "";
					
					for (int j = 0; j < sharing.length; j++) {
						
						if (j != sharing.length - 1) {
							
							newMedia += sharing[j] + ",";
						} else {
							
							newMedia += sharing[j];
						}
					}
				}
				
				FriendStore.profile.addConversation(friend.id, "", i, newMedia, false);
				FriendStore.profile.timeStamps = new long[] { Long.valueOf(pid), Long.valueOf(lid), Long.valueOf(d) };
			}

			if (r.equals("0") == true) {
				
				AppDataStore.addActivity(context, friend.id, -37, text, Long.parseLong(i), " ");
			} else {
				
				AppDataStore.addActivity(context, friend.id, -38, text, Long.parseLong(i), sharedFirstName + " " + sharedLastName);
			}
		}
	}

	/**
	 * Same parsing as handleShareTtt for a game shared on the user's own page, through
	 * XmlStore.addPost, with activities -35 or -36.
	 */
	private static void handleShareYouTtt(Context context, String number, String content) {

		String[] ids = content.split(" ");

		final String pid = ids[3];
		final String lid = ids[4];
		final String d = ids[5];
		final String i = ids[6];
		final String r = ids[7];
		
		String text = "";

		if (content.split("#").length > 2) {
			
			text = content.split("#")[2];
		}

		if (text.equals(" ")) {
			
			text = "";
		}
		
		String newMedia;
		String sharedFirstName;
		String sharedLastName;
		String score;
		
		if (r.equals("0") == true) {
			
			String originalDate = ids[8];
			String opponent = ids[9];
			String result = ids[10];
			score = ids[11];
			
			newMedia = "sharing_ttt, ," + r + "," + originalDate + "," + opponent + "," + result + "," + score + "," + AppUtils.urlEncode(text);
			sharedLastName = "";
			sharedFirstName = "";
		} else {
			
			sharedFirstName = ids[8];
			sharedLastName = ids[9];
			String originalDate = ids[10];
			String opponent = ids[11];
			String result = ids[12];
			score = ids[13];
			
			newMedia = "sharing_ttt," + sharedFirstName + " " + sharedLastName + "," + r + "," + originalDate + "," + opponent + "," + result + "," + score + "," + AppUtils.urlEncode(text);
		}
		
		Friend friend = XmlStore.addPost(number, i, newMedia, "", false);

		if (friend != null) {

			final Intent intent = new Intent(context, SelectPost.class);
			intent.putExtra("date", i);
			intent.putExtra("ticTacToe", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			FriendStore.updateProfileCounts(friend.id, pid, lid, d);

			String action;
			
			if (r.equals("0") == true) {
				
				action = friend.name + context.getString(R.string.shared_his_ttt_game_on_your_page);
			} else {

				action = friend.name + context.getString(R.string.shared_ttt_game_of) + sharedFirstName + " " + sharedLastName + context.getString(R.string.on_your_page);
			}

			if (text.equals("") == true) {
				
				// Here the friend's first name comes first in the score line, the reverse of
				// handleShareTtt.
				text = context.getString(R.string.total_score) + friend.name.split(" ")[0] + " " + score + " " + sharedFirstName;
			}

			WeezyService.showNotification(context, i, -6,
					intent, action, action, text,
					number, AppUtils.loadAvatarThumbnail(friend.id));

			if (XmlStore.getPostData() != null
					&& Main.activityVisible == false) {
				
				// Partage de sa propre partie : on renseigne le nom de l'ami
				
				if (r.equals("0") == true) {
					
					String[] sharing = newMedia.split(",");
					sharing[1] = friend.name;
					newMedia = "";
					
					for (int j = 0; j < sharing.length; j++) {
						
						if (j != sharing.length - 1) {
							
							newMedia += sharing[j] + ",";
						} else {
							
							newMedia += sharing[j];
						}
					}
				}
				
				XmlStore.loadPostData().addPost(friend.id, friend.name, "", i, newMedia, false);
			}

			if (r.equals("0") == true) {
				
				AppDataStore.addActivity(context, friend.id, -35, text, Long.parseLong(i), " ");
			} else {
				
				AppDataStore.addActivity(context, friend.id, -36, text, Long.parseLong(i), sharedFirstName + " " + sharedLastName);
			}
		}
	}
	
	/**
	 * Acts only on the final part. A message already from the pending list just re-enables
	 * WeezyService. Any other message is added to the pending list keyed by the current time, with
	 * its address (addressGroup for a group), body and type.
	 */
	private static void notifySmsSent(Context context, Intent intent, boolean isSocial) {
		
		// Si c'est la dernière partie du SMS

		if (intent.getIntExtra("idPart", 0) == intent.getIntExtra("nbParts", 1)) {

			// A positive returnDate means the message came from the pending list, so it is not
			// queued a second time.
			if (intent.getLongExtra("returnDate", 0) > 0) {

				WeezyService.enabled = true;
			} else {

				String address = "";
				
				if (intent.getBooleanExtra("group", false) == false) {

					address = intent.getStringExtra("address");
				} else {

					address = intent.getStringExtra("addressGroup");
				}
				
				// "SMS" entries are resent by the plain sent path and "SOCIAL" entries by the
				// social one.
				String type = "SMS";
				
				if (isSocial == true) {
					
					type = "SOCIAL";
				}
				
				// On met le message en attente pour un nouvel envoi
				
				AppDataStore.addPendingMessage(context, System.currentTimeMillis(), address, intent.getStringExtra("body"), "", null, type);
			}
		}
	}
}
