/*
 * Moves the temporary avatars and sends them by MMS to all friends, then posts
 * DeleteTempAvatarTask to delete temp_avatar.jpg and temp_avatar.png one second later.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;

import com.sms.social.weezy.PrefActivity;

public final class ClearAvatarClickListener implements DialogInterface.OnClickListener
{
	private PrefActivity activity;
	
	public ClearAvatarClickListener(final PrefActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int anInt)
	{
		PrefActivity.moveTempAvatars();
		MmsSmsSender sms = new MmsSmsSender(activity);
		sms.sendAvatarMms(FriendStore.getAllFriendNumeros());
		// The 1000 ms delay runs on the calling thread's Handler, so the files are deleted only
		// after sendAvatarMms has returned.
		final Handler handler = new Handler();
		final Runnable run = new DeleteTempAvatarTask(this);
		final long n = 1000L;
		handler.postDelayed(run, n);
	}
}
