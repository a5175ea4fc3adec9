package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.preference.PreferenceManager;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.WeezyService;
import com.sms.social.weezy.broadcast.MmsReceiver;
import com.sms.social.weezy.broadcast.SmsReceiver;

import java.util.ArrayList;

// Traite le dernier MMS de la base lors d'un changement
final class MmsMonitor2 extends Thread
{
	ContentChangeObserver owner;

	MmsMonitor2(ContentChangeObserver owner)
	{
		this.owner = owner;
	}

	/**
	 * Runs on each MMS content change. It treats only the newest received MMS in boxes 1 and 4,
	 * and only when their count has grown.
	 */
	public final void run()
	{
		Cursor query = null;
		Cursor mCursor = null;
		try
		{
			this.owner.owner.started = true;

			Message msg = new Message();
			this.owner.handler.sendMessage(msg);

			Uri uri = Uri.parse("content://mms/");

			// Charger les MMS des boîtes 1 et 4, triés par _id
			query = this.owner.owner.c.getContentResolver().query(uri, null, "msg_box = 4 or msg_box = 1", null, "_id");

			// Download notifications are left out of the count, as in MmsMonitor.startMonitoring;
			// the cursor is left on the newest received MMS (rows are sorted by _id ascending).
			int count = MmsMonitor.countReceived(query);

			// Only a rise above the stored count is handled, by the one run that stores it, so a
			// later change with the same total is ignored. A drop in count leaves the stored value
			// as it is.
			if (this.owner.owner.rise(count))
			{
				String mmsSubject = query.getString(query.getColumnIndex("sub"));
				String mmsId = query.getString(query.getColumnIndex("_id"));

				// An empty subject stands in for a missing one, so isWeezyMessage and the logs get
				// a string.
				if (mmsSubject == null)
					mmsSubject = "";

				AppUtils.logMessage("MMS Monitor - Id: " + mmsId);
				AppUtils.logMessage("MMS Monitor - Subject: " + mmsSubject);
				AppUtils.logMessage("MMS Monitor - Type: " + query.getString(query.getColumnIndex("m_type")));
				AppUtils.logMessage("MMS Monitor - ct_l: " + query.getString(query.getColumnIndex("ct_l")));
				AppUtils.logMessage("MMS Monitor - size: " + query.getString(query.getColumnIndex("m_size")));
				AppUtils.logMessage("MMS Monitor - exp: " + query.getString(query.getColumnIndex("exp")));

				// Ne pas traiter les notifications
				if (!query.getString(query.getColumnIndex("m_type")).equals("130"))
				{
					boolean marker = SmsReceiver.isWeezyMessage(mmsSubject);
					String body = "";
					// Stays 3 unless a media part is found, then becomes 5.
					int type = 3;

					// -------------------------------
					// Si c'est un message de Weezy
					// -------------------------------
					if (marker)
					{
						AppUtils.logMessage("MMS Monitor - MMS SOCIAL");
					}
	
					// -------------------------------
					// Gestion du corps du message
					// -------------------------------
					String selectParts = "mid=" + query.getString(query.getColumnIndex("_id"));
					Uri partUri = Uri.parse("content://mms/part");
	
					// The owner's attachment lists are replaced for each MMS, before its parts are
					// read. Later tasks read them from the owner.
					this.owner.owner.pendingUris = new ArrayList<String>();
					this.owner.owner.pendingTypes = new ArrayList<String>();
					mCursor = this.owner.owner.c.getContentResolver().query(partUri, null, selectParts, null, null);
	
					if (mCursor.moveToFirst())
					{
						AppUtils.logMessage("MMS Monitor - mCursor.moveToFirst()");
	
						do
						{
							String partId = mCursor.getString(mCursor.getColumnIndex("_id"));
							String partType = mCursor.getString(mCursor.getColumnIndex("ct"));
	
							if (!marker)
							{
								// The text body is read only for non-Weezy messages. With several
								// text/plain parts, the last one wins.
								if (partType.equals("text/plain"))
								{
									String data = mCursor.getString(mCursor.getColumnIndex("_data"));
		
									// A non-null _data means the text is stored in a part file.
									// Otherwise it is in the text column.
									if (data != null)
										body = ChatList.readMmsPart(partId, this.owner.owner.c);
									else
										body = mCursor.getString(mCursor.getColumnIndex("text"));
		
									if (body == null)
										body = "";
								}
							}
		
							// Compares the first five characters of the content type, e.g.
							// "image/jpeg" gives "image".
							if (partType.substring(0, 5).equals("image") || partType.substring(0, 5).equals("audio") || partType.substring(0, 5).equals("video"))
							{
								String uri1 = "content://mms/part/" + partId;
		
								this.owner.owner.pendingUris.add(uri1);
								this.owner.owner.pendingTypes.add(partType);
	
								type = 5;
							}
	
						}
						while (mCursor.moveToNext());
	
						mCursor.close();
					}
	
					AppUtils.logMessage("MMS Monitor - Body: " + body);
					// ---------------------------------------------------------------------------------------------------
	
					String address = ChatList.getMmsAddresses(this.owner.owner.c, Integer.parseInt(mmsId), 132)[0];
	
					// Only the first address returned is used.
					AppUtils.logMessage("MMS Monitor - Address: " + address);

					// ----------------------------------
					// Numéro blacklisté ?
					// ----------------------------------
					if (!AppUtils.isBlockedNumber(this.owner.owner.c, address, false))
					{
						// Preferences are loaded here if not yet set, so the AppDataStore calls
						// below can read them.
						if (AppDataStore.prefs == null)
							AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this.owner.owner.c);
	
						// ----------------------------------
						// Lorsqu'un récepteur MMS est présent
						// ----------------------------------
						if (this.owner.owner.mmsReceiver != null)
						{
							AppUtils.logMessage("MMS Monitor - mmsReceiver");

							// -------------------------------
							// Si ce n'est pas un message de Weezy
							// -------------------------------
							if (!marker)
							{
								// Ajout à l'historique (avec le numéro de téléphone)
								AppDataStore.updateConversationFromReceived(this.owner.owner.c, address, body, true);

								// The in-memory list gets the message only when the open
								// conversation matches the sender and Chat.created is false.
								if (ChatAdapter.messages != null && ChatAdapter.threadId != null && ChatAdapter.address != null && !Chat.created && AppUtils.isSameNumber(address, ChatAdapter.address))
									ChatAdapter.messages.add(new ScheduledMessage(mmsId, ChatAdapter.address, System.currentTimeMillis(), type, body, mmsSubject, this.owner.owner.pendingUris, this.owner.owner.pendingTypes, true, false, true, -1));
							}
							else
								MmsMonitor.processIncomingMms(this.owner.owner.c, mmsId, address, mmsSubject, this.owner.owner.pendingUris, this.owner.owner.pendingTypes);
	
							// Each MMS handled here lowers pendingCount by one. Monitoring stops
							// when it reaches zero.
							if (--WeezyService.pendingCount == 0)
								this.owner.owner.stopMonitoring();
						}
						// ----------------------------------
						// Lorsque l'on est sur l'activité Chat
						// ----------------------------------
						else if (this.owner.owner.chat != null)
						{
							// -------------------------------
							// Si ce n'est pas un message de Weezy
							// -------------------------------
							if (!marker)
							{
								AppUtils.logMessage("MMS Monitor - Chat - Address: " + address);
								AppUtils.logMessage("MMS Monitor - Chat - chat.address: " + this.owner.owner.chat.address);
	
								// History is updated here only while the chat is opened.
								if (this.owner.owner.chatOpened)
									// Ajout à l'historique de la conversation (avec le numéro de téléphone)
									AppDataStore.updateConversationFromReceived(this.owner.owner.c, address, body, true);
	
								if (AppUtils.isSameNumber(address, this.owner.owner.chat.address))
								{
									AppUtils.logMessage("MMS Monitor - Chat - Address MATCH");
	
									this.owner.owner.chat.runOnUiThread(new MmsReadTask(this, mmsId, type, body, mmsSubject));
								}
							}
							else if (this.owner.owner.chatOpened)
							{
								if (marker && !MmsReceiver.receiving)
									MmsMonitor.processIncomingMms(this.owner.owner.chat, mmsId, address, mmsSubject, this.owner.owner.pendingUris, this.owner.owner.pendingTypes);
							}
	
							// Scheduled in the chat branch for both Weezy and other messages.
							this.owner.owner.chat.runOnUiThread(new MmsChatDelayTask(this));
	
							if (this.owner.owner.chat.statusHelper != null && WeezyService.pendingCount > 0)
								if (this.owner.owner.chatOpened)
									this.owner.owner.chat.statusHelper.update();
						}
						// ---------------------------------------
						// Lorsque l'activité ChatList est visible
						// ---------------------------------------
						else if (this.owner.owner.chatList != null && this.owner.owner.chatList.visible)
						{
							AppUtils.logMessage("MMS Monitor - chatList");
	
							if (!marker)
							{
								this.owner.owner.chatList.runOnUiThread(new ChatListDelayRunnable(this));
							}
	
							this.owner.owner.chatList.runOnUiThread(new ChatListLoadDelayRunnable(this));
						}
						else if (this.owner.owner.main != null && marker)
							MmsMonitor.processIncomingMms(this.owner.owner.main, mmsId, address, mmsSubject, this.owner.owner.pendingUris, this.owner.owner.pendingTypes);
						else if (this.owner.owner.friendPage != null && marker)
							MmsMonitor.processIncomingMms(this.owner.owner.friendPage, mmsId, address, mmsSubject, this.owner.owner.pendingUris, this.owner.owner.pendingTypes);
					}
					else
					{
						// From API 19 only the default SMS app may write to the MMS provider, so
						// the blocked MMS is deleted only on older versions.
						if (Build.VERSION.SDK_INT < 19 && !mmsId.equals(""))
							// Supprimer le MMS bloqué de la base des MMS
							this.owner.owner.c.getContentResolver().delete(Uri.parse("content://mms/" + mmsId), null, null);
					}
				}
			}

			query.close();
		}
		catch (Exception ex)
		{
			// Any exception ends the processing of this change after logging.
			ex.printStackTrace();
			AppUtils.logError("MMSMonitor", "MMSMonitor Exception: " + ex.getMessage());
		}
		finally
		{
			if (query != null && !query.isClosed())
				query.close();
			if (mCursor != null && !mCursor.isClosed())
				mCursor.close();
		}
	}
}
