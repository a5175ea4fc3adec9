/*
 * Confirms the theme picker. Index 3 opens CustomizeChat for a result with the current theme
 * values, thread id and palette. Any other index asks whether to apply the named theme to this
 * conversation or to all. The color arrays pass unchanged to ThemeApplyListener for this
 * conversation and to ThemeApplyListener2 for all.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.sms.social.weezy.Chat;
import com.sms.social.weezy.CustomizeChat;
import com.sms.social.weezy.R;

public final class ThemeChoiceListener
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * Package-visible so ThemeApplyListener and the starfield callbacks can reach the chat through
     * parent.chat.
     */
    final Chat chat;
    private final String themeNames[];
    private final int lightColors[];
    private final int darkColors[];
    private final int customColors[];

    public ThemeChoiceListener(Chat chat1, String as[], int ai[], int ai1[], int ai2[])
    {
        chat = chat1;
        themeNames = as;
        lightColors = ai;
        darkColors = ai1;
        customColors = ai2;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if (chat.themeIndex == 3)
        {
            Intent intent = new Intent(chat, com.sms.social.weezy.CustomizeChat.class);
            intent.putExtra("theme", chat.messageAdapter.theme.toValues());
            intent.putExtra("thread_id", chat.threadId);
            // The palette goes through a static field rather than the intent, and is set before
            // the activity starts.
            CustomizeChat.pendingSettings = chat.messageAdapter.theme.palette;
            chat.startActivityForResult(intent, 0);
        } else
        {
            // themeIndex also picks the dialog title, so it must be a valid position in
            // themeNames.
            CustomDialogBuilder customdialogbuilder = new CustomDialogBuilder(chat, R.drawable.ic_paint, themeNames[chat.themeIndex], chat.getString(R.string.apply_theme_for), chat.messageAdapter.theme.red, (byte)0);
            customdialogbuilder.setPositiveButton(chat.getString(R.string.this_conversation), new ThemeApplyListener(this, lightColors, darkColors, customColors, themeNames)).setNegativeButton(chat.getString(R.string.all_conversations), new ThemeApplyListener2(this, lightColors, darkColors, customColors, themeNames));
            customdialogbuilder.show();
            return;
        }
    }
}
