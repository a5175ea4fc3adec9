/*
 * Handles the Close button of the ad info dialog shown by AdManager.showAdInfoDialog. It records
 * that the dialog was seen. When the host is ChatList and the menu tutorial flag is unset, it
 * opens a full-screen transparent tutorial dialog with a sliding arrow. The tutorial flag is
 * stored after success and in the catch, so the tutorial is tried at most once.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.sms.social.weezy.ChatList;
import com.sms.social.weezy.R;
import com.sms.social.weezy.WeezyService;

final class HelpDialogListener implements DialogInterface.OnClickListener {
	private AdManager manager;

	HelpDialogListener(AdManager adManager) {
		manager = adManager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		AppDataStore.putBoolean2("adInfoDialog",true);
		if(manager.activity instanceof ChatList) {
			final ChatList ac = (ChatList) manager.activity;
			if(!AppDataStore.getBoolean("dialogHelpMenu",false)) { //show menu tutorial dialog
				try {
					Dialog dlg = new Dialog(ac);
					dlg.setContentView(R.layout.dialog_help_menu);
					dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					((Button) dlg.findViewById(R.id.btn_ok)).setOnClickListener(new DismissClickListener(ac,dlg));
					dlg.show();
					// The window attributes are copied and widened to match the parent after
					// show(), so the dialog fills the screen instead of wrapping its layout.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					Window window = dlg.getWindow();
					lp.copyFrom(window.getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					window.setAttributes(lp);
					// The arrow slides right by half the screen width, for example 540 px on a
					// 1080 px screen, over 1250 ms, and restarts from its start without end.
					TranslateAnimation anim = new TranslateAnimation(0, WeezyService.getScreenWidth(ac)/2, 0, 0);
					anim.setStartOffset(0);
					anim.setFillAfter(false);
					anim.setDuration(1250);
					anim.setRepeatCount(Animation.INFINITE);
					anim.setRepeatMode(Animation.RESTART);
					dlg.findViewById(R.id.img_arrow).startAnimation(anim);
					AppDataStore.putBoolean2("dialogHelpMenu",true);
				} catch(Exception e) {
					e.printStackTrace();
					AppDataStore.putBoolean2("dialogHelpMenu",true);
				}
			}
		}
	}
}
