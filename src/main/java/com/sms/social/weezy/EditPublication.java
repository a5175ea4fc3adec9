/*
 * Runs the screen for writing a new social publication or editing an existing one. It loads a
 * saved draft or the edited post into an EditText and lets the user attach images, GIFs, videos
 * and audio that come back through onActivityResult. On publish it returns the text to the caller.
 * Each attachment is recorded twice, in the same order: as a thumbnail URI in the grid adapter and
 * as a path/MIME pair in a static list owned by Main or FriendPage. The friendPage flag, set in
 * onCreate before either list is touched, picks which static list is used. maxSize starts from the
 * "size_mms" setting and shrinks as GIF, video and audio files are added; unsent text is saved as
 * a draft in onDestroy.
 */
package com.sms.social.weezy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ChatHelper;
import unnamed.EditPublicationClickListener;
import unnamed.EditPublicationFocusListener;
import unnamed.EditPublicationTextWatcher;
import unnamed.AttachmentItemClickListener2;
import unnamed.EmojiPopupHelper;
import unnamed.FriendStore;
import unnamed.KeyboardVisibilityListener;
import unnamed.PhotoGridAdapter;
import unnamed.XmlStore;
import unnamed.SmileyPopupClickListener;
import unnamed.SmileyPopupDismissListener;

/**
 * Handles the publish and add-media buttons through its own onClick; the text, focus, emoji and
 * grid listeners are separate classes that receive this activity.
 */
public class EditPublication extends AppCompatActivity implements View.OnClickListener{
	
	private Intent launchIntent;
    private boolean editMode = false;
    private String pageId;
    private Spinner visibilitySpinner;
    public PhotoGridAdapter mediaAdapter;
    public GridView photoGrid;
    /**
     * Set once in onCreate from the "friendPage" extra; true selects FriendPage.selectedMedia
     * instead of Main.mediaList and the per-page draft key.
     */
    boolean friendPage = false;
    /**
     * True when the first infos field is "sharing" or "sharing_ttt"; in edit mode the editable
     * text then comes from infos rather than the "content" extra.
     */
    private boolean sharing;
    public EmojiconTextView previewText;
    public EditText contentEditText;
    /**
     * Remaining byte budget for GIF, video and audio attachments. Example: with the default
     * 614400, a 200000-byte GIF leaves 414400, and a 500000-byte video is then refused.
     */
    public int maxSize;
    public EmojiPopupHelper emojiPopup;
    public AdManager layoutHelper;
    /**
     * Request 13 builds its path from this value, so it must already hold the base name of the
     * .jpg in the Temp folder when that result arrives.
     */
    public String tempFileName;
    /**
     * Passed to layoutHelper on every configuration change; when true, hideOnRotate also runs.
     */
    public boolean autoLayout;


    /**
     * Returns null until a list has been created; onCreate replaces a null list with an empty
     * ArrayList.
     */
    private List getCurrentList() {
        return friendPage ? FriendPage.selectedMedia : Main.mediaList;
    }

    /**
     * Static accessors let the helper listener classes reach the current list through this
     * activity.
     */
    public static List getList(EditPublication a) {
        return a.getCurrentList();
    }

    /**
     * Removes only the static list entry; the adapter's items are not touched here.
     */
    public static void removeFromList(EditPublication a, int index) {
        if(a.friendPage)
            FriendPage.selectedMedia.remove(index);
        else
            Main.mediaList.remove(index);
    }

    /**
     * Each entry is {file path, MIME type}.
     */
    private void addToList(String[] s) {
        if(friendPage)
            FriendPage.selectedMedia.add(s);
        else
            Main.mediaList.add(s);
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request codes: 1 adds an image from a URI, 13 adds a .jpg already in Temp, 14 adds a
		// video, 15 adds audio, and 99 reopens the emoji popup.
		switch (requestCode) {
		case 1:
    		if(resultCode == RESULT_OK){    			
        		String newPath = AppUtils.getFilePathFromUri(this, data.getData());

                // The extension is the text after the last dot of the last path segment.
                // "/x/a.b.gif" gives "gif". The comparison is case-sensitive.
                String[] split = newPath.split("/");
                String[] ext = split[split.length - 1].split("\\.");
                
                //gif files are checked against the remaining size limit
                if(ext[ext.length - 1].equals("gif")){
                    File file = new File(newPath);   
                    if(file.length() < maxSize){
                        mediaAdapter.items.add("file://" + newPath);
                        addToList(new String[] {newPath, "image/gif"});
                        photoGrid.setVisibility(View.VISIBLE);
                        mediaAdapter.notifyDataSetChanged();
                        // The budget is reduced only after the GIF is added, by that file's
                        // length.
                        maxSize -= (int)new File(newPath).length();
                    }else{
                        Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
                    }
        		    // This break leaves the switch, so an accepted or refused GIF never reaches
        		    // the JPEG branch below.
        		    break;
                }
                
                // Non-GIF images are added without a size check and do not reduce maxSize.
                mediaAdapter.items.add("file://" + newPath);
                addToList(new String[] {newPath, "image/jpeg"});
                photoGrid.setVisibility(View.VISIBLE);
                mediaAdapter.notifyDataSetChanged();
    		}
		    break;
		case 13:
			if (resultCode == RESULT_OK) {
				// The grid URI and the list path point to the same Temp file; this branch also
				// leaves maxSize unchanged.
				mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + tempFileName + ".jpg");
				addToList(new String[] {WeezyService.getSocialDir() + "/Temp/" + tempFileName + ".jpg", "image/jpeg"});
				photoGrid.setVisibility(View.VISIBLE);
				mediaAdapter.notifyDataSetChanged();
			}
		    break;
		case 14:
			if(resultCode == RESULT_OK) {
				String newPath = AppUtils.getFilePathFromUri(this, data.getData());
				Bitmap thumb;
			    ByteArrayOutputStream bao;
			    // The millisecond timestamp names the thumbnail file, so each attachment gets its
			    // own cached .jpg.
			    long tempFile = System.currentTimeMillis();
				File file = new File(WeezyService.getSocialDir() + "/Temp/");
				// mkdir creates only the last directory, so the social directory itself must
				// already exist.
				if(!file.exists()){
					file.mkdir();
				}
                AppUtils.logMessage(new File(newPath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
				// The check is a strict less-than, so a file exactly equal to the remaining budget
				// is refused.
				if(new File(newPath).length() < maxSize) {
					thumb = ThumbnailUtils.createVideoThumbnail(newPath, MediaStore.Video.Thumbnails.MICRO_KIND);
					// createVideoThumbnail can return null. The placeholder drawable is then
					// compressed at quality 80 instead of the frame's 50.
					if (thumb != null) {
						bao = new ByteArrayOutputStream();
						thumb.compress(Bitmap.CompressFormat.JPEG, 50, bao);
						File cacheBmp = new File(WeezyService.getSocialDir() + "/Temp/", tempFile + ".jpg");
						AppUtils.writeStreamToFile(bao, cacheBmp);
						thumb.recycle();
					} else {
						bao = new ByteArrayOutputStream();
						thumb = BitmapFactory.decodeResource(getResources(), R.drawable.video_blank);
						thumb.compress(Bitmap.CompressFormat.JPEG, 80, bao);
						File cacheBmp = new File(WeezyService.getSocialDir() + "/Temp/", tempFile + ".jpg");
						AppUtils.writeStreamToFile(bao, cacheBmp);
						thumb.recycle();
					}
					// The grid shows the cached thumbnail, while the list keeps the real video
					// path and its MIME type.
					mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + tempFile + ".jpg");
					addToList(new String[] {newPath, Chat.getVideoMimeType(newPath)});
					photoGrid.setVisibility(View.VISIBLE);
					mediaAdapter.notifyDataSetChanged();
					maxSize -= (int) new File(newPath).length();
				} else {
					Toast.makeText(this, getString(R.string.video_too_heavy), Toast.LENGTH_SHORT).show();
				}
			}
		    break;
		case 15:
			if(resultCode == RESULT_OK) {
				String newPath = AppUtils.getFilePathFromUri(this, data.getData());
				ByteArrayOutputStream bao;
				Bitmap thumb;
				long tempFile = System.currentTimeMillis();
                AppUtils.logMessage("Path: " + newPath);
				File file = new File(WeezyService.getSocialDir() + "/Temp/");
				if(!file.exists()){
					file.mkdir();
				}
                AppUtils.logMessage(new File(newPath).length() + " - " + AppDataStore.getString("size_mms", "614400"));
				if(new File(newPath).length() < maxSize) {
					bao = new ByteArrayOutputStream();
					// Audio has no frame to show, so the placeholder drawable is always used as
					// its thumbnail.
					thumb = BitmapFactory.decodeResource(getResources(), R.drawable.music_blank);
					thumb.compress(Bitmap.CompressFormat.JPEG, 80, bao);
					File cacheBmp = new File(WeezyService.getSocialDir() + "/Temp/", tempFile + ".jpg");
					AppUtils.writeStreamToFile(bao, cacheBmp);
					thumb.recycle();
					mediaAdapter.items.add("file://" + WeezyService.getSocialDir() + "/Temp/" + tempFile + ".jpg");
					addToList(new String[] {newPath, Chat.getAudioMimeType(newPath)});
					photoGrid.setVisibility(View.VISIBLE);
					mediaAdapter.notifyDataSetChanged();
					maxSize -= (int) new File(newPath).length();
				} else {
					Toast.makeText(this, getString(R.string.audio_too_heavy), Toast.LENGTH_SHORT).show();
				}
			}
		    break;
			
		case 99:
			// reopen returns a helper, which replaces the field so later calls use the reopened
			// popup.
			emojiPopup = emojiPopup.reopen();
			break;
			
		default:
			
		;
		}
	}
	
	@Override
	public void onBackPressed(){
		// Back first closes an open emoji popup and only leaves the screen when none is showing.
		if(emojiPopup.popup.isShowing()){
			emojiPopup.popup.dismiss();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_publish:
				// Publishing needs the external storage check to pass and either some text or at
				// least one attachment; otherwise the click does nothing.
				if (AppUtils.checkExternalStorage(this, true) && (contentEditText.getText().toString().length() > 0 || mediaAdapter.items.size() > 0)) {
					if (Chat.isAirplaneModeOn(this)) {
						Toast.makeText(this, getString(R.string.airplane_mode_enabled), Toast.LENGTH_LONG).show();
						break;
					}
					Intent i = new Intent();
					i.putExtra("content", contentEditText.getText().toString());
					// In edit mode, position, infos and date from the launch intent are echoed
					// back so the caller can match the result to the post; position defaults to 0.
					if (launchIntent.getBooleanExtra("edit", false)) {
						i.putExtra("position", launchIntent.getIntExtra("position", 0));
						i.putExtra("infos", launchIntent.getStringExtra("infos"));
						i.putExtra("date", launchIntent.getStringExtra("date"));
					}
                    setResult(RESULT_OK, i);
                    // Clearing the text before finish means onDestroy stores an empty draft, so a
                    // published post is not restored next time.
                    contentEditText.setText("");
                    finish();
				}
				break;
			case R.id.btn_addMedia:
				// The adapter is normally created in onCreate; it is only rebuilt here if it is
				// null.
				if(mediaAdapter == null)
					photoGrid.setAdapter(mediaAdapter = new PhotoGridAdapter(this));
				Main.showAddMediaDialog(this);
                break;
			default:break;
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutHelper.hideOnOrientation(newConfig, autoLayout);
        if(autoLayout)
            layoutHelper.hideOnRotate(newConfig);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        if(AppDataStore.isNightMode(this)) {
            this.setTheme(R.style.Theme_AppCompat);
        }

		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_publication_activity);
		
		layoutHelper = new AdManager(this, true);
		
		ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

        launchIntent = getIntent();

        if(launchIntent.getBooleanExtra("friendPage", false))
        	friendPage = true;

        if(launchIntent.getBooleanExtra("edit", false))
        	editMode = true;

        int color;
        // The first value of the chosen profile array sets the colour of the action bar, system
        // bars, background tint and overscroll.
        if(friendPage)
        	color = FriendStore.profile.counts[0];
        else
        	color = XmlStore.loadProfileData().ids[0];
        
		bar.setBackgroundDrawable(new ColorDrawable(color));
		AppUtils.setSystemBarsColor(this, color);
		layoutHelper.setBackgroundTint(color);
        
        //EditText listeners
        EditPublicationClickListener onClickListener = new EditPublicationClickListener(this);
        EditPublicationFocusListener onFocusListener = new EditPublicationFocusListener(this);
        
        //Get Post infos
        String[] infosParts;
        // infos is comma-separated. When it is absent, a single empty field stands in, so
        // infosParts[0] can always be read.
        if(launchIntent.getStringExtra("infos") != null)
        	infosParts = launchIntent.getStringExtra("infos").split(",");
        else
        	infosParts = new String[] {""};
        
        for(String s : infosParts)
            AppUtils.logMessage("infosParts: " + s);
        
        if(infosParts[0].equals("sharing") || infosParts[0].equals("sharing_ttt"))
            sharing = true;
        
        //Setting Views and texts
        photoGrid = (GridView)findViewById(R.id.grid_photo);
        photoGrid.setAdapter(mediaAdapter = new PhotoGridAdapter(this));
		previewText = (EmojiconTextView) findViewById(R.id.txt_editPreview);
        previewText.setMovementMethod(new ScrollingMovementMethod());
        previewText.setTextSize(AppDataStore.getInt("txtSize", 14));
        previewText.setEmojiconSize(AppUtils.spToPixels((Context) this, AppDataStore.getInt("emojiSize", 28)));
		contentEditText = (EditText) findViewById(R.id.edit_publication);

		contentEditText.setOnClickListener(onClickListener);
		contentEditText.setOnFocusChangeListener(onFocusListener);

        contentEditText.addTextChangedListener(new EditPublicationTextWatcher(this));
        
		Button btnSend = (Button) findViewById(R.id.btn_publish);
		btnSend.setOnClickListener(this);	
		Button btnListMedia = (Button) findViewById(R.id.btn_addMedia);
		btnListMedia.setOnClickListener(this);
		
		LinearLayout lay = (LinearLayout) findViewById(R.id.linearLayout2);
		lay.setBackgroundColor(XmlStore.loadProfileData().ids[1]);
		
		// parseInt throws NumberFormatException if the stored setting is not numeric.
		maxSize = Integer.parseInt(AppDataStore.getString("size_mms", "614400"));
		
		// The lists are static and outlive this activity, so they are emptied here; with the new
		// empty adapter, both records start aligned.
		if(getCurrentList() == null)
            if(friendPage)
                FriendPage.selectedMedia = new ArrayList<String[]>();
            else
			    Main.mediaList = new ArrayList<String[]>();
		else
            if(friendPage)
                FriendPage.selectedMedia.clear();
            else
			    Main.mediaList.clear();

        // New posts on the user's own page show the visibility spinner and restore the
        // "draft_social_me" draft. New posts on a friend page restore the draft keyed by pageID,
        // or nothing if it is missing. Edit mode hides the add-media button and loads the existing
        // text.
        if(!friendPage && !editMode) {
            visibilitySpinner = (Spinner) findViewById(R.id.spinner_visibility);
            Main.setupVisibilitySpinner(this, visibilitySpinner);

            String draft = AppDataStore.getString("draft_social_me", "");
            contentEditText.setText(draft);
            contentEditText.setSelection(draft.length());
        }
        else if(friendPage && !editMode) {
            pageId = launchIntent.getStringExtra("pageID");
            if (pageId != null) {
                String draft = AppDataStore.getString("draft_social" + pageId, "");
                contentEditText.setText(draft);
                contentEditText.setSelection(draft.length());
            }
        } else if(editMode){
            setTitle(getString(R.string.edit_publication));
            btnListMedia.setVisibility(View.GONE);

			if(!sharing) {
				// The "content" extra must be present here, since its length sets the cursor
				// position.
				String content = launchIntent.getStringExtra("content");
				previewText.setText(content);
				contentEditText.setText(content);
                contentEditText.setSelection(content.length());
			} else if (AppUtils.hasShareCaption(infosParts)) {
				// For a shared post with a caption (fifth field for shares, eighth for shared
				// games), the editable text is the URL-decoded last field of infos, not the
				// "content" extra.
				previewText.setText(AppUtils.urlDecode(infosParts[infosParts.length - 1]));
				contentEditText.setText(AppUtils.urlDecode(infosParts[infosParts.length - 1]));
                contentEditText.setSelection(AppUtils.urlDecode(infosParts[infosParts.length - 1]).length());
			}
        }
        ImageView emojiBtn = (ImageView) findViewById(R.id.img_emoji);
        View root = findViewById(R.id.root_view);
        // The keyboard visibility listener is attached only when ads are enabled.
        if(layoutHelper.adsEnabled)
            root.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, root));
        emojiPopup = new EmojiPopupHelper(this, root, contentEditText, new SmileyPopupDismissListener(this, emojiBtn));
        emojiBtn.setOnClickListener(new SmileyPopupClickListener(this, emojiBtn));

        photoGrid.setOnItemClickListener(new AttachmentItemClickListener2(this));

        ChatHelper.tintOverscroll(this, color);
	}

	@Override
	protected void onDestroy() {    
		// Clears the bitmap held by the adapter's view holder when one exists.
		if(mediaAdapter != null && mediaAdapter.holder != null && mediaAdapter.holder.image != null)
			mediaAdapter.holder.image.setImageBitmap(null);

        // Drafts are saved only for new posts, under the same keys onCreate reads them from.
        if(!editMode) {
            if (!friendPage)
                AppDataStore.putString2("draft_social_me", contentEditText.getText().toString());
            else if(friendPage && pageId != null)
                AppDataStore.putString2("draft_social" + pageId, contentEditText.getText().toString());
        }

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up button closes the screen like back, without returning a result.
		if(item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Ad visibility follows the activity lifecycle: hidden on pause, resumed on resume.
		layoutHelper.hideAd();
		super.onPause();
	}

	@Override
	protected void onResume() {
		layoutHelper.onResume();
		super.onResume();
	}
}
