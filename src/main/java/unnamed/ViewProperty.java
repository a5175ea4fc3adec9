package unnamed;

import com.nineoldandroids.util.Property;

/**
 * A read-only integer property of a view, such as its scroll offsets.
 */
abstract class ViewProperty extends Property {
    ViewProperty(final String name) {
        super(Integer.class, name);
    }
}
