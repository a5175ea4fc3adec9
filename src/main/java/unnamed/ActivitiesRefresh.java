/*
 * Runnable posted by ActivitiesAdapter.refresh that, when run on the UI thread, replaces the
 * adapter's items with the freshly loaded list.
 */
package unnamed;

import java.util.List;

/*

    Tasks for refreshing activities adapter items

 */

final class ActivitiesRefresh implements Runnable
{
	private ActivitiesAdapter adapter;
	private final List items;

	ActivitiesRefresh(ActivitiesAdapter adapter, List items)
	{
		this.adapter = adapter;
		this.items = items;
	}

	public void run()
	{
		adapter.items = items;
	}

}
