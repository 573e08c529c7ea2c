package app.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import app.animation.Easing.EasingFunction;

/**
 * Runs an animation of the "phaseY" property and passes its updates to a listener.
 */
public class PhaseAnimator {

    protected float phaseX = 1f;
    protected float phaseY = 1f;

    private ValueAnimator.AnimatorUpdateListener listener;

    public PhaseAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    private ObjectAnimator xAnimator(int durationMillisX, EasingFunction easing) {
        // ObjectAnimator finds the property by this name, so the string must match a setter on
        // this class. Each run goes from 0 to 1.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animatorX.setInterpolator(easing);
        animatorX.setDuration(durationMillisX);
        return animatorX;
    }

    /**
     * Starts the animation with linear easing.
     *
     * @param durationMillisX animation duration
     */
    public void animateLinear(int durationMillisX) {
        animate(durationMillisX, Easing.LINEAR);
    }

    /**
     * Starts the animation.
     *
     * @param durationMillisX animation duration
     * @param easing EasingFunction for the animation
     */
    public void animate(int durationMillisX, EasingFunction easing) {

        ObjectAnimator animatorX = xAnimator(durationMillisX, easing);

        // The listener is attached before start() so that it also gets the first frame.
        animatorX.addUpdateListener(listener);

        animatorX.start();
    }


    public float getScaleY() {
        return phaseY;
    }

    /**
     * Called by the ObjectAnimator for the "phaseY" property.
     */
    public void setPhaseY(float phase) {
        phaseY = phase;
    }

    /**
     * phaseX begins at 1 and nothing in this class changes it.
     */
    public float getScaleX() {
        return phaseX;
    }
}
