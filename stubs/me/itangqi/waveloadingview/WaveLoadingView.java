/*
 * Stand-in for the WaveLoadingView library, which no package registry serves: a small working
 * replacement written for this app. A round gauge filled by a wave up to the progress value, with
 * border and wave colours and a centre and a bottom title in their own colours.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bottomTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    private String centerTitle = "";
    private String bottomTitle = "";
    private int progressValue = 0;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(sp(3));
        borderPaint.setColor(Color.parseColor("#4CAF50"));
        wavePaint.setColor(Color.parseColor("#4CAF50"));
        centerTitlePaint.setTextAlign(Paint.Align.CENTER);
        centerTitlePaint.setTextSize(sp(22));
        centerTitlePaint.setColor(Color.parseColor("#212121"));
        bottomTitlePaint.setTextAlign(Paint.Align.CENTER);
        bottomTitlePaint.setTextSize(sp(14));
        bottomTitlePaint.setColor(Color.parseColor("#212121"));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setCenterTitle(String title) {
        centerTitle = title;
        invalidate();
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setBottomTitle(String title) {
        bottomTitle = title;
        invalidate();
    }

    /* 0 to 100: how high the wave fills the circle */
    public void setProgressValue(int progress) {
        progressValue = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    public void setCenterTitleColor(int color) {
        centerTitlePaint.setColor(color);
        invalidate();
    }

    public void setBottomTitleColor(int color) {
        bottomTitlePaint.setColor(color);
        invalidate();
    }

    /**
     * Each redraw paints the wave at the same fixed phase, and nothing here starts an animation,
     * so the wave stays still in this stub, unlike the WaveLoadingView library, which keeps the
     * wave moving sideways on its own.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth();
        if (radius <= 0) return;
        float level = cy + radius - 2 * radius * progressValue / 100f;
        float amplitude = radius / 12f;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin(Math.PI * (x - cx) / radius * 2));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, borderPaint);
        canvas.drawText(centerTitle, cx, cy + centerTitlePaint.getTextSize() / 3, centerTitlePaint);
        // Low in the circle, where the wave covers the whole title from progress 15 up.
        canvas.drawText(bottomTitle, cx, cy + radius * 0.9f, bottomTitlePaint);
    }
}
