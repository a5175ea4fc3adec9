/*
 * Multi-page setup wizard for the user profile, built on a tabbed ViewPager whose adapter, page
 * listener and Next button listener all receive this activity. Public static fields hold the
 * answers and header options so the pages and listeners can share them across the wizard.
 * onActivityResult routes picker and cropper results by request code: gallery picks are compressed
 * and sent to the cropper, GIF headers are copied with an HTML wrapper shown in a WebView, and
 * cropped results are displayed from the temp files in the profile folder. The storage permission
 * asked in onCreate decides whether the wizard continues.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.AssistantNextListener;
import unnamed.AssistantPageListener;
import unnamed.AssistantPagerAdapter;
import unnamed.ProfileHeaderLoader;
import unnamed.ThumbnailLoadTask;

public class Assistant extends AppCompatActivity {
    /**
     * Static, so these values outlive the activity and are shared by every page and listener of
     * the wizard.
     */
    public static int[] cropRatios;
    public static boolean gifSelected;

    public static String firstName = "";
    public static String lastName = "";
    public static String phoneNumber = "";
    public static String birthDate = "";
    public static String gender = "";
    public static String sendingProtocol = "";

    public ImageView avatarImage;
    public ImageView headerImage;
    public WebView headerWebView;
    public ScrollView scrollView;

    /**
     * Starts at -1 before any preview mode is chosen.
     */
    public static int previewMode = -1;

    /**
     * Index 0 is used as the header background color (0 means unset) and index 1 is passed to the
     * thumbnail task when a header source is returned.
     */
    public static int[] cropSizes = new int[3];

    public int pageIndex;
    public boolean loaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assistant);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ChatList.accentColor));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        AppUtils.setSystemBarsColor(this, ChatList.accentColor);

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)findViewById(R.id.tabs);
        ViewPager pager = (ViewPager)findViewById(R.id.pager);
        AssistantPagerAdapter adapter = new AssistantPagerAdapter(this, getSupportFragmentManager());

        final Button buttonNext = (Button)findViewById(R.id.btn_next);

        pager.setAdapter(adapter);
        // Converts 4 dp into pixels for the gap between pages, e.g. 8 px when 1 dp is 2 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        tabs.setIndicatorColor(ChatList.accentColor);
        tabs.setViewPager(pager);

        pager.addOnPageChangeListener(new AssistantPageListener(this, buttonNext));

        buttonNext.setOnClickListener(new AssistantNextListener(this, pager));

        // Request code 5 ties this check to the case 5 branch of onRequestPermissionsResult.
        AppUtils.hasPermission(this, 5);
    }

    @Override
    protected void onDestroy() {
        // Clears the bitmaps and destroys the WebView so they are released with the activity.
        if (avatarImage != null) avatarImage.setImageBitmap(null);
        if (headerImage != null) headerImage.setImageBitmap(null);
        if (headerWebView != null) headerWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A cropped header arrived: the GIF header and its HTML wrapper are deleted so the
            // still image in temp_header.jpg replaces the animated one.
            case 5: // Header
                if (resultCode == RESULT_OK) {
                    gifSelected = false;

                    if (headerWebView != null) headerWebView.setVisibility(View.GONE);

                    File gif = new File(WeezyService.getSocialDir() + "/Profile/header.gif");
                    File html = new File(WeezyService.getSocialDir() + "/Profile/header.html");

                    if (gif.exists()) gif.delete();
                    if (html.exists()) html.delete();

                    headerImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/temp_header.jpg",
                            headerImage,
                            new DisplayImageOptions.Builder()
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build());
                }
                break;
            case 6: // Avatar
                if (resultCode == RESULT_OK) {
                    ImageLoader.getInstance().displayImage("file://" + WeezyService.getSocialDir() + "/Profile/temp_avatar.png",
                            avatarImage,
                            new DisplayImageOptions.Builder()
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .build());
                }
                break;
            case 2: // Header Gallery
                if (resultCode == RESULT_OK) {
                    Uri destination = data.getData();
                    // The picked image is re-encoded as JPEG at quality 80 so it can travel to the
                    // cropper as a byte array extra.
                    Bitmap original = ImageLoader.getInstance().loadImageSync("file://" + AppUtils.getFilePathFromUri(this, destination));
                    if (original != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        original.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        original.recycle();
                        byte[] byteArray = stream.toByteArray();

                        Intent cropper = new Intent(this, Cropper.class);
                        cropper.putExtra("bmp", byteArray);
                        cropper.putExtra("ratio", true);
                        // The cropper is opened with ratio true and request code 6, so its result
                        // is shown by the avatar branch above.
                        startActivityForResult(cropper, 6);
                    } else {
                        Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 3: // Header GIF
                if (resultCode == RESULT_OK) {
                    String path = AppUtils.getFilePathFromUri(this, data.getData());
                    // Only the last three characters are compared, case-sensitively, so "a.gif"
                    // takes the GIF path while "a.GIF" goes to the crop path below.
                    if (path.substring(path.length() - 3, path.length()).equals("gif")) {
                        File rgPicture = new File(path);
                        // With the default limit of 614400 bytes, a 700000-byte GIF is refused
                        // with a toast and nothing is copied.
                        if (rgPicture.length() < Integer.parseInt(AppDataStore.getString("size_mms", "614400"))) {
                            try {
                                // On a copy failure the temp header is kept and the header is
                                // not refreshed.
                                AppUtils.copyFile(new File(path), new File(WeezyService.getSocialDir() + "/Profile/header.gif"));
                                AppUtils.copyRawResourceToFile(this, R.raw.header, WeezyService.getSocialDir() + "/Profile/header.html");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
                                // This break leaves the whole switch, so the temp header is not
                                // deleted and refreshHeader is not called.
                                break;
                            }

                            // The still header is removed so the copied GIF is the only header
                            // left.
                            File temp_header = new File(WeezyService.getSocialDir() + "/Profile/temp_header.jpg");
                            if (temp_header.exists()) temp_header.delete();

                            refreshHeader();
                        } else {
                            Toast.makeText(this, getString(R.string.gif_too_heavy), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Bitmap original = ImageLoader.getInstance().loadImageSync("file://" + path, new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build());
                        if (original != null) {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            original.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                            original.recycle();
                            byte[] byteArray = stream.toByteArray();

                            Intent cropper = new Intent(this, Cropper.class);
                            cropper.putExtra("bmp", byteArray);
                            cropper.putExtra("ratio", false);
                            // Non-GIF pictures are cropped with ratio false and request code 5, so
                            // the result lands in the header branch.
                            startActivityForResult(cropper, 5);
                        } else {
                            Toast.makeText(this, getString(R.string.picture_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 11: // Header source
                if (resultCode == RESULT_OK) {
                    gifSelected = true;
                    // A nonzero color in cropSizes[0] selects a colored background with the stars
                    // drawable; otherwise the profile header is loaded on a background thread.
                    if (cropSizes[0] != 0) {
                        headerImage.setBackgroundColor(cropSizes[0]);
                        new ThumbnailLoadTask(this, headerImage, R.drawable.stars, cropSizes[1]).execute();
                    } else {
                        new Thread(new ProfileHeaderLoader(this)).start();
                    }
                }
                break;
        }
    }

    /**
     * Hides the still image and reloads header.html in the WebView; clearing the cache first keeps
     * it from showing a header.gif loaded earlier.
     */
    public final void refreshHeader() {
        if (headerImage != null) {
            headerImage.setImageBitmap(null);
            headerImage.setVisibility(View.GONE);
        }
        if (headerWebView != null) {
            headerWebView.setVisibility(View.VISIBLE);
            headerWebView.clearCache(true);
            headerWebView.loadUrl("file://" + WeezyService.getSocialDir() + "/Profile/header.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode) {
            case 5:
                // When the permission is granted, a default theme.xml is written only if none
                // exists. When it is refused, the wizard closes. An empty result is a cancelled
                // request (e.g. asked again in onCreate while one is pending) and does neither.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (!new File(WeezyService.getMessagingDir(), "theme.xml").exists()) {
                        ChatList.writeDefaultTheme();
                    }
                    AppUtils.createNoMediaFolder();
                } else if (grantResults.length > 0) {
                    Toast.makeText(this, getString(R.string.PERMISSION_REQUEST_STORAGE), Toast.LENGTH_LONG).show();
                    finish();
                }
        }
    }
}
