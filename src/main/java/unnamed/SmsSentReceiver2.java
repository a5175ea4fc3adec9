/*
 * Tracks the sent results of one multi-part Weezy SMS send and reflects them in notification -39.
 * Each successful "#WeezySMS" part raises WeezyService's shared send counter. Progress is shown
 * until the counter reaches total; then the notification shows completion, is cancelled ten
 * seconds later, sendInProgress is cleared, the post is unmarked as failed in storage, its
 * in-memory state is reverted, and the receiver unregisters. Any of the four SMS error codes
 * writes an error text, re-posts the notification with a failure ticker, marks the post failed,
 * advances its in-memory state, and unregisters. Only those two paths unregister.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.widget.RemoteViews;

import com.sms.social.weezy.FriendPage;
import com.sms.social.weezy.Main;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

public final class SmsSentReceiver2 extends BroadcastReceiver {
	/**
	 * Number of parts in the send; the counter is compared with this to detect completion.
	 */
	private final int total;
	/**
	 * Either builder, or notification together with remoteViews, carries the notification; each
	 * update tries builder first.
	 */
	private final NotificationCompat.Builder builder;
	private final Notification notification;
	private final RemoteViews remoteViews;
	/**
	 * Context kept from construction; strings and the Main/FriendPage checks use it, while
	 * unregistering and the delayed cancel use the context of the broadcast.
	 */
	private final Context context;

	public SmsSentReceiver2(int total, NotificationCompat.Builder builder, Notification notification, RemoteViews remoteViews, Context context) {
		this.total = total;
		this.builder = builder;
		this.notification = notification;
		this.remoteViews = remoteViews;
		this.context = context;
	}

	@Override public final void onReceive(Context context, Intent intent) {

		if (intent.getAction() != null) {
			// Only broadcasts whose action matches the social_sent string are handled; others, and
			// intents without an action, are ignored.
			if (intent.getAction().equals(context.getString(R.string.social_sent))) {
				final String body = intent.getStringExtra("body");
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// Only bodies longer than 10 characters whose first nine are "#WeezySMS" count
					// toward progress; other successful parts change nothing.
					if (body.length() > 10 && body.substring(0, 9).equals("#WeezySMS")) {
						WeezyService.setSendProgress(WeezyService.getSendProgress() + 1);
						// Example: total 3 and the counter at 0 give progress 1/3 and then 2/3;
						// the third success reaches 3 and runs the completion branch.
						if (WeezyService.getSendProgress() == total) {

							if (WeezyService.getSendProgress() >= total) {

								if (builder != null) {
									builder.setContentText(this.context.getString(R.string.sending_completed));
									builder.setTicker(this.context.getString(R.string.weezy_sms_sent));
									// setProgress(0, 0, false) removes the progress bar from the
									// finished notification.
									builder.setProgress(0, 0, false);
									WeezyService.getNotificationManager().notify(-39, builder.build());
								} else if (notification != null && remoteViews != null) {
									remoteViews.setTextViewText(R.id.txt_note, this.context.getString(R.string.weezy_sms_sent));
									WeezyService.getNotificationManager().notify(-39, notification);
								}
								// Ten seconds (10000 ms) later, DelayedNotificationCancel removes
								// notification -39.
								new Handler().postDelayed(new DelayedNotificationCancel(this, context), 10000);

								WeezyService.sendInProgress = false;

								// The body is space-separated: the second word is the kind, "post"
								// or "post_you", and the third is the post id matched against item
								// bodies.
								String[] lines = body.split(" ");
								if (lines.length > 2) {
									if (lines[1].equals("post")) {
										XmlStore.unmarkMediaFailed(lines[2]);



										// The in-memory feed is searched only when post data is
										// already loaded; the stored failure mark is cleared
										// either way.
										if (XmlStore.getPostData() != null) {

											for (int i = 0; i < XmlStore.loadPostData().items.size(); i++) {
												if (XmlStore.loadPostData().items.get(i).body.equals(lines[2])) {
													XmlStore.loadPostData().items.get(i).revertState();
													// The list is refreshed only when the context is a
													// Main that is currently resumed.
													if (this.context instanceof Main && Main.activityResumed) {
														((Main) this.context).feedAdapter.notifyDataSetChanged();
													}
													break;
												}
											}
										}
									} else if (lines[1].equals("post_you")) {
										String address = intent.getStringExtra("address");
										String[] numbers = address.split(";");

										// Success clears the mark only for a single recipient; an
										// address holding several numbers split by ';' is skipped
										// here, though the failure path below handles each number.
										if (numbers.length == 1) { // not broadcast message
											Friend friend = FriendStore.getFriendByNumero(address);
											if (friend != null) {

												FriendStore.unmarkPostFailed(friend.id, lines[2]);

												// Memory is touched only when the friend's page is
												// the one loaded in FriendStore.profile.
												if (FriendStore.currentPageId != null && FriendStore.profile != null && FriendStore.currentPageId.equals(friend.id)) {
													for (int i = 0; i < FriendStore.profile.messages.size(); i++) {
														if (FriendStore.profile.messages.get(i).body.equals(lines[2])) {
															FriendStore.profile.messages.get(i).revertState();
															if (this.context instanceof FriendPage && FriendPage.selectPostActive) {
																((FriendPage) this.context).feedAdapter.notifyDataSetChanged();
															}
															break;
														}
													}
												}
											}
										}
									}

								}

								// Unregistering right after completion means later broadcasts for
								// this send no longer reach this receiver.
								context.unregisterReceiver(this);
							}
						} else if (builder != null) {
							builder.setProgress(total, WeezyService.getSendProgress(), false);
							WeezyService.getNotificationManager().notify(-39, builder.build());
						} else if (notification != null && remoteViews != null) {
							remoteViews.setProgressBar(R.id.progress_note, total, WeezyService.getSendProgress(), false);
							WeezyService.getNotificationManager().notify(-39, notification);
						}
					}
					break;
				// Error cases only set the text here; the second switch on the same result code
				// posts the notification and does the cleanup.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					if (builder != null) {
						builder.setContentText(this.context.getString(R.string.error) + " - Generic failure");
					} else if (notification != null && remoteViews != null) {
						remoteViews.setTextViewText(R.id.txt_note, this.context.getString(R.string.error) + " - Generic failure");
					}
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					if (builder != null) {
						builder.setContentText(this.context.getString(R.string.error) + " - " + this.context.getString(R.string.airplane_mode_has_been_activated));
					} else if (notification != null && remoteViews != null) {
						remoteViews.setTextViewText(R.id.txt_note, this.context.getString(R.string.error) + " - " + this.context.getString(R.string.airplane_mode_has_been_activated));
					}
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					if (builder != null) {
						builder.setContentText(this.context.getString(R.string.error) + " - Null PDU");
					} else if (notification != null && remoteViews != null) {
						remoteViews.setTextViewText(R.id.txt_note, this.context.getString(R.string.error) + " - Null PDU");
					}
					break;

				case SmsManager.RESULT_ERROR_NO_SERVICE:
					if (builder != null) {
						builder.setContentText(this.context.getString(R.string.error) + " - " + this.context.getString(R.string.no_service_available));
					} else if (notification != null && remoteViews != null) {
						remoteViews.setTextViewText(R.id.txt_note, this.context.getString(R.string.error) + " - " + this.context.getString(R.string.no_service_available));
					}
					break;
				default:
					break;
				}

				// All four error codes share one cleanup: post with the failure ticker, clear
				// sendInProgress, mark the post failed, and unregister.
				switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_NO_SERVICE:

					if (builder != null) {
						builder.setTicker(this.context.getString(R.string.weezy_sms_fail));
						WeezyService.getNotificationManager().notify(-39, builder.build());
					} else if (notification != null) {
						WeezyService.getNotificationManager().notify(-39, notification);
					}

					WeezyService.sendInProgress = false;

					String[] lines = body.split(" ");
					if (lines.length > 2) {
						if (lines[1].equals("post")) {
							XmlStore.markMediaFailed(lines[2]);



							if (XmlStore.getPostData() != null) {

								for (int i = 0; i < XmlStore.loadPostData().items.size(); i++) {
									if (XmlStore.loadPostData().items.get(i).body.equals(lines[2])) {
										XmlStore.loadPostData().items.get(i).advanceState();
										if (this.context instanceof Main && Main.activityResumed) {
											((Main) this.context).feedAdapter.notifyDataSetChanged();
										}
										break;
									}
								}
							}
						} else if (lines[1].equals("post_you")) {
							String address = intent.getStringExtra("address");
							String[] numbers = address.split(";");

							// Every ';'-separated recipient that resolves to a friend gets the
							// post marked failed; unknown numbers are skipped.
							for (String number : numbers) {
								Friend friend = FriendStore.getFriendByNumero(number);
								if (friend != null) {


									FriendStore.markPostFailed(friend.id, lines[2]);

									if (FriendStore.currentPageId != null && FriendStore.profile != null && FriendStore.currentPageId.equals(friend.id)) {
										for (int i = 0; i < FriendStore.profile.messages.size(); i++) {
											if (FriendStore.profile.messages.get(i).body.equals(lines[2])) {
												// advanceState on failure mirrors revertState on
												// success for the same post.
												FriendStore.profile.messages.get(i).advanceState();

												if (this.context instanceof FriendPage && FriendPage.selectPostActive) {
													((FriendPage) this.context).feedAdapter.notifyDataSetChanged();
												}
												break;
											}
										}
									}
								}
							}
						}

					}

					// The receiver is removed after the first error, so later part results of this
					// send are not handled.
					context.unregisterReceiver(this);
					break;
				default:
					break;
				}
			}
		}
	}

}
