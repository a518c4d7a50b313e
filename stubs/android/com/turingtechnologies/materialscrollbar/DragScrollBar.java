// Stand-in for MaterialScrollBar's DragScrollBar: a fast-scroll handle along a RecyclerView's right edge that the user drags, with an optional letter indicator.
package com.turingtechnologies.materialscrollbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lies over the RecyclerView's bounds, in the same parent, which must be a RelativeLayout or a
 * FrameLayout. Only touches that start in the strip along the right edge are taken; all others
 * go on to the list. A bar attached earlier to the same list is removed first.
 */
public class DragScrollBar extends FrameLayout {

    private static final int IDLE_HANDLE_COLOR = Color.parseColor("#9E9E9E");

    private final RecyclerView recyclerView;
    private final boolean lightOnTouch;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int handleColor = Color.parseColor("#616161");
    private AlphabetIndicator indicator;
    private boolean dragging;
    private float dragFraction;

    public DragScrollBar(Context context, RecyclerView recyclerView, boolean lightOnTouch) {
        super(context);
        this.recyclerView = recyclerView;
        this.lightOnTouch = lightOnTouch;
        this.density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        attach();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
    }

    private void attach() {
        if (!(recyclerView.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("The RecyclerView must be in a layout before a DragScrollBar is attached");
        }
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof DragScrollBar && ((DragScrollBar) child).recyclerView == recyclerView) {
                parent.removeViewAt(i);
            }
        }

        ViewGroup.LayoutParams params;
        if (parent instanceof RelativeLayout) {
            if (recyclerView.getId() == View.NO_ID) {
                recyclerView.setId(View.generateViewId());
            }
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(0, 0);
            relative.addRule(RelativeLayout.ALIGN_LEFT, recyclerView.getId());
            relative.addRule(RelativeLayout.ALIGN_TOP, recyclerView.getId());
            relative.addRule(RelativeLayout.ALIGN_RIGHT, recyclerView.getId());
            relative.addRule(RelativeLayout.ALIGN_BOTTOM, recyclerView.getId());
            params = relative;
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) recyclerView.getLayoutParams());
        } else {
            throw new IllegalStateException("DragScrollBar needs the RecyclerView in a RelativeLayout or FrameLayout, not "
                    + parent.getClass().getName());
        }
        parent.addView(this, parent.indexOfChild(recyclerView) + 1, params);
    }

    public DragScrollBar setHandleColor(int color) {
        this.handleColor = color;
        if (indicator != null) {
            indicator.setBubbleColor(color);
        }
        invalidate();
        return this;
    }

    /**
     * Shows indicator beside the handle while it is dragged. addSpace leaves a gap between the
     * two.
     */
    public DragScrollBar setIndicator(AlphabetIndicator indicator, boolean addSpace) {
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        int size = indicator.getSizePx();
        LayoutParams params = new LayoutParams(size, size, Gravity.END | Gravity.TOP);
        params.rightMargin = touchWidth() + (addSpace ? dp(8) : 0);
        indicator.setBubbleColor(handleColor);
        indicator.setVisibility(View.GONE);
        addView(indicator, params);
        return this;
    }

    private int dp(float value) {
        return Math.round(value * density);
    }

    private int touchWidth() {
        return dp(24);
    }

    private boolean scrollable() {
        return recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent();
    }

    private int handleHeight() {
        int range = recyclerView.computeVerticalScrollRange();
        int extent = recyclerView.computeVerticalScrollExtent();
        int proportional = range > 0 ? (int) ((long) getHeight() * extent / range) : getHeight();
        return Math.min(getHeight(), Math.max(dp(48), proportional));
    }

    /** 0 at the top of the list, 1 at the bottom. */
    private float scrollFraction() {
        if (dragging) {
            return dragFraction;
        }
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable <= 0) {
            return 0f;
        }
        return Math.max(0f, Math.min(1f, (float) recyclerView.computeVerticalScrollOffset() / scrollable));
    }

    private int handleTop() {
        return Math.round((getHeight() - handleHeight()) * scrollFraction());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!scrollable()) {
            return;
        }
        handlePaint.setColor(!lightOnTouch || dragging ? handleColor : IDLE_HANDLE_COLOR);
        int top = handleTop();
        float right = getWidth() - dp(4);
        float left = right - dp(6);
        canvas.drawRoundRect(left, top, right, top + handleHeight(), dp(3), dp(3), handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scrollable() || event.getX() < getWidth() - touchWidth()) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragTo(event.getY());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (indicator != null) {
                    indicator.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return dragging;
        }
    }

    /** Scrolls the list so the row at the finger's fraction of the bar is at the top. */
    private void dragTo(float y) {
        int handleHeight = handleHeight();
        int travel = getHeight() - handleHeight;
        dragFraction = travel > 0 ? Math.max(0f, Math.min(1f, (y - handleHeight / 2f) / travel)) : 0f;

        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count > 0) {
            int position = Math.round(dragFraction * (count - 1));
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
            if (indicator != null && adapter instanceof INameableAdapter) {
                indicator.setCharacter(((INameableAdapter) adapter).getCharacterForElement(position));
                indicator.setVisibility(View.VISIBLE);
                int size = indicator.getSizePx();
                int center = handleTop() + handleHeight / 2;
                indicator.setTranslationY(Math.max(0, Math.min(getHeight() - size, center - size / 2)));
            }
        }
        invalidate();
    }
}
