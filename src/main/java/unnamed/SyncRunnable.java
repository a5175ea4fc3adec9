/*
 * Runnable that calls show on its CustomDialogBuilder when run.
 */
package unnamed;

public final class SyncRunnable implements Runnable
{
	private final CustomDialogBuilder task;
	
	public SyncRunnable(CustomDialogBuilder task)
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		task.show();
	}
}
