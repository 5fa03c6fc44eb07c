/*
 * Stand-in for the CircleButton library, which no package registry serves: a small working
 * replacement written for this app. An ImageView drawn on a filled circle that darkens while
 * pressed; the app calls only ImageView's members on it.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private static final int COLOR_DEFAULT = Color.parseColor("#37474F");
    private static final int COLOR_PRESSED = Color.parseColor("#102027");
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context) {
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(COLOR_DEFAULT);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setScaleType(ScaleType.FIT_CENTER);
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        circlePaint.setColor(isPressed() ? COLOR_PRESSED : COLOR_DEFAULT);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
