// Stand-in for Fragmentation's SwipeBackFragmentDelegate: keeps the fragment's SwipeBackLayout and forwards settings.
package me.yokeyword.fragmentation_swipeback.core;

import android.os.Bundle;
import android.view.View;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragmentDelegate {
    private final SupportFragment fragment;
    private SwipeBackLayout layout;
    private boolean enable = true;

    public SwipeBackFragmentDelegate(ISwipeBackFragment fragment) {
        this.fragment = (SupportFragment) fragment;
    }

    /** Nothing to restore: the layout is built in attachToSwipeBack. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public View attachToSwipeBack(View view) {
        layout = new SwipeBackLayout(view.getContext());
        layout.setEnableGesture(enable);
        layout.attachToFragment(fragment, view);
        return layout;
    }

    /** A hidden fragment takes no swipe. */
    public void onHiddenChanged(boolean hidden) {
        if (layout != null) layout.setEnableGesture(enable && !hidden);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }

    public void setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        if (layout != null) layout.setEnableGesture(enable);
    }

    public void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel) {
        if (layout != null) layout.setEdgeLevel(edgeLevel);
    }

    /**
     * Edge and parallax settings given before attachToSwipeBack are dropped, since the layout
     * exists only from that call; Fragmentation's delegate builds it in onCreate, so there they
     * take effect.
     */
    public void setEdgeLevel(int widthPixel) {
        if (layout != null) layout.setEdgeLevel(widthPixel);
    }

    public void setParallaxOffset(float offset) {
        if (layout != null) layout.setParallaxOffset(offset);
    }

    public void onDestroyView() {
        layout = null;
    }
}
