// Stand-in for CityPicker's SectionItemDecoration: a section title above the first city of each section, the current one pinned at the top.
package com.zaaach.citypicker.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import com.zaaach.citypicker.model.City;
import java.util.List;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height, padding;
    private List<City> data;

    public SectionItemDecoration(Context context, List<City> data) {
        this.data = data;
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (28 * density);
        padding = (int) (16 * density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public void setData(List<City> data) {
        this.data = data;
    }

    private String section(int i) {
        return data != null && i >= 0 && i < data.size() ? data.get(i).getSection() : null;
    }

    private boolean startsSection(int i) {
        String s = section(i);
        return s != null && (i == 0 || !s.equals(section(i - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? height : 0, 0, 0);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int bottom, String text) {
        paint.setColor(0xFFF5F5F5);
        c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, paint);
        paint.setColor(0xFF999999);
        Paint.FontMetrics fm = paint.getFontMetrics();
        c.drawText(text, parent.getPaddingLeft() + padding, bottom - height / 2f - (fm.ascent + fm.descent) / 2, paint);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (startsSection(pos)) drawTitle(c, parent, child.getTop(), section(pos));
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        String s = section(parent.getChildAdapterPosition(parent.getChildAt(0)));
        if (s != null) drawTitle(c, parent, parent.getPaddingTop() + height, s);
    }
}
