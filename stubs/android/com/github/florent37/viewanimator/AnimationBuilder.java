// Stand-in for ViewAnimator's AnimationBuilder: collects the animators for one group of views.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    private final ViewAnimator viewAnimator;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private boolean waitForHeight;

    AnimationBuilder(ViewAnimator viewAnimator, View... views) {
        this.viewAnimator = viewAnimator;
        this.views = views;
    }

    View[] getViews() {
        return views;
    }

    List<Animator> getAnimators() {
        return animators;
    }

    boolean isWaitForHeight() {
        return waitForHeight;
    }

    /** Further views, animated together with this group. */
    public AnimationBuilder andAnimate(View... views) {
        return viewAnimator.addAnimationBuilder(views);
    }

    public AnimationBuilder fadeIn() {
        return property(View.ALPHA, 0f, 1f);
    }

    public AnimationBuilder fadeOut() {
        return property(View.ALPHA, 1f, 0f);
    }

    /** One value animates from the current translation; more values are the keyframes. */
    public AnimationBuilder translationX(float... x) {
        return property(View.TRANSLATION_X, x);
    }

    /** Runs update for every view of this group on each frame, with the value animated across values. */
    public <V extends View> AnimationBuilder custom(final AnimationListener.Update<V> update, float... values) {
        for (final View view : views) {
            ValueAnimator animator = ValueAnimator.ofFloat(values);
            animator.addUpdateListener(animation -> {
                @SuppressWarnings("unchecked")
                V target = (V) view;
                update.update(target, (Float) animation.getAnimatedValue());
            });
            animators.add(animator);
        }
        return this;
    }

    /** Holds the start until these views have been laid out. */
    public AnimationBuilder waitForHeight() {
        this.waitForHeight = true;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        viewAnimator.duration(duration);
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start startListener) {
        viewAnimator.onStart(startListener);
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        viewAnimator.onStop(stopListener);
        return this;
    }

    public ViewAnimator start() {
        return viewAnimator.start();
    }

    private AnimationBuilder property(Property<View, Float> property, float... values) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, property, values));
        }
        return this;
    }
}
