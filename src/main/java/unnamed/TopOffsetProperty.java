/*
 * Animation property that reads a view's top through its ViewHelper wrapper and, when set,
 * converts an absolute top into an offset from the view's layout top.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

final class TopOffsetProperty extends FloatProperty
{

    TopOffsetProperty(String s)
    {
        super(s);
    }

    @Override
    public final Object get(Object obj)
    {
        // Wraps the view on each call and returns the wrapper's top value boxed as an Object.
        return ViewHelper.wrap((View)obj).getTop();
    }

    @Override
    public final void setValue(Object obj, float value)
    {
        ViewHelper proxy = ViewHelper.wrap((View)obj);
        // If the wrapper no longer holds a view, the call does nothing; for a view with top 100, a
        // value of 150 gives an offset of 50.
        View view = (View)proxy.viewRef.get();
        if (view != null)
        {
            // Translation relative to the view's own top edge
            proxy.setOffset(value - view.getTop());
        }
    }
}
