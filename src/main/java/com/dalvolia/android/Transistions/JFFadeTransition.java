/*
 * Cross-fades from one view to another and then removes the outgoing view from the root. Both
 * fades run at the same time for fadeTime each, so the two views overlap while they fade. Removing
 * the old view and notifying the Scoop transition listener happen only when the animation ends.
 */
package com.dalvolia.android.Transistions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.lyft.scoop.transitions.FadeTransition;

public class JFFadeTransition extends FadeTransition {

    /**
     * Default duration of 250 ms, used with a linear interpolator by the no-argument constructor.
     */
    public static final long DEFAULT_FADE_TIME = 250L;
    private final long fadeTime;
    private final Interpolator interpolator;

    public JFFadeTransition() {
        this.fadeTime = DEFAULT_FADE_TIME;
        this.interpolator = new LinearInterpolator();
    }

    public JFFadeTransition(long fadeTime, @NonNull Interpolator interpolator) {
        this.fadeTime = fadeTime;
        this.interpolator = interpolator;
    }

    @Override
    public void performTranslate(final ViewGroup root, final View from, View to, final com.lyft.scoop.TransitionListener transitionListener) {
        // With a view missing there is nothing to animate: the outgoing view, if any, is removed
        // and the listener is told at once.
        if (to == null || from == null) {
            if (from != null) {
                root.removeView(from);
            }

            transitionListener.onTransitionCompleted();
            return;
        }

        Animator anim = this.createAnimator(from, to);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(from);
                transitionListener.onTransitionCompleted();
            }
        });
        anim.start();
    }

    @NonNull
    private Animator createAnimator(View from, View to) {
        AnimatorSet fadeOutFadeIn = new AnimatorSet();
        // Each animator lasts fadeTime, so the whole cross-fade takes fadeTime, not twice that.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(from, View.ALPHA, new float[]{1.0F, 0.0F}).setDuration(this.fadeTime);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(to, View.ALPHA, new float[]{0.0F, 1.0F}).setDuration(this.fadeTime);
        fadeOut.setInterpolator(this.interpolator);
        fadeIn.setInterpolator(this.interpolator);
        // The two separate play calls set no order between them, so fade-out and fade-in start
        // together.
        fadeOutFadeIn.play(fadeOut);
        fadeOutFadeIn.play(fadeIn);
        return fadeOutFadeIn;
    }
}
