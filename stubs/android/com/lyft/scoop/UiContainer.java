// Stand-in for the Scoop library (com.lyft.scoop), written for this project from its callers.
package com.lyft.scoop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Shows the screen on top of a router: goTo inflates the next screen's controller view into this
 * layout (its controller attaches when the view reaches the window) and swaps it in with the
 * next screen's @EnterTransition (ENTER) or the previous screen's @ExitTransition (EXIT); without
 * one the old view is removed at once.
 */
public class UiContainer extends FrameLayout {

    private final LayoutInflater layoutInflater = new LayoutInflater();
    private Scoop activeScoop;

    public UiContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public void goTo(RouteChange routeChange) {
        if (routeChange.scoop == activeScoop) {
            return; // already showing this screen (e.g. the same change delivered again)
        }
        activeScoop = routeChange.scoop;
        final View from = getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
        final View to = getLayoutInflater().inflateView(routeChange.scoop, routeChange.next, this);
        addView(to);

        final ScreenTransition transition = transitionFor(routeChange);
        if (transition == null) {
            if (from != null) {
                removeView(from);
            }
            return;
        }
        // Run once the new view has been laid out, so the transition sees its size.
        to.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                to.getViewTreeObserver().removeOnPreDrawListener(this);
                transition.performTranslate(UiContainer.this, from, to, () -> { });
                return true;
            }
        });
    }

    private static ScreenTransition transitionFor(RouteChange routeChange) {
        Class<? extends ScreenTransition> type = null;
        if (routeChange.direction == TransitionDirection.ENTER) {
            EnterTransition enter = routeChange.next.getClass().getAnnotation(EnterTransition.class);
            type = enter == null ? null : enter.value();
        } else if (routeChange.previous != null) {
            ExitTransition exit = routeChange.previous.getClass().getAnnotation(ExitTransition.class);
            type = exit == null ? null : exit.value();
        }
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + type.getName(), e);
        }
    }
}
