/*
 * List adapter for the customization preview screen. It shows five placeholder publications,
 * coloured with the theme colours applied at the time, and their like buttons can be toggled. The
 * constructor fills three parallel lists and tints the icons once. getView inflates and themes a
 * row only when no recycled view is given, caches its views in a ViewHolder2 stored as the view's
 * tag, and then fills in text, date and like state for the index. LikeClickListener flips
 * likedStates and likeCount and calls back into the adapter to redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sms.social.weezy.Customize;
import com.sms.social.weezy.Preview;
import com.sms.social.weezy.R;

import java.util.ArrayList;
import java.util.List;

public final class PublicationAdapter2 extends BaseAdapter {
	/**
	 * texts, timestamps and likedStates are parallel lists indexed by row. getCount reads texts,
	 * so all three must keep the same size.
	 */
	private List texts = new ArrayList();
	private List timestamps = new ArrayList();
	List likedStates = new ArrayList();
	private LayoutInflater inflater;
	/**
	 * Holds the holder of the row bound last; each getView call reassigns it.
	 */
	public ViewHolder2 holder;
	public Bitmap overflowIcon, commentIcon, likeIcon, likedIcon;
	/**
	 * The preview screen, used as the Context and as the owner of the like counter view that
	 * LikeClickListener updates.
	 */
	Preview preview;
	/**
	 * Running total of liked rows, changed by LikeClickListener.
	 */
	int likeCount = 0;

	public PublicationAdapter2(Preview pr) {
		preview = pr;
		// All five rows get the same placeholder text, the current time in milliseconds as their
		// timestamp, and an unliked flag.
		for (int i = 0; i < 5; i++) {
			texts.add(preview
					.getString(com.sms.social.weezy.R.string.preview));
			timestamps.add(String.valueOf(System.currentTimeMillis()));
			likedStates.add(Boolean.valueOf(false));
		}
		// Icons are tinted once here and shared by every row, so theme colours changed after
		// construction do not reach them.
		overflowIcon = AppUtils.loadTintedBitmap(preview,
				R.drawable.ic_overflow, Customize.appliedTextIconsColor);
		commentIcon = AppUtils.loadTintedBitmap(preview,
				R.drawable.ic_comments, Customize.appliedTextIconsColor);
		likeIcon = AppUtils.loadTintedBitmap(preview, R.drawable.ic_btn_like,
				Customize.appliedTextIconsColor);
		// The liked icon is the action-bar-tinted liked image combined with the plain like icon
		// through overlayBitmap.
		likedIcon = AppUtils.overlayBitmap(AppUtils.loadTintedBitmap(preview,
				R.drawable.ic_btn_liked, Customize.appliedActionBarColor), likeIcon);

		inflater = (LayoutInflater) preview
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return texts.size();
	}

	/**
	 * Returns the index itself rather than a data object; getItemId does the same.
	 */
	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Only fresh rows are inflated and themed. A recycled view already carries its colours and
		// fixed icons, so only its holder is fetched from the tag.
		if (convertView == null) {
			// inflate the layout for the list item view
			convertView = inflater.inflate(com.sms.social.weezy.R.layout.list_publication, parent,
					false);

			holder = new ViewHolder2();

			AppUtils.logDebug("TEST", "convertView = null");
			// Each background resource is set before its colour, and the casts to GradientDrawable
			// depend on these drawables being gradients.
			RelativeLayout layoutBackground = (RelativeLayout) convertView
					.findViewById(R.id.layout_list);
			holder.layoutBackground = layoutBackground;
			holder.layoutBackground
					.setBackgroundResource(R.drawable.gradient_bg);
			((GradientDrawable) holder.layoutBackground.getBackground())
					.setColor(Customize.appliedPublicationsColor);

			RelativeLayout layoutInner = (RelativeLayout) convertView
					.findViewById(R.id.layout_list2);
			holder.layoutInner = layoutInner;
			holder.layoutInner.setBackgroundResource(R.drawable.rounded_corners);
			((GradientDrawable) holder.layoutInner.getBackground())
					.setColor(Customize.appliedFooterColor);

			LinearLayout layoutItem = (LinearLayout) convertView
					.findViewById(R.id.layout_item);
			holder.layoutItem = layoutItem;

			TextView content = (TextView) convertView
					.findViewById(R.id.txt_content);
			holder.txtContent = content;

			LinearLayout ttt = (LinearLayout) convertView
					.findViewById(R.id.layout_btn_like);
			holder.layoutBtnLike = ttt;

			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txtName = txtName;
			TextView date = (TextView) convertView.findViewById(R.id.date);
			holder.date = date;
			TextView txtBtnComment = (TextView) convertView
					.findViewById(R.id.txt_btn_comment);
			holder.txtBtnComment = txtBtnComment;
			TextView txtBtnLike = (TextView) convertView
					.findViewById(R.id.txt_btn_like);
			holder.txtBtnLike = txtBtnLike;
			TextView separator1 = (TextView) convertView
					.findViewById(R.id.separator1);
			holder.separator1 = separator1;
			TextView separator2 = (TextView) convertView
					.findViewById(R.id.separator2);
			holder.separator2 = separator2;

			ImageView overflow = (ImageView) convertView
					.findViewById(R.id.overflow);
			holder.overflow = overflow;
			ImageView imgBtnComment = (ImageView) convertView
					.findViewById(R.id.img_btn_comment);
			holder.imgBtnComment = imgBtnComment;
			ImageView imgBtnLike = (ImageView) convertView
					.findViewById(R.id.img_btn_like);
			holder.imgBtnLike = imgBtnLike;

			holder.layoutItem.setBackgroundColor(Customize.appliedWallpaperColor);

			holder.txtContent.setTextColor(Customize.appliedTextIconsColor);
			holder.txtName.setTextColor(Customize.appliedTextIconsColor);
			holder.date.setTextColor(Customize.appliedTextIconsColor);
			holder.txtBtnComment.setTextColor(Customize.appliedTextIconsColor);
			holder.txtBtnLike.setTextColor(Customize.appliedTextIconsColor);
			holder.separator1.setTextColor(Customize.appliedTextIconsColor);
			holder.separator2.setTextColor(Customize.appliedTextIconsColor);

			holder.overflow.setImageBitmap(overflowIcon);
			holder.imgBtnComment.setImageBitmap(commentIcon);

			// Storing the holder as the tag lets later calls skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}

		// Per-row values are set on every call, recycled or not, because a reused view may still
		// show another row's data.
		holder.txtContent.setText((String) texts.get(index));
		holder.txtName.setTypeface(holder.txtName.getTypeface(), Typeface.BOLD);
		// Every row shows the same test label as its name, followed by a colon and a newline.
		holder.txtName.setText(preview
				.getString(com.sms.social.weezy.R.string.test_publication) + ":\n");
		// Timestamps are stored as strings and parsed back to milliseconds for formatting.
		holder.date.setText(AppUtils.formatDateTime(Long
				.parseLong((String) timestamps.get(index)), false));
		holder.txtBtnComment.setText("0");
		// The like counter shows 1 or 0 from this row's flag; the comment counter is always 0.
		holder.txtBtnLike.setText(((Boolean) likedStates.get(index)) ? "1" : "0");
		
		// Empty text gets size 1 sp so the content line takes almost no room; other text uses 14
		// sp.
		if (texts.get(index).equals(""))
			holder.txtContent.setTextSize(1);
		else
			holder.txtContent.setTextSize(14);

		if ((Boolean) likedStates.get(index))
			holder.imgBtnLike.setImageBitmap(likedIcon);
		else
			holder.imgBtnLike.setImageBitmap(likeIcon);

		// A new listener is bound on each call, so the like button targets the current index even
		// on a recycled row.
		holder.layoutBtnLike.setOnClickListener(new LikeClickListener(this,
				index));

		return convertView;
	}
}
