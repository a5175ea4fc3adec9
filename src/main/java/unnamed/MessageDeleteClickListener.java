/*
 * Confirms deletion from the message menu's dialog. Once ensureDefaultSmsApp allows it, the row's
 * bubble and arrow slide off screen over 250 ms, and DeleteAnimationListener deletes the message
 * when the slide ends.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

/*

 	Popup menu (overflow) delete message listener

*/

final class MessageDeleteClickListener implements DialogInterface.OnClickListener {
	
MessageMenuListener menuListener;
	
	private final int position;
	private final View view;
	
	MessageDeleteClickListener(MessageMenuListener menuListener, int position, View view) {
		this.menuListener = menuListener;
		this.position = position;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A false result stops here, with nothing animated or deleted.
		if (!AppUtils.ensureDefaultSmsApp(this.menuListener.adapter.chat)) {
			return;
		}
		TranslateAnimation translate = null;
		// Messages with repeat 2, 4 or 6 slide right by the full screen width; all others slide
		// left.
		if(((ScheduledMessage)menuListener.adapter.getVisibleMessages().get(position)).repeat == 2 || ((ScheduledMessage)menuListener.adapter.getVisibleMessages().get(position)).repeat == 4 || ((ScheduledMessage)menuListener.adapter.getVisibleMessages().get(position)).repeat == 6) {
			translate = new TranslateAnimation(0.0f, (float)WeezyService.getScreenWidth(menuListener.adapter.chat), 0.0f, 0.0f);
		}else {
			translate = new TranslateAnimation(0.0f, ((float)-WeezyService.getScreenWidth(menuListener.adapter.chat)), 0.0f, 0.0f);
		}
		translate.setStartOffset(0);
		translate.setDuration(250);
		try {
			this.view.findViewById(R.id.layout_bubble).startAnimation(translate);
			this.view.findViewById(R.id.layout_arrow).startAnimation(translate);
		}catch (Exception e) {
			e.printStackTrace();
			this.menuListener.adapter.deleteMessage(position);
		}
		translate.setAnimationListener(new DeleteAnimationListener(this, position));
	}

}
