/*
 * Defines shared, stateless easing curves that map animation progress, normally 0..1, to an output
 * fraction, and can be handed to Android animators through TimeInterpolator. Apart from LINEAR,
 * the curves come in families with IN, OUT and IN_OUT forms, and several IN_OUT forms double the
 * input and split the range at the midpoint. BOUNCE_IN and BOUNCE_IN_OUT are built on BOUNCE_OUT,
 * the EXPO and ELASTIC curves pin one or both end points with explicit checks, and BACK and
 * ELASTIC outputs go outside 0..1.
 */
package app.animation;

import android.animation.TimeInterpolator;

/**
 * Class holding easing functions
 */
public abstract class Easing {


    /**
     * Adds no methods, so it only narrows TimeInterpolator to a named type; any constant here can
     * go to an animator's setInterpolator, as PhaseAnimator does.
     */
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /**
     * LINEAR
     */
    public static final EasingFunction LINEAR = new EasingFunction() {
        public float getInterpolation(float input) {
            return input;
        }
    };

    /**
     * QUAD
     */
    public static final EasingFunction QUAD_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            return input * input;
        }
    };

    public static final EasingFunction QUAD_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            // -x(x - 2) is 2x - x², with slope 2 at input 0 and 0 at input 1; input 0.5 gives
            // 0.75.
            return -input * (input - 2);
        }
    };

    public static final EasingFunction QUAD_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            // Progress 0.25 becomes 0.5 and takes the first branch: 0.5 · 0.25 = 0.125.
            input *= 2f;

            if (input < 1f)
                return 0.5f * input * input;

            // Java evaluates operands left to right, so --input runs before (input - 2f) is read;
            // progress 0.75 gives 1.5, then 0.5, 0.5 · (-1.5) - 1 = -1.75, times -0.5 gives 0.875.
            return -0.5f * ((--input) * (input - 2f) - 1f);

        } };

    /**
     * CUBIC
     */
    public static final EasingFunction CUBIC_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 3);
        }
    };

    public static final EasingFunction CUBIC_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            // (x - 1)³ + 1 mirrors CUBIC_IN end for end: 0 gives 0, 0.5 gives 0.875, 1 gives 1.
            return (float) Math.pow(input - 1, 3) + 1;
        }
    };

    public static final EasingFunction CUBIC_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            input *= 2f;

            // Both branches give 0.5 at the midpoint; progress 0.75 doubles to 1.5 and takes the
            // else path: 0.5 · ((-0.5)³ + 2) = 0.9375.
            if (input < 1f) {
                return 0.5f * (float) Math.pow(input, 3);
            } else
                return 0.5f * ((float) Math.pow((input - 2), 3) + 2f);

        }
    };

    /**
     * QUARTIC
     */
    public static final EasingFunction QUART_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            return (float) Math.pow(input, 4);
        }
    };

    public static final EasingFunction QUART_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            return -((float) Math.pow(input - 1, 4) - 1);
        }
    };

    public static final EasingFunction QUART_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            input *= 2f;

            if (input < 1f)
                return 0.5f * (float) Math.pow(input, 4);

            // Progress 0.75 doubles to 1.5: (-0.5)⁴ - 2 = -1.9375, times -0.5 gives 0.96875.
            return -0.5f * ((float) Math.pow(input - 2f, 4) - 2);

        }
    };

    /**
     * SINE
     */
    public static final EasingFunction SINE_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            // 1 - cos(x · π/2) has slope 0 at input 0, rises fastest near input 1 and reaches
            // exactly 1 there.
            return -(float) Math.cos(input * (Math.PI / 2)) + 1f;
        }
    };

    public static final EasingFunction SINE_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            // sin(x · π/2) is steepest at input 0 and flat at input 1.
            return (float) Math.sin(input * (Math.PI / 2));
        }
    };

    public static final EasingFunction SINE_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            // Half a cosine period over 0..1 gives 0, 0.5 and 1 at inputs 0, 0.5 and 1 with no
            // branch.
            return -0.5f * ((float) Math.cos(Math.PI * input) - 1);
        }
    };

    /**
     * EXPONENTIAL
     */
    public static final EasingFunction EXPO_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            // Without the check, input 0 would give 2⁻¹⁰ ≈ 0.00098 instead of 0.
            return (input == 0) ? 0 : (float) Math.pow(2, 10 * (input - 1));
        }
    };

    public static final EasingFunction EXPO_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            // Without the check, input 1 would give 1 - 2⁻¹⁰ ≈ 0.999, so the end is set to exactly
            // 1.
            return (input == 1) ? 1 : (-(float) Math.pow(2, -10 * input) + 1);
        }
    };

    public static final EasingFunction EXPO_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            // Both ends are set before doubling, for the same reason as in EXPO_IN and EXPO_OUT.
            if (input == 0)
                return 0;

            if (input == 1f)
                return 1f;

            input *= 2f;

            if (input < 1)
                return (float) 0.5 * (float) Math.pow(2, 10 * (input - 1));

            // --input shifts 1..2 down to 0..1 before the power is taken; progress 0.75 gives 0.5,
            // and 0.5 · (2 - 2⁻⁵) ≈ 0.984.
            return (float) 0.5 * (-(float) Math.pow(2, -10 * --input) + 2);

        }
    };

    /**
     * CIRCULAR
     */
    public static final EasingFunction CIRC_IN = new EasingFunction() {
        public float getInterpolation(float input) {
            // Inputs outside -1..1 make the square-root argument negative, so Math.sqrt returns
            // NaN.
            return -((float) Math.sqrt(1.0f - (input * input)) - 1.0f);
        }
    };

    public static final EasingFunction CIRC_OUT = new EasingFunction() {
        public float getInterpolation(float input) {
            return (float) Math.sqrt(1.0f - (input - 1.0f) * (input - 1.0f));
        }
    };

    public static final EasingFunction CIRC_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            input *= 2f;

            if (input < 1)
                return -0.5f * ((float) Math.sqrt(1.0f - (input * input)) - 1.0f);

            // (input -= 2f) runs before the right-hand input is read, so both factors use the
            // shifted value; progress 0.75 gives -0.5, √0.75 + 1 ≈ 1.866, halved ≈ 0.933.
            return 0.5f * ((float) Math.sqrt(1.0f - (input -= 2f) * input) + 1.0f);

        }
    };

    /**
     * ELASTIC
     */
    public static final EasingFunction ELASTIC_IN = new EasingFunction() {
        public float getInterpolation(float input) {

            if (input == 0f)
                return 0f;

            if (input == 1f)
                return 1f;

            // d is the oscillation period in input units; with asin(1) = π/2, s works out to
            // 0.075, a quarter of that period.
            float d = 0.3f;
            // s = d / (2 * PI) * asin(1); 6.2831855f is 2 * PI as float
            float s = 0.047746483f * (float) Math.asin(1.0);

            // Shifting to -1..0 makes the 2^(10·input) envelope grow from about 0.001 at the start
            // to 1 at the end, so the swings widen toward the finish.
            input = input - 1f;
            return -((float) Math.pow(2f, 10f * input) * (float) Math.sin((input - s) * 6.2831855f / d));

        }
    };

    public static final EasingFunction ELASTIC_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            if (input == 0f)
                return 0f;

            if (input == 1f)
                return 1f;

            float d = 0.3f;
            // s = d / (2 * PI) * asin(1); 6.2831855f is 2 * PI as float
            float s = 0.047746483f * (float) Math.asin(1.0);

            // The 2^(-10·input) envelope shrinks the swings from 1 toward about 0.001; at input 0
            // the sine term is sin(-π/2) = -1, so the formula also gives 0 there.
            return (float) Math.pow(2f, -10f * input) * (float) Math.sin((input - s) * 6.2831855f / d) + 1f;

        }
    };

    public static final EasingFunction ELASTIC_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            if (input == 0f)
                return 0f;

            input *= 2f;

            // After doubling, 2 stands for progress 1, which is set to exactly 1 like the other
            // elastic ends.
            if (input == 2f)
                return 1f;

            // period 0.45: s = 0.45 / (2 * PI) * asin(1), and 2.2222223f is 1 / 0.45
            float s = (float) Math.asin(1.0) * 0.07161972f;

            // Each branch subtracts 1 inside the power first and the sine then reads the shifted
            // value, so the first half runs on -1..0 and the second on 0..1; s is 0.1125, a
            // quarter of the 0.45 period.
            if (input < 1)
                return -0.5f * ((float) Math.pow(2, 10 * (input -= 1)) * (float) Math.sin((input * 1f - s) * 6.2831855f * 2.2222223f));

            return (float) Math.pow(2, -10 * (input -= 1)) * 0.5f * (float) Math.sin((input * 1f - s) * 6.2831855f * 2.2222223f) + 1f;

        }
    };

    /**
     * BACK
     */
    public static final EasingFunction BACK_IN = new EasingFunction() {
        public float getInterpolation(float input) {

            // s sets how far the curve dips below 0 before rising: x²(2.70158x - 1.70158) has its
            // minimum near x ≈ 0.42, at about -0.1.
            float s = 1.70158f;

            return input * input * ((s + 1) * input - s);

        }
    };

    public static final EasingFunction BACK_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            float s = 1.70158f;

            // (input = input - 1) runs first, so every later factor sees input - 1; the result is
            // BACK_IN turned end for end, passing about 1.1 before settling at 1.
            return (input = input - 1) * input * ((s + 1) * input + s) + 1;

        }
    };

    public static final EasingFunction BACK_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            float s = 1.70158f;

            input *= 2f;

            // Only one branch runs per call, so s *= 1.525 happens once and gives s ≈ 2.595 for
            // either half.
            if (input < 1)
                return 0.5f * (input * input * (((s *= (1.525f)) + 1) * input - s));

            return 0.5f * ((input -= 2f) * input * (((s *= (1.525f)) + 1) * input + s) + 2);

        }
    };

    /**
     * BOUNCE
     */
    public static final EasingFunction BOUNCE_IN = new EasingFunction() {
        public float getInterpolation(float input) {

            // Mirrors BOUNCE_OUT in both time and value; BOUNCE_OUT is read when this is called,
            // after class initialization has set it, so its later declaration does not matter.
            return 1 - BOUNCE_OUT.getInterpolation(1 - input);

        }
    };

    public static final EasingFunction BOUNCE_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            // Four parabolas with factor 7.5625 = 2.75², split at 1/2.75 ≈ 0.364, 0.727 and 0.909,
            // where each piece reaches 1; the later pieces dip only to 0.75, 0.9375 and 0.984375.
            // Input 1 gives 7.5625 · 0.04545² + 0.984375 = 1.
            if (input < (1 / 2.75)) {
                return 7.5625f * input * input;
            } else if (input < (2 / 2.75)) {
                return 7.5625f * (input -= (1.5f / 2.75f)) * input + 0.75f;
            } else if (input < (2.5 / 2.75)) {
                return 7.5625f * (input -= (2.25f / 2.75f)) * input + 0.9375f;
            } else {
                return 7.5625f * (input -= (2.625f / 2.75f)) * input + 0.984375f;
            }

        }
    };

    public static final EasingFunction BOUNCE_IN_OUT = new EasingFunction() {
        public float getInterpolation(float input) {

            // The first half runs BOUNCE_IN on the doubled input, scaled into 0..0.5; the second
            // runs BOUNCE_OUT on 0..1, scaled and shifted into 0.5..1.
            if (input < 0.5)
                return BOUNCE_IN.getInterpolation(input * 2) * 0.5f;

            return BOUNCE_OUT.getInterpolation(input * 2 - 1) * 0.5f + 0.5f;

        }
    };


}
