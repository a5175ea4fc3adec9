/*
 * Exposes a view's offset as an animatable float property; reads and writes go through the object
 * that ViewHelper.wrap returns for that view.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class ViewPropertyAccessor extends FloatProperty
{
	ViewPropertyAccessor(final String s)
	{
		super(s);
	}
	
	@Override
	public final Object get(final Object o)
	{
		// A target that is not a View throws ClassCastException here.
		return ViewHelper.wrap((View)o).offset;
	}
	
	@Override
	public final void setValue(final Object o, final float n)
	{
		ViewHelper.wrap((View)o).setOffset(n);
	}
}
