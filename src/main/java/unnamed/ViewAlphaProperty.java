package unnamed;

import android.view.View;

/**
 * The target object is always cast to View, so it must be one.
 */
final class ViewAlphaProperty extends H {
    ViewAlphaProperty(String name) {
        super(name);
    }

    @Override
    public final Object a(Object object) {
        return K.a((View) object).k;
    }

    @Override
    public final void a(Object object, float value) {
        K.a((View) object).i(value);
    }
}
