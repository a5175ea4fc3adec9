/*
 * Runs once after the ad view is laid out and unregisters itself straight away. If the measured
 * width passed through AppUtils.pxToDip is under 320, it dismisses any showing ad popups, clears
 * the content view's padding and hides the ad layout.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sms.social.weezy.QuickReply;

public final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private QuickReply quickReply;
	
	public LayoutWidthListener(final QuickReply quickReply)
	{
		this.quickReply = quickReply;
	}
	
	@SuppressLint({"NewApi"})
	@Override
	public final void onGlobalLayout()
	{
		try
		{
			try
			{
				// Below API 16 the older removeGlobalOnLayoutListener is used. NoSuchMethodError
				// is caught, so a missing method does not stop the width check.
				if (Build.VERSION.SDK_INT < 16)
				{
					quickReply.adManager.app.adView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				else
				{
					quickReply.adManager.app.adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
			catch (NoSuchMethodError noSuchMethodError)
			{
				noSuchMethodError.printStackTrace();
			}
			// The listener is already removed, so if the width reads 0 here the check is skipped
			// and never runs again.
			final int n = quickReply.adManager.app.adView.getMeasuredWidth();
			// hide the ads on layouts narrower than 320dp
			if (n != 0 && AppUtils.pxToDip(quickReply, n) < 320)
			{
				final AdManager adManager = quickReply.adManager;
				// Errors while dismissing popups are caught here, so the ad layout below is still
				// hidden.
				try
				{
					if (adManager.adsEnabled)
					{
						if (adManager.app.getPopupWindow().isShowing())
						{
							adManager.app.getPopupWindow().dismiss();
						}
						if (adManager.popup != null && adManager.popup.isShowing())
						{
							adManager.popup.dismiss();
						}
						adManager.activity.findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				// GONE, so the ad layout takes no space.
				quickReply.adLayout.setVisibility(View.GONE);
			}
		}
		catch (Exception ex2)
		{
			ex2.printStackTrace();
		}
	}
}
