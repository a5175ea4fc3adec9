/*
 * Defers a call to MmsMonitor.processIncomingMms. It captures three strings and two lists and,
 * when run, passes them unchanged along with the adapter's chat, so the call happens on whatever
 * thread runs this task.
 */
package unnamed;

import java.util.ArrayList;

final class MessageSendTask implements Runnable
{
  private ChatAdapter adapter;
  private final String firstText;
  private final String secondText;
  private final String thirdText;
  private final ArrayList items;
  private final ArrayList extras;

  MessageSendTask(ChatAdapter adapter, String firstText, String secondText, String thirdText, ArrayList items, ArrayList extras)
  {
    this.adapter = adapter;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.items = items;
    this.extras = extras;
  }

  public void run()
  {
	  MmsMonitor.processIncomingMms(adapter.chat, this.firstText, this.secondText, this.thirdText, this.items, this.extras);
  }
}
