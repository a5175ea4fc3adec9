/*
 * Shows a subject and message form for writing to the developer; sending is handed to
 * ContactDeveloperClickListener, which receives this activity. The draft persists: onCreate
 * restores both fields from stored strings and onDestroy writes them back under the same keys, so
 * the text survives the screen being closed and reopened.
 */
package com.sms.social.weezy;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import unnamed.AppDataStore;
import unnamed.AppUtils;
import unnamed.ContactDeveloperClickListener;

public class ContactDeveloper extends AppCompatActivity {
    public EditText subjectField;
    public EditText messageField;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(AppDataStore.isNightMode(this))
        {
            this.setTheme(R.style.Theme_AppCompat);
        }

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contact_developer);

        // Falls back to Main.accentBlue when the chat list's accent color is 0.
        int color = ChatList.accentColor;
        if (color == 0) {
            color = Main.accentBlue;
        }

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        AppUtils.setSystemBarsColor(this, color);
        // Assigned before the getString calls below read the saved draft and before the send
        // listener is attached.
        AppDataStore.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        subjectField = (EditText) findViewById(R.id.edit_subject);
        messageField = (EditText) findViewById(R.id.edit_msg);

        // An empty string is the default when no draft has been stored yet.
        subjectField.setText(AppDataStore.getString("contact_developer_subject", ""));
        messageField.setText(AppDataStore.getString("contact_developer_msg", ""));

        Button sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(new ContactDeveloperClickListener(this));

    }

    @Override
    protected void onDestroy() {

        // Writes the current text back under the keys onCreate reads, so reopening the screen
        // restores it.
        AppDataStore.putString2("contact_developer_subject", subjectField.getText().toString());
        AppDataStore.putString2("contact_developer_msg", messageField.getText().toString());

        super.onDestroy();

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

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
