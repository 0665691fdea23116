// Stand-in for IndexBar's IndexBar: a side column of index letters; touching one shows it and scrolls the list to its first row.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> DEFAULT_INDEX = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    private final IndexBarDataHelper dataHelper = new IndexBarDataHelper();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexes = DEFAULT_INDEX;
    private List<? extends BaseIndexPinyinBean> sourceDatas = new ArrayList<>();
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;
    private int headerViewCount, pressed = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size, colour and the pressed background are fixed here, while IndexBar reads them
        // from its XML attributes.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBarDataHelper getDataHelper() {
        return dataHelper;
    }

    public IndexBar setmPressedShowTextView(TextView view) {
        pressedShowTextView = view;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setHeaderViewCount(int count) {
        headerViewCount = count;
        return this;
    }

    /** The rows of the list (after the header views); with real index on, the letters are their index tags. */
    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        sourceDatas = datas;
        dataHelper.convert(datas);
        if (needRealIndex) {
            List<String> tags = new ArrayList<>();
            for (BaseIndexPinyinBean b : datas) {
                String t = b.getBaseIndexTag();
                if (t != null && !tags.contains(t)) tags.add(t);
            }
            indexes = tags;
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        float slot = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / indexes.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexes.size(); i++) {
            float cy = getPaddingTop() + slot * i + slot / 2;
            canvas.drawText(indexes.get(i), getWidth() / 2f, cy - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int h = getHeight() - getPaddingTop() - getPaddingBottom();
                int i = h <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) * indexes.size() / h);
                i = Math.max(0, Math.min(indexes.size() - 1, i));
                if (i != pressed) {
                    pressed = i;
                    String tag = indexes.get(i);
                    setBackgroundColor(0x33000000);
                    if (pressedShowTextView != null) {
                        pressedShowTextView.setText(tag);
                        pressedShowTextView.setVisibility(VISIBLE);
                    }
                    for (int p = 0; p < sourceDatas.size() && layoutManager != null; p++) {
                        if (tag.equals(sourceDatas.get(p).getBaseIndexTag())) {
                            layoutManager.scrollToPositionWithOffset(p + headerViewCount, 0);
                            break;
                        }
                    }
                }
                return true;
            default:
                pressed = -1;
                setBackgroundColor(0);
                if (pressedShowTextView != null) pressedShowTextView.setVisibility(GONE);
                return true;
        }
    }
}
