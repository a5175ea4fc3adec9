package unnamed;

import android.view.View;

final class TopOffsetProperty extends H
{

    TopOffsetProperty(String s)
    {
        super(s);
    }

    @Override
    public final Object a(Object obj)
    {
        return K.a((View)obj).a();
    }

    @Override
    public final void a(Object obj, float value)
    {
        K proxy = K.a((View)obj);
        View view = (View)proxy.b.get();
        // Skips the update when b.get() returns null. Otherwise an absolute value of 150 with top
        // 100 becomes a translation of 50.
        if (view != null)
        {
            // Translation relative to the view's own top edge
            proxy.j(value - view.getTop());
        }
    }
}
