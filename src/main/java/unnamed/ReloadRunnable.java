/*
 * Runnable that calls show on its CustomDialogBuilder when run.
 */
package unnamed;

public final class ReloadRunnable implements Runnable
{
	private final CustomDialogBuilder task;
	
	public ReloadRunnable(CustomDialogBuilder task)
	{
		this.task = task;
	}
	
	@Override
	public final void run()
	{
		task.show();
	}
}
