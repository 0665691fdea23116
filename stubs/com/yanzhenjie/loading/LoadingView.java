// Stand-in for yanzhenjie's LoadingView (recyclerview-swipe's load-more footer): three dots in the given colours.
package com.yanzhenjie.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = {0x55777777, 0xB1777777, 0xFF777777};

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleColors(int color1, int color2, int color3) {
        colors = new int[] {color1, color2, color3};
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / 3f;
        float r = Math.min(cell, getHeight()) / 4f;
        int step = (int) (SystemClock.uptimeMillis() / 200 % 3);
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[(i + step) % 3]);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, r, paint);
        }
        if (isShown()) postInvalidateDelayed(200);
    }
}
