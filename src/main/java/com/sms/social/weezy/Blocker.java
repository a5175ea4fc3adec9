/*
 * Shows the list of blocked numbers with a switch for the blocking feature, and lets the user add
 * a number, unblock one, or clear them all through confirmation dialogs. onCreate picks the accent
 * color, binds the list to a BlockedListAdapter and the switch to a BlockerToggleListener. List
 * taps and menu items each build a CustomDialogBuilder whose positive button hands the work to a
 * Blocker*Listener given this activity. The AdManager is created in onCreate and then used on
 * configuration changes, pause and resume, so it must exist before any of those callbacks run.
 */
package com.sms.social.weezy;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdManager;
import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.BlockedEntry;
import unnamed.BlockedListAdapter;
import unnamed.BlockerAddListener;
import unnamed.BlockerClearListener;
import unnamed.BlockerRemoveListener;
import unnamed.BlockerToggleListener;
import unnamed.Contact;
import unnamed.ContactPickListener;
import unnamed.CustomDialogBuilder;

public class Blocker extends AppCompatActivity implements AdapterView.OnItemClickListener{

    /**
     * Accent color chosen once in onCreate and reused for the action bar, system bars, ad tint and
     * every dialog this screen opens.
     */
    private int color;

    public BlockedListAdapter blockedAdapter;

    /**
     * Created in onCreate; onConfigurationChanged, onPause and onResume all dereference it.
     */
    private AdManager activityHelper;

    @Override
    public void onConfigurationChanged (Configuration newConfig)
    {
        super.onConfigurationChanged (newConfig);
        // This callback runs only when the activity handles the change itself instead of being
        // recreated, so the ad has to be laid out again here.
        activityHelper.rearrangeAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, otherwise the dark theme
        // would not reach the views inflated from the layout.
        if(AppDataStore.isNightMode(this))
        {
            this.setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.blocker);
        activityHelper = new AdManager(this, true);
        // Uses the chat list's accent color when it is non-zero; otherwise falls back to
        // Main.accentBlue, so accentColor 0 gives accentBlue.
        if(ChatList.accentColor != 0)
        {
            color = ChatList.accentColor;
        }

        else
        {
            color = Main.accentBlue;
        }

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable (new ColorDrawable (color));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, color);
        activityHelper.setBackgroundTint(color);
        final ListView listView = (ListView)findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        // onItemClick reads entries back through
        // BlockedListAdapter.getBlockedList(blockedAdapter), so row positions index into this
        // adapter's list.
        blockedAdapter = new BlockedListAdapter(this, this);
        listView.setAdapter(blockedAdapter);
        ToggleButton toggleButton = (ToggleButton)findViewById(R.id.toggleButton_blocker);
        // The switch starts from the stored numero_blocker flag, false when never saved; the
        // listener is attached only afterwards, so this initial setChecked does not fire it.
        if(!AppDataStore.getBoolean("numero_blocker", false))
        {
            toggleButton.setChecked(false);
        }

        else
        {
            toggleButton.setChecked(true);
        }

        toggleButton.setOnCheckedChangeListener(new BlockerToggleListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_blocker, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The number quoted in the message is read from the adapter's list at the tapped position,
        // and the same position goes to BlockerRemoveListener, which runs only if the user
        // confirms.
        CustomDialogBuilder confirmDialog = new CustomDialogBuilder(Blocker.this, android.R.drawable.ic_dialog_alert,
                getString(R.string.unblock), getString(R.string.unblock_number) + " \"" + ((BlockedEntry) BlockedListAdapter.getBlockedList(blockedAdapter).get(position)).number + "\" ?", color,
                (byte) 0);

        confirmDialog.setPositiveButton(getString(R.string.unblock), new BlockerRemoveListener(this, position)).setNegativeButton(getString(R.string.cancel), null);
        confirmDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId())
        {

            case android.R.id.home:
                this.finish();
                break;
            // Builds an add dialog holding an auto-complete field whose suggestions are the saved
            // contacts, each with name, number and phone type.
            case R.id.blocker_add:
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setFocusable(true);
                linearLayout.setFocusableInTouchMode(true);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT );
                // setMargins takes raw pixels, not dp, so the visible margin changes with screen
                // density.
                params.setMargins(10, 10, 10, 10);

                final AppCompatAutoCompleteTextView texte_dest = new AppCompatAutoCompleteTextView(this);
                texte_dest.requestFocus();

                ArrayList<Map<String, String>> recipients = new ArrayList<>();
                // The pick listener is tied to the same field and layout that are placed in the
                // dialog below.
                ContactPickListener listTextListener = new ContactPickListener(Blocker.this, texte_dest, linearLayout);
                texte_dest.setOnItemClickListener(listTextListener);

                // Each saved contact becomes one map; the keys Name, Phone and Type must match the
                // from-array given to the SimpleAdapter.
                List<Contact> contactList = AppDataStore.loadContacts(this);

                for(int i = 0; i < contactList.size(); i++)
                {
                    Map<String, String> sender = new HashMap<>();
                    sender.put("Name", contactList.get(i).name);
                    sender.put("Phone", contactList.get(i).number);
                    String phoneType = contactList.get(i).type;

                    // Type codes map to labels: "0" office, "1" home, "2" mobile, and any other
                    // string, such as "3", falls through to other.
                    if(phoneType.equals("0"))
                    {
                        sender.put("Type", getString(R.string.office));
                    }

                    else if(phoneType.equals("1"))
                    {
                        sender.put("Type", getString(R.string.home));
                    }

                    else if(phoneType.equals("2"))
                    {
                        sender.put("Type", getString(R.string.mobile));
                    }

                    else
                    {
                        sender.put("Type", getString(R.string.other));
                    }

                    recipients.add(sender);

                }

                // The three keys bind by position to the three text views of
                // R.layout.list_recipients, so reordering one array without the other swaps the
                // columns.
                SimpleAdapter ContactAdapter = new SimpleAdapter(this, recipients,
                        R.layout.list_recipients,
                        new String[]{"Name", "Phone", "Type"},
                        new int[]{R.id.txt_recipient_name, R.id.txt_recipient_numero, R.id.txt_recipient_type});

                texte_dest.setAdapter(ContactAdapter);

                linearLayout.addView(texte_dest, params);
                CustomDialogBuilder add = new CustomDialogBuilder(this, getString(R.string.number_blocking), null, color);
                // BlockerAddListener gets the field itself rather than its current text, so it can
                // read whatever is typed or picked by the time OK is pressed.
                add.setPositiveButton(getString(R.string.ok), new BlockerAddListener(this, texte_dest)).setNegativeButton(getString(R.string.cancel), null);
                add.addView(linearLayout);
                add.show();
                break;
            // Clear-all asks for confirmation first; BlockerClearListener runs only from the
            // positive button.
            case R.id.blocker_remove:
                CustomDialogBuilder remove = new CustomDialogBuilder(Blocker.this, android.R.drawable.ic_dialog_alert,
                        getString(R.string.remove), getString(R.string.remove_all_numbers), color, (byte) 0);

                remove.setPositiveButton(getString(R.string.remove), new BlockerClearListener(this)).setNegativeButton(getString(R.string.cancel), null);
                remove.show();
            default:
                break;
        }
        // Every branch, home included, still reaches the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // The ad is hidden before the activity pauses; onResume hands control back to the helper
        // before super.onResume.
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
