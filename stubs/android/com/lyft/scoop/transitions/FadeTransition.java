// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop.transitions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.lyft.scoop.ScreenTransition;
import com.lyft.scoop.TransitionListener;

/** Fades the old view out while the new one fades in, then removes the old view. */
public class FadeTransition implements ScreenTransition {

    @Override
    public void performTranslate(final ViewGroup root, final View from, View to,
            final TransitionListener transitionListener) {
        if (from == null || to == null) {
            if (from != null) {
                root.removeView(from);
            }
            transitionListener.onTransitionCompleted();
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(from, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(to, View.ALPHA, 0f, 1f));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(from);
                transitionListener.onTransitionCompleted();
            }
        });
        set.start();
    }
}
