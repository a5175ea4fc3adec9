/*
 * Shows the tic-tac-toe result for the post at the found list position, passing its address,
 * content type and the first profile ids entry to PublicationAdapter3; the position must still be
 * valid one second after it was found.
 */
package unnamed;

import com.sms.social.weezy.Main;

final class TicTacToeRunnable
implements Runnable
{

    private PublicationScrollRunnable parent;
    private final int position;

    TicTacToeRunnable(PublicationScrollRunnable publicationscrollrunnable, int i)
    {
        parent = publicationscrollrunnable;
        position = i;
    }

    @Override
    public final void run()
    {
        Main main = parent.parent.parent.activity;
        String s = ((AttachmentItem)XmlStore.loadPostData().items.get(position)).address;
        String s1 = ((AttachmentItem)XmlStore.loadPostData().items.get(position)).contentType;
        int i = XmlStore.loadProfileData().ids[0];
        PublicationAdapter3.showTicTacToeResult(main, s, s1, i);
    }
}
