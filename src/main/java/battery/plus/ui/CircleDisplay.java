/*
 * Value and total become geometry only at draw time. The setters just store settings or paint
 * colours, and showValue stores the numbers and then either runs a 0-to-1 animator that scales the
 * arc and the text by phase on each frame, or sets phase to 1 and redraws once. onDraw works out
 * the ring size from the current view size on every pass, so a resize needs no extra step. A touch
 * goes back through showValue without animation, so a touch and a direct call leave the same
 * state.
 */
package battery.plus.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Circular gauge: an arc for value of total, drawn as a ring of valueWidthPercent of the radius,
 * an optional inner circle and the value as text. showValue can animate the arc over the anim
 * duration; with touch enabled a touch sets the value in steps of the step size.
 */
public class CircleDisplay extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBox = new RectF();
    private DecimalFormat format = new DecimalFormat("0");
    private int animDuration = 1000;
    private float valueWidthPercent = 50f;
    private float stepSize = 1f;
    private boolean drawText = true;
    private boolean drawInnerCircle = true;
    private boolean touchEnabled = true;
    private String unit = "";
    private float value = 0f;
    private float total = 100f;
    /**
     * Runs from 0 to 1 and scales both the drawn sweep and the shown number; 1 shows the full
     * value.
     */
    private float phase = 1f;

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimDuration(int durationMillis) {
        animDuration = durationMillis;
    }

    public void setValueWidthPercent(float percent) {
        valueWidthPercent = percent;
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    public void setColor(int color) {
        arcPaint.setColor(color);
        innerPaint.setColor(color);
        innerPaint.setAlpha(40);
        textPaint.setColor(color);
    }

    public void setDrawText(boolean enabled) {
        drawText = enabled;
    }

    public void setDrawInnerCircle(boolean enabled) {
        drawInnerCircle = enabled;
    }

    /**
     * Builds "0" plus one decimal place per digit: 0 gives "0", 1 gives "0.0" and 2 gives "0.00";
     * a zero or negative count keeps "0".
     */
    public void setFormatDigits(int digits) {
        StringBuilder pattern = new StringBuilder("0");
        for (int i = 0; i < digits; i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        format = new DecimalFormat(pattern.toString());
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * value and total are stored before any animation starts, so onDraw already reads the final
     * numbers on every frame and only phase grows.
     */
    public void showValue(float toShow, float total, boolean animate) {
        this.value = toShow;
        this.total = total;
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(animDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            phase = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Example: a 200 by 300 view gives radius 100; at 50 percent the ring is 50 wide and its
        // centre line lies at 75, so the stroke covers 50 to 100 from the centre.
        float ringWidth = radius * valueWidthPercent / 100f;
        float ringRadius = radius - ringWidth / 2f;
        arcPaint.setStrokeWidth(ringWidth);
        circleBox.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        // The full ring is drawn first at a quarter of the arc colour's alpha as a faint track,
        // and the alpha is put back before the value arc so the arc draws at full strength.
        int alpha = arcPaint.getAlpha();
        arcPaint.setAlpha(alpha / 4);
        canvas.drawCircle(cx, cy, ringRadius, arcPaint);
        arcPaint.setAlpha(alpha);
        // A zero total gives no arc instead of a division by zero; otherwise value 25 of 100 at
        // phase 1 sweeps 90 degrees, starting at 270, the top, and running clockwise.
        float sweep = total == 0 ? 0 : 360f * value / total * phase;
        canvas.drawArc(circleBox, 270, sweep, false, arcPaint);
        if (drawInnerCircle) {
            // Radius minus the full ring width is the ring's inner edge, so the inner circle fills
            // exactly the space inside the ring.
            canvas.drawCircle(cx, cy, radius - ringWidth, innerPaint);
        }
        if (drawText) {
            // drawText places the baseline at y, so the text is moved down by a third of its size
            // to sit roughly centred.
            canvas.drawText(format.format(value * phase) + " " + unit, cx, cy + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return super.onTouchEvent(event);
        // The angle of the touch, clockwise from the top, picks the value.
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // atan2 returns -180 to 180; negative angles are moved into 0 to 360. Example: a touch
        // straight left of centre gives -90, then 270, which is 75 of a total of 100.
        if (degrees < 0) degrees += 360;
        float touched = (float) (degrees / 360 * total);
        // Rounds to the nearest step: with step 5, 73.4 becomes 75.
        showValue(Math.round(touched / stepSize) * stepSize, total, false);
        return true;
    }
}
