/*
 * Maps an animation fraction to a float by finding the two keyframes that bracket it, scaling the
 * fraction into that interval, and blending their values linearly or through the evaluator. Two
 * keyframes take a fast path with cached endpoints. Fractions at or beyond 0 or 1 extrapolate from
 * the first or last pair. copy and clone both build a fresh set from copies of every keyframe, so
 * the new set starts with an empty cache.
 */
package unnamed;

import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Holds a collection of FloatValueHolder keyframes and calculates float
 * values between those keyframes for a given fraction.
 */
final class FloatKeyframeSet extends KeyframeSet {
    /**
     * Endpoint cache for the two-keyframe path. It is filled on the first interpolate call while
     * firstTime is true and never refreshed, so later changes to keyframe values do not reach this
     * set.
     */
    private float firstValue;
    private float lastValue;
    private float deltaValue;
    private boolean firstTime = true;

    public FloatKeyframeSet(FloatValueHolder... veryCheaterHack) {
       super(veryCheaterHack);
    }
    
    /**
     * Copies each keyframe into a new array and builds a new set from them, so the result holds
     * the copies and has firstTime reset to true.
     */
    private FloatKeyframeSet copysss() {
    	ArrayList<Keyframe> temp = keyframes;
    	int len = keyframes.size();
    	FloatValueHolder[] values = new FloatValueHolder[len];
        for(int x=0; x<len; x++) {
        	values[x] = (FloatValueHolder) temp.get(x).copy();
        }
        return new FloatKeyframeSet(values);
    }

    @Override
	public final KeyframeSet copy() {
        return ((FloatKeyframeSet)copysss());
    }

    @Override
	public final Object getValue(float fraction) {
        return interpolate(fraction);
    }
    
    /**
     * Interpolates between the keyframes surrounding <code>fraction</code>,
     * using the evaluator if one is set.
     *
     * @param fraction The fraction from the starting to the ending values
     * @return The interpolated value for the given <code>fraction</code>.
     */
    public final float interpolate(float fraction) {
        // With two keyframes, the set's own interpolator is used and the keyframe fractions are
        // ignored; values 10 and 30 at fraction 0.25 give 10 + 0.25 × 20 = 15.
        if (size == 2) {
            if (firstTime) {
                firstTime = false;
                firstValue = ((FloatValueHolder) keyframes.get(0)).value;
                lastValue = ((FloatValueHolder) keyframes.get(1)).value;
                deltaValue = lastValue - firstValue;
            }
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            if (evaluator == null) {
                return firstValue + fraction * deltaValue;
            } else {
                return ((Number) evaluator.evaluate(fraction, firstValue, lastValue)).floatValue();
            }
        } else if (fraction <= 0f) {
            FloatValueHolder prevKeyframe = (FloatValueHolder) keyframes.get(0);
            FloatValueHolder nextKeyframe = (FloatValueHolder) keyframes.get(1);
            float prevValue = prevKeyframe.value;
            float nextValue = nextKeyframe.value;
            float prevFraction = prevKeyframe.fraction;
            float nextFraction = nextKeyframe.fraction;
            Interpolator interpolator = nextKeyframe.interpolator;
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + intervalFraction * (nextValue - prevValue);
            } else {
                return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).
                        floatValue();
            }
        } else if (fraction >= 1f) {
            FloatValueHolder prevKeyframe = (FloatValueHolder) keyframes.get(size - 2);
            FloatValueHolder nextKeyframe = (FloatValueHolder) keyframes.get(size - 1);
            float prevValue = prevKeyframe.value;
            float nextValue = nextKeyframe.value;
            float prevFraction = prevKeyframe.fraction;
            float nextFraction = nextKeyframe.fraction;
            Interpolator interpolator = nextKeyframe.interpolator;
            if (interpolator != null) {
                fraction = interpolator.getInterpolation(fraction);
            }
            float intervalFraction = (fraction - prevFraction) / (nextFraction - prevFraction);
            if (evaluator == null) {
                return prevValue + intervalFraction * (nextValue - prevValue);
            } else {
                return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).
                        floatValue();
            }
        } else {
            // Walks forward to the first keyframe whose fraction exceeds the given one and blends
            // it with the keyframe before it. For fractions 0, 0.5, 1 with values 0, 100, 50,
            // fraction 0.75 gives intervalFraction 0.5 and value 75.
            FloatValueHolder prevKeyframe = (FloatValueHolder) keyframes.get(0);
            for (int i = 1; i < size; ++i) {
                FloatValueHolder nextKeyframe = (FloatValueHolder) keyframes.get(i);
                if (fraction < nextKeyframe.fraction) {
                    // The next keyframe's interpolator reshapes the whole fraction before it is
                    // scaled into this interval.
                    Interpolator interpolator = nextKeyframe.interpolator;
                    if (interpolator != null) {
                        fraction = interpolator.getInterpolation(fraction);
                    }
                    float intervalFraction = (fraction - prevKeyframe.fraction) /
                        (nextKeyframe.fraction - prevKeyframe.fraction);
                    float prevValue = prevKeyframe.value;
                    float nextValue = nextKeyframe.value;
                    if (evaluator == null) {
                        return prevValue + intervalFraction * (nextValue - prevValue);
                    } else {
                        return ((Number) evaluator.evaluate(intervalFraction, prevValue, nextValue)).
                                floatValue();
                    }
                }
                prevKeyframe = nextKeyframe;
            }
        }
        // No later keyframe matched, use the last value
        return ((Number) ((Keyframe) keyframes.get(size - 1)).getValue()).
                floatValue();
    }

    /**
     * Returns a FloatKeyframeSet built the same way as copy, not a field-by-field Object.clone.
     */
    @Override
    public final Object clone() {
        return copysss();
    }
}
