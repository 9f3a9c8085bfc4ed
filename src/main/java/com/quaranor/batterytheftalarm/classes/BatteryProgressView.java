/*
 * Renders a circular gauge in a square taken from the smaller side of the view and centred in it.
 * setProgress stores a clamped percentage and asks for a redraw. onDraw derives stroke width, text
 * size and bounds from the current size on every pass, so the gauge follows any resize.
 */
package com.quaranor.batterytheftalarm.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the battery charge as an arc over a grey ring, with "N%" in the middle.
 */
public class BatteryProgressView extends View {

    private int progress;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public BatteryProgressView(Context context) {
        this(context, null);
    }

    public BatteryProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(Color.parseColor("#2E7D32"));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so the sweep never exceeds a full circle; 130 becomes 100 and -4
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 5f);
        // Centres the square on the longer side and insets it by one stroke. For a 300x200 view,
        // size is 200 and stroke is about 16.7, so the box runs from about (66.7, 16.7) to (233.3,
        // 183.3).
        float left = (getWidth() - size) / 2f + stroke;
        float top = (getHeight() - size) / 2f + stroke;
        bounds.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent; 25 gives
        // 90 degrees, ending at the right.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, arcPaint);
        // ascent is negative, so subtracting half of descent+ascent lowers the baseline and
        // centres the glyphs vertically on the box.
        canvas.drawText(progress + "%", bounds.centerX(),
                bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
