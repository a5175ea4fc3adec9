/*
 * Interpolates linearly between two Integer animation values, truncating the result toward zero.
 * For example, start 10, end 20 and fraction 0.25 give 12.5, which becomes 12.
 */
package unnamed;

import com.nineoldandroids.animation.TypeEvaluator;

public class IntEvaluator implements TypeEvaluator
{

    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer start = (Integer) startValue;
        Integer end = (Integer) endValue;
        int startInt = start.intValue();
        return Integer.valueOf((int)((float)startInt + fraction * (float)(end.intValue() - startInt)));
    }
}
