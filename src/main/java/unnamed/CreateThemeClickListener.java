/*
 * Validates the theme name typed in CustomizeChat's save dialog and then asks where to apply it. A
 * name is rejected, with a toast and the save dialog reopened, if it contains \ / : * ? " < > |,
 * matches an existing chat theme or the 'custom' label, or equals 'all' or 'newMsg'. A valid name
 * opens a dialog whose buttons pass the name to ApplyThemeClickListener or
 * ChatWallpaperClickListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

public final class CreateThemeClickListener implements DialogInterface.OnClickListener {

   /**
    * Package-private so ApplyThemeClickListener can read the activity's themeColors, threadId and
    * incomingSettings.
    */
   final CustomizeChat chat;
    private final EditText nameInput;


    public CreateThemeClickListener(CustomizeChat chat, EditText nameInput) {
        this.chat = chat;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String name = this.nameInput.getText().toString();
        // The pattern matches a name with any listed character anywhere, so 'my/theme' is rejected
        // while 'my theme' passes.
        if(name.matches(".*[\\\\/:\\*\\?\"<>\\|].*")) {
            Toast.makeText(this.chat, new StringBuilder(String.valueOf(this.chat.getString(R.string.bad_characters))).append(" \\ / : * ? \" < > |").toString(), 1).show();
            CustomizeChat.openThemeSaveDialog(this.chat);
        } else {
            // 'all' and 'newMsg' are compared ignoring case, but the 'custom' label only by exact
            // match. Returning after reopening stops the scope dialog from also appearing.
            if(Chat.hasChatNamed(name) || name.equals(this.chat.getString(R.string.custom)) || name.equalsIgnoreCase("all") || name.equalsIgnoreCase("newMsg")) {
                Toast.makeText(this.chat, this.chat.getString(R.string.name_already_exists), 0).show();
                CustomizeChat.openThemeSaveDialog(this.chat);
                return;
            }

            CustomDialogBuilder builder = new CustomDialogBuilder(this.chat, R.drawable.ic_paint, name, this.chat.getString(R.string.apply_theme_for), this.chat.themeColors[0], (byte)0);
            // The positive button applies the theme to this conversation and the negative button
            // to all conversations, each handler holding this listener and the name.
            builder.setPositiveButton(this.chat.getString(R.string.this_conversation), new ApplyThemeClickListener(this, name)).setNegativeButton(this.chat.getString(R.string.all_conversations), new ChatWallpaperClickListener(this, name));
            builder.show();
        }

    }
}
