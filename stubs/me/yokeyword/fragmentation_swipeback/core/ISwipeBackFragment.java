// Stand-in for Fragmentation's ISwipeBackFragment: a fragment whose view can be wrapped for swipe-back.
package me.yokeyword.fragmentation_swipeback.core;

import android.view.View;
import me.yokeyword.fragmentation.SwipeBackLayout;

public interface ISwipeBackFragment {
    View attachToSwipeBack(View view);

    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void setEdgeLevel(SwipeBackLayout.EdgeLevel edgeLevel);

    void setEdgeLevel(int widthPixel);

    void setParallaxOffset(float offset);
}
