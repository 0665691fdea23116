// Stand-in for IndexBar's SuspensionDecoration: a title bar above the first row of each tag, and the current tag pinned at the top.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private List<? extends BaseIndexPinyinBean> datas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private int titleHeight, colorTitleBg = 0xFFEEEEEE, colorTitleFont = 0xFF999999, headerViewCount;

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (30 * density);
        padding = (int) (16 * density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setmTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int color) {
        colorTitleBg = color;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int color) {
        colorTitleFont = color;
        return this;
    }

    public SuspensionDecoration setTitleFontSize(int px) {
        paint.setTextSize(px);
        return this;
    }

    public SuspensionDecoration setHeaderViewCount(int count) {
        headerViewCount = count;
        return this;
    }

    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    private String tag(int i) {
        return i >= 0 && i < datas.size() && datas.get(i).isShowSuspension() ? datas.get(i).getSuspensionTag() : null;
    }

    private boolean startsSection(int i) {
        String t = tag(i);
        return t != null && (i == 0 || !t.equals(tag(i - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view) - headerViewCount) ? titleHeight : 0, 0, 0);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int bottom, String text) {
        paint.setColor(colorTitleBg);
        c.drawRect(parent.getPaddingLeft(), bottom - titleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
        paint.setColor(colorTitleFont);
        Paint.FontMetrics fm = paint.getFontMetrics();
        c.drawText(text, parent.getPaddingLeft() + padding, bottom - titleHeight / 2f - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child) - headerViewCount;
            if (startsSection(pos)) drawTitle(c, parent, child.getTop(), tag(pos));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The current tag stays pinned at a fixed spot. The library's decoration instead slides
        // the pinned title up as the next section's title reaches it, so the old title is pushed
        // off the top.
        if (parent.getChildCount() == 0) return;
        String t = tag(parent.getChildAdapterPosition(parent.getChildAt(0)) - headerViewCount);
        if (t != null) drawTitle(c, parent, parent.getPaddingTop() + titleHeight, t);
    }
}
