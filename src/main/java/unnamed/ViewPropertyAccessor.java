package unnamed;

import android.view.View;

final class ViewPropertyAccessor extends FloatProperty
{
	ViewPropertyAccessor(final String s)
	{
		super(s);
	}
	
	@Override
	public final Object getValue(final Object o)
	{
		// Reads and writes the offset held by the view's ViewHelper.
		return ViewHelper.of((View)o).offset;
	}
	
	@Override
	public final void setValue(final Object o, final float n)
	{
		ViewHelper.of((View)o).setOffset(n);
	}
}
