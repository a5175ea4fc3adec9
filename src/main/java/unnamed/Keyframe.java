/*
 * Abstract animation keyframe that holds a fraction and an optional interpolator. Subclasses
 * supply the value and copy; of builds a float-valued keyframe.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class Keyframe implements Cloneable{
    float fraction;
    Interpolator interpolator = null;
    boolean hasInterpolator = false;
    
    public static Keyframe of(float fraction, float value) {
        return new FloatValueHolder(fraction, value);
    }

	public abstract Object getValue();
	public abstract void setValue(Object object);
	public abstract Keyframe copy();
	
    @Override
    public Object clone() {
    	// Returns copy() instead of calling Object.clone, so each subclass decides what is
    	// duplicated.
    	return this.copy();
    }
}
