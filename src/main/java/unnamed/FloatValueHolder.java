/*
 * Keyframe that holds a float value, with copying and boxed get and set built on top of it.
 */
package unnamed;

final class FloatValueHolder extends Keyframe
{
	float value;
	
	FloatValueHolder(float fraction)
	{
		this.fraction = fraction;
		Class<Float> valueType = float.class;
	}
	
	/**
	 * Sets hasInterpolator to true, whereas the fraction-only constructor leaves it unset.
	 */
	FloatValueHolder(float fraction, float value)
	{
		this.fraction = fraction;
		this.value = value;
		Class<Float> valueType = float.class;
		this.hasInterpolator = true;
	}
	
	/**
	 * Builds a new holder with the same fraction and value and shares the same interpolator
	 * reference. Both copy and clone use it.
	 */
	private FloatValueHolder duplicate()
    {
        FloatValueHolder frown = new FloatValueHolder(fraction, value);
        frown.interpolator = interpolator;
        return frown;
    }
	
	@Override
	public final Object getValue()
    {
        return value;
    }
	
	@Override
	public final void setValue(Object value)
	{
        // Only an exact Float is stored; null and other types, such as Double, leave the value and
        // the flag unchanged.
        if (value != null && value.getClass() == Float.class)
        {
            this.value = ((Float)value).floatValue();
            this.hasInterpolator = true;
        }
    }
	
	@Override
	public final Keyframe copy()
    {
        return duplicate();
    }

	@Override
	public final Object clone()
	{
		return duplicate();
	}
}
