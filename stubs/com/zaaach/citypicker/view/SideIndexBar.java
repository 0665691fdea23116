// Stand-in for CityPicker's SideIndexBar: a side column of section letters; touching one shows it and reports it to the listener.
package com.zaaach.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideIndexBar extends View {
    private static final String[] INDEX = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overlay;
    private OnIndexTouchedChangedListener listener;
    private int current = -1;

    public interface OnIndexTouchedChangedListener {
        void onIndexChanged(String index, int position);
    }

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        paint.setColor(0xFF666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public SideIndexBar setOverlayTextView(TextView overlay) {
        this.overlay = overlay;
        return this;
    }

    public SideIndexBar setOnIndexChangedListener(OnIndexTouchedChangedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / INDEX.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < INDEX.length; i++) {
            canvas.drawText(INDEX[i], getWidth() / 2f, getPaddingTop() + slot * (i + 0.5f) - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            int i = h <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) * INDEX.length / h);
            i = Math.max(0, Math.min(INDEX.length - 1, i));
            if (i != current) {
                current = i;
                setBackgroundColor(0x22000000);
                if (overlay != null) {
                    overlay.setText(INDEX[i]);
                    overlay.setVisibility(VISIBLE);
                }
                if (listener != null) listener.onIndexChanged(INDEX[i], i);
            }
        } else {
            current = -1;
            setBackgroundColor(0);
            if (overlay != null) overlay.setVisibility(GONE);
        }
        return true;
    }
}
