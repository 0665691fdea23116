// Stand-in for AVLoadingIndicatorView: draws three pulsing dots (the "BallPulseIndicator" look) while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No layout attributes are read, so the indicatorName and indicatorColor set in XML have
        // no effect, unlike the library. The dots are always white.
        paint.setColor(Color.WHITE);
    }

    /** Only the ball-pulse look is drawn, whatever the name. */
    public void setIndicator(String indicatorName) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w / 6f, h / 2f) * 0.8f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            double phase = ((t + i * 120) % 750) / 750.0;
            float scale = (float) (0.3 + 0.7 * Math.abs(Math.cos(Math.PI * phase)));
            canvas.drawCircle(getPaddingLeft() + w / 6f * (2 * i + 1), getPaddingTop() + h / 2f, r * scale, paint);
        }
        if (isShown()) postInvalidateDelayed(80);
    }
}
