/*
 * Runnable that shows the given CustomDialogBuilder when run, for posting to another thread or
 * handler.
 */
package unnamed;

public final class RefreshRunnable implements Runnable
{
	private final CustomDialogBuilder task;
	
	public RefreshRunnable(CustomDialogBuilder task)
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		task.show();
	}
}
