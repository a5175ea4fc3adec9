/*
 * Lets the user pick one friend from a FriendAdapter list, returns that friend's id, name and
 * address to the calling activity as a result, then closes. The layout is built in code: a
 * zero-height View with id dropDown above a ListView. The action bar, system bars and ad tint all
 * take their color from the first entry of the stored profile ids. An AdManager follows
 * configuration changes, pause and resume, and onDestroy releases the adapter's overlay bitmap.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.Friend;
import unnamed.FriendAdapter;
import unnamed.XmlStore;

public class ChoosePlayer extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the friends list that onItemClick indexes and the overlay bitmap released in
     * onDestroy.
     */
    private FriendAdapter contactAdapter;
    private AdManager activityHelper;
    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged (newConfig);
        activityHelper.rearrangeAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate so the views built below pick it up.
        if(AppDataStore.isNightMode(this))
        {
            setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);

        LinearLayout lin = new LinearLayout(this);
        ViewGroup.LayoutParams linparam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT );
        lin.setLayoutParams(linparam);
        lin.setOrientation(LinearLayout.VERTICAL);

        View dropDown = new View(this);
        dropDown.setId(R.id.dropDown);
        // A height of 0 means this view takes no vertical space, yet it can still be found by its
        // dropDown id.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        dropDown.setLayoutParams(param);

        ListView choosePlayer = new ListView(this);

        lin.addView(dropDown);
        lin.addView(choosePlayer);
        setContentView(lin);

        ActionBar actionBar = getSupportActionBar();
        activityHelper = new AdManager(this, true);

        // ids[0] of the loaded profile data is used as the color; loadProfileData is called again
        // for each of the three uses.
        actionBar.setBackgroundDrawable(new ColorDrawable(XmlStore.loadProfileData().ids[0]));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, XmlStore.loadProfileData().ids[0]);
        activityHelper.setBackgroundTint(XmlStore.loadProfileData().ids[0]);
        contactAdapter = new FriendAdapter(this);
        choosePlayer.setAdapter(contactAdapter);
        choosePlayer.setOnItemClickListener(this);
    }


    @Override
    protected void onDestroy() {

        // The image view is cleared before the bitmap is recycled, so no view is left holding a
        // recycled bitmap, which Android refuses to draw.
        if(contactAdapter.holder != null)
        {
            if(contactAdapter.holder.overlay != null)
            {
                contactAdapter.holder.overlay.setImageBitmap(null);
            }
        }

        if(contactAdapter.overlayBitmap != null)
        {
            contactAdapter.overlayBitmap.recycle();
        }

        super.onDestroy();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // All three extras come from the same friend at the tapped position; the caller sees them
        // in onActivityResult only if it started this screen for a result.
        intent.putExtra("id", ((Friend) contactAdapter.friends.get(position)).id);
        intent.putExtra("name", ((Friend) contactAdapter.friends.get(position)).name);
        intent.putExtra("address", ((Friend) contactAdapter.friends.get(position)).numero);
        setResult(RESULT_OK, intent);
        this.finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId())
        {

            // Up simply closes the screen without calling setResult, so the caller receives no
            // friend.
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        activityHelper.hideAd();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        activityHelper.onResume();
        super.onResume();
    }
}
