/*
 * Builds a cubic ease-in-out TimeInterpolator that maps an elapsed fraction t to animation
 * progress.
 */
package app.anim.easing;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * Cubic ease-in-out: slow at both ends, fastest halfway.
     */
    public static TimeInterpolator interpolator() {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.5f) {
                    return 4 * t * t * t;
                }
                // Mirrors the first half; t = 0.75 gives u = 0.5 and 1 - 0.125 / 2 = 0.9375, and t
                // = 0.5 gives 0.5 from both branches.
                float u = 2 - 2 * t;
                return 1 - u * u * u / 2;
            }
        };
    }
}
