// Stand-in for Fragmentation's SwipeBackLayout: wraps a fragment's view; a drag from the left edge past a third of the width pops it.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public enum EdgeLevel { MIN, MED, MAX }

    private SupportFragment fragment;
    private boolean enable = true;
    private int edgeSize;
    private EdgeLevel edgeLevel;
    private float parallaxOffset = 0.33f;
    private float downX;
    private boolean tracking;
    private boolean dragging;
    private View below;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEdgeLevel(EdgeLevel.MIN);
    }

    public void attachToFragment(SupportFragment fragment, View view) {
        this.fragment = fragment;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void setEdgeLevel(EdgeLevel level) {
        edgeLevel = level;
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
    }

    public void setEdgeLevel(int widthPixel) {
        edgeLevel = null;
        edgeSize = widthPixel;
    }

    public void setParallaxOffset(float offset) {
        parallaxOffset = offset;
    }

    private int edge() {
        if (edgeLevel == EdgeLevel.MAX) return getWidth();
        if (edgeLevel == EdgeLevel.MED) return getWidth() / 2;
        return edgeSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable || fragment == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                tracking = downX <= edge();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    List<SupportFragment> stack = SupportFragment.stack(fragment.getFragmentManager());
                    int i = stack.indexOf(fragment);
                    below = i > 0 ? stack.get(i - 1).getView() : null;
                    if (below != null) below.setVisibility(VISIBLE);
                }
                break;
            default:
                tracking = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) return super.onTouchEvent(ev);
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                slide(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only the drag distance decides here, and the view jumps straight back through
                // slide(0). Fragmentation's layout, built on ViewDragHelper, also finishes on a
                // rightward fling and animates the settle.
                boolean done = ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f;
                slide(0);
                if (below != null && !done) below.setVisibility(GONE);
                below = null;
                if (done) fragment.pop();
                break;
        }
        return true;
    }

    private void slide(float dx) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationX(dx);
        if (below != null) below.setTranslationX(dx == 0 ? 0 : -(getWidth() - dx) * parallaxOffset);
    }
}
