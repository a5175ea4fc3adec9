/*
 * Shows the contacts as a multi-select list: tapping a row toggles its checked flag, and the
 * confirm menu item returns the checked names and numbers to the caller. The caller passes the
 * accent color and a withoutFriends flag as intent extras. When the stored update_contact flag is
 * set, the phone's contacts are loaded and saved before the adapter is built, and the flag is
 * cleared afterwards.
 */
package com.sms.social.weezy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.Contact;
import unnamed.ContactAdapter;

public class ContactList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ActionBar actionBar;
    private ContactAdapter contactListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if(AppDataStore.isNightMode(this))
        {
            this.setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // Color stays 0 when the caller sends no color extra.
        int color = 0;

        color = intent.getIntExtra("color", color);

        actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable (new ColorDrawable(color));
        AppUtils.setSystemBarsColor(this, color);

        boolean updateContact = AppDataStore.getBoolean("update_contact", false);

        // The flag is cleared after saving, so the reload happens only once until something sets
        // it again.
        if(updateContact)
        {
            AppUtils.logMessage("Update contacts");
            List<Contact> list = AppDataStore.loadPhoneContacts(this);
            AppDataStore.saveContacts(this, list);
            AppDataStore.putBoolean2("update_contact", false);
        }

        LinearLayout linLayout = new LinearLayout(this);

        ListView contactList = new ListView(this);

        boolean withoutFriends = intent.getBooleanExtra("withoutFriends", false);

        // withoutFriends is passed through to the adapter; if the adapter then has no rows, the
        // add_contacts_before toast below is shown.
        this.contactListAdapter = new ContactAdapter(this, color, withoutFriends);
        contactList.setAdapter(contactListAdapter);
        contactList.setOnItemClickListener(this);

        linLayout.addView(contactList, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        this.setContentView(linLayout);

        if(withoutFriends)
        {
            if(contactListAdapter.getCount() == 0)
            {
                Toast.makeText(this, getString(R.string.add_contacts_before), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_list, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap flips the flag for that row, and notifyDataSetChanged redraws the rows so the
        // new check state is shown.
        if(!contactListAdapter.checked[position])
        {
            contactListAdapter.checked[position] = true;
        }

        else
        {
            contactListAdapter.checked[position] = false;
        }
        contactListAdapter.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == R.id.contact_list_valid)
        {
            // Names and numbers are collected in parallel, so index i in both arrays is the same
            // contact; with rows A, B, C and only B and C checked, name is [B, C] and numero holds
            // their two numbers.
            List<String> listName = new ArrayList<String>();
            List<String> listNumero = new ArrayList<String>();

            for(int i = 0; i < contactListAdapter.contacts.size(); i++)
            {
                if(contactListAdapter.checked[i])
                {
                    listName.add(((Contact) contactListAdapter.contacts.get(i)).name);
                    listNumero.add(((Contact) contactListAdapter.contacts.get(i)).number);
                }
            }

            // The screen finishes only when at least one contact is checked; otherwise it stays
            // open and shows a toast.
            if(listNumero.size() > 0)
            {
                // toArray fills these presized arrays and returns them.
                String[] tabName = new String[listName.size()];
                String[] tabNumero = new String[listNumero.size()];

                tabName = listName.toArray(tabName);
                tabNumero = listNumero.toArray(tabNumero);
                Intent intent = new Intent();
                intent.putExtra("name", tabName);
                intent.putExtra("numero", tabNumero);
                setResult(RESULT_OK, intent);
                this.finish();
            }

            else
            {
                Toast.makeText(this, getString(R.string.no_contact_selected), Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
