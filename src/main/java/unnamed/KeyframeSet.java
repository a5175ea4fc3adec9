/*
 * Holds an ordered list of keyframes and maps an animation fraction to a value. getValue() picks
 * the pair of keyframes around the fraction, runs the fraction through the later keyframe's
 * interpolator and passes a fraction rescaled to that segment to the evaluator. The evaluator
 * field is not set by the constructor, so it must be assigned before getValue() is called. copy()
 * and clone() build a new set from each keyframe's copy().
 */
package unnamed;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.TypeEvaluator;

import java.util.ArrayList;
import java.util.Arrays;

// Ordered set of keyframes; getValue() returns the value interpolated
// for a given fraction, using the interpolator of the target keyframe
// and the evaluator on the surrounding pair of keyframes.
class KeyframeSet
{
    int size;
    ArrayList keyframes;
    private Keyframe firstKeyframe;
    private Keyframe lastKeyframe;
    TypeEvaluator evaluator;
    Interpolator interpolator;

    /**
     * At least one keyframe is required, since get(0) on an empty list throws; with a single
     * keyframe, first and last are the same object. The set-wide interpolator comes from the last
     * keyframe and is used only when there are exactly two.
     */
    public KeyframeSet(Keyframe... values)
    {
        size = values.length;
        keyframes = new ArrayList();
        keyframes.addAll(Arrays.asList(values));
        firstKeyframe = (Keyframe)keyframes.get(0);
        lastKeyframe = (Keyframe)keyframes.get(size-1);
        interpolator = lastKeyframe.interpolator;
    }

    public KeyframeSet copy()
    {
        ArrayList list = keyframes;
        int count = keyframes.size();
        Keyframe copies[] = new Keyframe[count];
        for(int j=0; j<count; j++)
            copies[j] = ((Keyframe)list.get(j)).copy();

        return new KeyframeSet(copies);
    }

    public Object getValue(float fraction)
    {
        Object obj;
        // With exactly two keyframes the interpolated fraction goes to the evaluator directly,
        // without rescaling by the keyframes' own fractions.
        if(size == 2)
        {
            float interpolated;
            if(interpolator != null)
                interpolated = interpolator.getInterpolation(fraction);
            else
                interpolated = fraction;
            obj = evaluator.evaluate(interpolated, firstKeyframe.getValue(), lastKeyframe.getValue());
        } else
        if(fraction <= 0.0F)
        {
            // Fractions at or below 0 extrapolate along the first segment, so the evaluator can
            // receive a negative fraction.
            Keyframe next = (Keyframe)keyframes.get(1);
            Interpolator nextInterpolator = next.interpolator;
            float interpolated;
            if(nextInterpolator != null)
                interpolated = nextInterpolator.getInterpolation(fraction);
            else
                interpolated = fraction;
            float startFraction = firstKeyframe.fraction;
            // Example: first keyframe at 0, next at 0.5, no interpolator and fraction -0.2 give
            // -0.2 / 0.5 = -0.4.
            float segmentFraction = (interpolated - startFraction) / (next.fraction - startFraction);
            obj = evaluator.evaluate(segmentFraction, firstKeyframe.getValue(), next.getValue());
        } else
        if(fraction >= 1.0F)
        {
            // Fractions at or above 1 extrapolate along the segment from the second-to-last to the
            // last keyframe.
            Keyframe previous = (Keyframe)keyframes.get(size-2);
            Interpolator lastInterpolator = lastKeyframe.interpolator;
            float interpolated;
            if(lastInterpolator != null)
                interpolated = lastInterpolator.getInterpolation(fraction);
            else
                interpolated = fraction;
            float startFraction = previous.fraction;
            float segmentFraction = (interpolated - startFraction) / (lastKeyframe.fraction - startFraction);
            obj = evaluator.evaluate(segmentFraction, previous.getValue(), lastKeyframe.getValue());
        } else
        {
            // Segments are scanned in list order and the first keyframe whose fraction exceeds the
            // input ends the scan, which relies on ascending keyframe fractions.
            Keyframe previous = firstKeyframe;
            int j = 1;
            int k = size;
            while(j < k) 
            {
                Keyframe next = (Keyframe)keyframes.get(j);
                if(fraction < next.fraction)
                {
                    Interpolator nextInterpolator = next.interpolator;
                    float interpolated;
                    if(nextInterpolator != null)
                        interpolated = nextInterpolator.getInterpolation(fraction);
                    else
                        interpolated = fraction;
                    float startFraction = previous.fraction;
                    // Example: keyframes at 0, 0.4 and 1, fraction 0.7, no interpolator: j=1
                    // fails, j=2 matches, and (0.7 - 0.4) / (1 - 0.4) = 0.5 is passed with the
                    // middle and last values.
                    return evaluator.evaluate((interpolated - startFraction) / (next.fraction - startFraction), previous.getValue(), next.getValue());
                }
                j++;
                previous = next;
            }
            // Reached only when no keyframe fraction exceeds the input, for instance when the last
            // keyframe sits below 1; the last value is returned without evaluation.
            obj = lastKeyframe.getValue();
        }
        return obj;
    }

    public Object clone()
    {
        return copy();
    }

    public String toString()
    {
        // Produces a leading space and then each keyframe's value followed by two spaces.
        String s = " ";
        for(int i=0; i<size; i++)
            s = (new StringBuilder(s)).append(((Keyframe)keyframes.get(i)).getValue()).append("  ").toString();

        return s;
    }
}
