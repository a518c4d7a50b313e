/*
 * Slides the outgoing view off one edge while the incoming view slides in from the opposite edge.
 * When the animation ends, the outgoing view is removed and the listener is notified. While the
 * main activity reports that a deep link is being followed, the screen changes immediately with no
 * animation.
 */
package com.dalvolia.android.Transistions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dalvolia.android.Activities.MainActivity;

public class JFHorizontalSlideTransition extends JFObjectAnimatorTransition {

    /**
     * true slides the old view off to the left and brings the new one in from the right; false
     * mirrors this.
     */
    private boolean forward;

    public JFHorizontalSlideTransition(boolean forward) {
        this.forward = forward;
    }

    @Override
    public void performTranslate(final ViewGroup root, final View from, View to, final com.lyft.scoop.TransitionListener transitionListener) {
        Log.d("DEEPLINK", MainActivity.isFollowingDeepLink() ? "FOLLOWING LINK" : "NOT FOLLOWING LINK");
        // Following a deep link skips the animation, so several screens can be pushed without
        // waiting for each slide.
        if (MainActivity.isFollowingDeepLink()) {
            root.removeView(from);
            transitionListener.onTransitionCompleted();
        } else if (to == null || from == null) {
            if (from != null) {
                root.removeView(from);
            }

            transitionListener.onTransitionCompleted();
        } else {
            Animator animator = createAnimator(from, to);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    root.removeView(from);
                    transitionListener.onTransitionCompleted();
                }
            });

            animator.start();
        }
    }

    @NonNull
    private Animator createAnimator(View from, View to) {
        // Example with width 1080 and forward true: the old view moves from its current offset to
        // -1080, and the new view moves from 1080 to 0.
        int fromTranslation = from != null ? (this.forward ? -from.getWidth() : from.getWidth()) : 0;
        int toTranslation = this.forward ? to.getWidth() : -to.getWidth();
        AnimatorSet set = new AnimatorSet();
        // With a single value, the animator runs from the view's current translation to the
        // target.
        set.play(ObjectAnimator.ofFloat(from, View.TRANSLATION_X, new float[]{fromTranslation}));
        set.play(ObjectAnimator.ofFloat(to, View.TRANSLATION_X, new float[]{toTranslation, 0.0F}));
        return set;
    }
}
