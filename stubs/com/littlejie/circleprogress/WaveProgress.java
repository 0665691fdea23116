// Stand-in for CircleProgress's WaveProgress: a circle filled with a wavy level at value / maxValue and the percentage.
package com.littlejie.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveProgress extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float value;
    private int maxValue = 100;

    public WaveProgress(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed only to View here, so colours and sizes are fixed, while
     * CircleProgress's WaveProgress reads its own XML attributes.
     */
    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(Color.parseColor("#3D8BF2"));
        wavePaint.setColor(Color.parseColor("#883D8BF2"));
        textPaint.setColor(Color.parseColor("#3D8BF2"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * getResources().getDisplayMetrics().scaledDensity);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        // The value is clamped and drawn at once here, while CircleProgress's WaveProgress
        // animates toward a new value.
        this.value = Math.max(0, Math.min(value, maxValue));
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        setValue(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        float level = maxValue > 0 ? value / maxValue : 0;
        float top = cy + r - 2 * r * level;
        float amp = level > 0 && level < 1 ? r / 12 : 0;
        path.reset();
        path.moveTo(cx - r, top);
        for (float x = cx - r; x <= cx + r; x += 4) {
            path.lineTo(x, top + amp * (float) Math.sin((x - cx + r) / r * Math.PI * 2));
        }
        path.lineTo(cx + r, cy + r);
        path.lineTo(cx - r, cy + r);
        path.close();
        canvas.save();
        Path clip = new Path();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawPath(path, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, circlePaint);
        canvas.drawText(Math.round(level * 100) + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
