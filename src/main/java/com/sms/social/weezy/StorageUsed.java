package com.sms.social.weezy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.PendingClearListener;
import unnamed.StorageAdapter;

/**
 * Shows how the device storage is shared between the social network, the messaging, the other
 * data and the free space. The menu offers to delete the pending (unsent) messages' files.
 */
public class StorageUsed extends AppCompatActivity {
    private static final int MENU_CLEAR_PENDING = 1;

    public long blockSize;
    public long totalSize;
    public long socialBlocks;
    public long messagingBlocks;
    public long usedBlocks;
    public long availableBlocks;
    public long pendingSize;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(AppDataStore.isNightMode(this))
        {
            this.setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.storage_used);

        // An accent color of 0 means unset and falls back to Main.accentBlue.
        int color = ChatList.accentColor;
        if (color == 0) {
            color = Main.accentBlue;
        }

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, color);
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);

        listView = (ListView) findViewById(R.id.list);
        pendingSize = AppUtils.getFolderSize(new File(WeezyService.getMessagingDir() + "/Pending"));
        refresh(this, true);
    }

    /**
     * Reads the device figures again and shows them. measureFolders also walks the app's folders
     * again, which is slow with many files.
     */
    public static void refresh(StorageUsed storage, boolean measureFolders) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        storage.blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        storage.availableBlocks = statFs.getAvailableBlocksLong();
        storage.totalSize = totalBlocks * storage.blockSize;
        if (measureFolders && storage.blockSize > 0) {
            storage.socialBlocks = AppUtils.getFolderSize(new File(WeezyService.getSocialDir())) / storage.blockSize;
            storage.messagingBlocks = AppUtils.getFolderSize(new File(WeezyService.getMessagingDir())) / storage.blockSize;
        }
        // The app's own folders are counted apart from the other used space.
        storage.usedBlocks = Math.max(0, totalBlocks - storage.availableBlocks - storage.socialBlocks - storage.messagingBlocks);

        storage.listView.setAdapter(new StorageAdapter(storage));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (pendingSize > 0) {
            menu.add(Menu.NONE, MENU_CLEAR_PENDING, Menu.NONE,
                    getString(R.string.delete) + " (" + AppUtils.formatFileSize(pendingSize, true) + ")");
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;

            case MENU_CLEAR_PENDING:
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.delete) + " (" + AppUtils.formatFileSize(pendingSize, true) + ")")
                        .setPositiveButton(getString(R.string.yes), new PendingClearListener(this))
                        .setNegativeButton(getString(R.string.no), null)
                        .show();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
