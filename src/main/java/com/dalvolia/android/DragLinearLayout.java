package com.dalvolia.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A vertical LinearLayout whose children can be reordered by dragging them by a handle. Each time
 * the dragged child passes the middle of a neighbour the two change places, and the swap listener
 * is told both positions.
 */
public class DragLinearLayout extends LinearLayout {

    public interface OnViewSwapListener {
        void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
    }

    private OnViewSwapListener swapListener;
    private ScrollView containerScrollView;
    private View dragged;
    private float lastY;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnViewSwapListener(OnViewSwapListener swapListener) {
        this.swapListener = swapListener;
    }

    /** The scroll view around this layout; it is kept from scrolling while a child is dragged. */
    public void setContainerScrollView(ScrollView scrollView) {
        this.containerScrollView = scrollView;
    }

    /** Lets child be dragged by touching handle, a view inside it. */
    @SuppressLint("ClickableViewAccessibility")
    public void setViewDraggable(final View child, View handle) {
        if (handle == null) {
            return;
        }
        handle.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragged = child;
                    lastY = event.getRawY();
                    if (containerScrollView != null) {
                        containerScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragged == child) {
                        child.setTranslationY(child.getTranslationY() + event.getRawY() - lastY);
                        lastY = event.getRawY();
                        swapIfPassed(child);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    child.setTranslationY(0);
                    dragged = null;
                    return true;
            }
            return false;
        });
    }

    private void swapIfPassed(View child) {
        int position = indexOfChild(child);
        float middle = child.getTop() + child.getTranslationY() + child.getHeight() / 2f;
        int target = -1;
        if (position > 0) {
            View above = getChildAt(position - 1);
            if (middle < above.getTop() + above.getHeight() / 2f) {
                target = position - 1;
            }
        }
        if (target < 0 && position < getChildCount() - 1) {
            View below = getChildAt(position + 1);
            if (middle > below.getTop() + below.getHeight() / 2f) {
                target = position + 1;
            }
        }
        if (target < 0) {
            return;
        }
        View other = getChildAt(target);
        int oldTop = child.getTop();
        removeViewAt(target);
        addView(other, position);
        // Keep the dragged child under the finger while the layout moves it to its new slot.
        int newTop = target > position ? other.getBottom() - child.getHeight() : other.getTop();
        child.setTranslationY(child.getTranslationY() + oldTop - newTop);
        if (swapListener != null) {
            swapListener.onSwap(child, position, other, target);
        }
    }
}
