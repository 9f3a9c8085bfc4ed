/*
 * Small replacement for the ripple library's view (stubs/, see README), which no registry here
 * serves: it draws rippleCount shapes that grow from the centre and fade out, each taking
 * rippleDuration milliseconds, evenly spaced in time, in rippleColor.
 */
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.model.Circle;

public class ShapeRipple extends View {

    private Circle rippleShape = new Circle();
    private int rippleDuration = 1500;
    private int rippleCount = 1;
    private int rippleColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeRipple(Context context) {
        super(context);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleShape(Circle rippleShape) {
        this.rippleShape = rippleShape;
        invalidate();
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
        invalidate();
    }

    public void setRippleCount(int rippleCount) {
        this.rippleCount = rippleCount;
        invalidate();
    }

    public void setRippleColor(int rippleColor) {
        this.rippleColor = rippleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        float phase = (SystemClock.uptimeMillis() % rippleDuration) / (float) rippleDuration;
        for (int i = 0; i < rippleCount; i++) {
            float fraction = (phase + i / (float) rippleCount) % 1f;
            paint.setColor(rippleColor);
            paint.setAlpha((int) (255 * (1f - fraction)));
            rippleShape.draw(canvas, getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
