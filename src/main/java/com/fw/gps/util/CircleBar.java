/*
 * A square view that draws a ring gauge: a border circle, a full track circle, then a progress arc
 * from the top whose sweep is the value's share of maxNum. Inside the ring it draws the value
 * followed by unitA, with unitB on a second line. animateTo stores the target value in the field
 * named duration and starts ProgressAnimation. Each frame of that animation grows sweepAngle and
 * currentValue from zero toward the target and requests a redraw. onMeasure sizes every stroke,
 * text size and text baseline from a 500-unit design grid, so onDraw relies on measurement having
 * run.
 */
package com.fw.gps.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.text.DecimalFormat;

public class CircleBar extends View {

    private Paint progressPaint;
    private Paint trackPaint;
    private Paint borderPaint; //外圆描边
    private Paint valuePaint; //圆圈中间的值
    private Paint unitPaint; //单位

    private RectF bounds = new RectF();

    /**
     * The value that fills the whole ring, so 3000 of the default 6000 sweeps 180 degrees. A
     * larger value sweeps past 360.
     */
    private float maxNum = 6000;

    private float padding;
    private float strokeWidth;
    /**
     * Text baselines in pixels, computed in onMeasure.
     */
    private float valueY;
    private float unitY;
    /**
     * Holds the target value to animate to, not a time; animateTo sets it and setAnimationTime and
     * ProgressAnimation read it.
     */
    private float duration;
    /**
     * The number drawn in the centre; as a float it prints with a decimal part, for example
     * "1500.0".
     */
    private float currentValue;
    private float sweepAngle;
    private ProgressAnimation animation;

    String unitA = "";
    String unitB = "";

    DecimalFormat df  = new DecimalFormat("#.0");

    public CircleBar(Context context) {
        super(context);
        initPaints(null, 0);
    }

    public CircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(attrs, 0);
    }

    public CircleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(attrs, defStyle);
    }

    private void initPaints(AttributeSet attrs, int defStyle) {
        progressPaint = new Paint();
        progressPaint.setColor(Color.rgb(163, 245, 55));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);

        trackPaint = new Paint();
        trackPaint.setColor(Color.rgb(47, 51, 62));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(Color.rgb(127, 127, 127));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(Color.rgb(163, 245, 55));

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setColor(Color.WHITE);

        animation = new ProgressAnimation();
    }

    /**
     * The value and unit text take the new colour too, replacing the white unit default; the track
     * and border keep their colours.
     */
    public void setRingColor(int r, int g, int b) {
        progressPaint.setColor(Color.rgb(r, g, b));
        valuePaint.setColor(Color.rgb(r, g, b));
        unitPaint.setColor(Color.rgb(r, g, b));
    }

    /**
     * The first argument is the target value and the second is the animation length in
     * milliseconds. setAnimationTime reads the value stored here, so it scales correctly only
     * after this has run.
     */
    public void animateTo(float duration, int durationAnimation) {
        this.duration = duration;
        animation.setDuration(durationAnimation);
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The border is drawn first with a stroke 2 grid units thinner than the track, so the
        // track drawn over it covers the border's stroke.
        canvas.drawArc(bounds, 0, 359, false, borderPaint);
        canvas.drawArc(bounds, 0, 359, false, trackPaint);
        // In canvas angles 270 degrees is twelve o'clock, so progress grows clockwise from the
        // top.
        canvas.drawArc(bounds, 270, sweepAngle, false, progressPaint);
        // Subtracting half the measured text width centres each string on the ring's centre.
        canvas.drawText(currentValue + unitA, bounds.centerX() - valuePaint.measureText(currentValue + unitA) / 2.0f, valueY, valuePaint);
        canvas.drawText(unitB, bounds.centerX() - unitPaint.measureText(unitB) / 2.0f, unitY, unitPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is forced square using the smaller side, so the ring always fits.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);

        // With min = 250 px the scale factor is 0.5. That gives a stroke of 20, padding of 1,
        // bounds from 21 to 229, value text size 40, valueY 125 and unitY 165.
        strokeWidth = scale(40,min);
        padding = scale(2,min);
        // The oval is inset by stroke plus padding, and because the stroke is centred on the
        // oval's edge, the round stroke stays inside the view.
        bounds.set(padding + strokeWidth, padding + strokeWidth, min - strokeWidth - padding, min - strokeWidth - padding);
        valuePaint.setTextSize(scale(80,min));
        unitPaint.setTextSize(scale(50,min));
        valueY = scale(250,min);
        unitY = scale(330,min);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStrokeWidth(strokeWidth - scale(2,min));
        borderPaint.setShadowLayer(scale(10,min), 0, 0,Color.rgb(127, 127, 127));
    }

    /**
     * Converts a length on the 500-unit design grid to pixels for a view of side mim.
     */
    public float scale(float p,float mim){
        return p/500*mim;
    }

    public void setAnimationTime(int time) {
        // The length is proportional to the target's share of maxNum. For example, time 2000 with
        // target 3000 and maxNum 6000 gives 1000 ms. The int cast truncates, and a target of 0
        // gives 0 ms.
        animation.setDuration((int)(time*duration/maxNum));//按数值占最大值的比例调整动画时长
    }

    public void setMaxNum(float maxNum) {
        this.maxNum = maxNum;
    }

    public void setUnitA(String unit) {
        this.unitA = unit;
    }

    public void setUnitB(String unit) {
        this.unitB = unit;
    }

    /**
     * An inner class, so each frame writes the enclosing view's sweepAngle and currentValue
     * directly.
     */
    public class ProgressAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end, both values scale with progress. With target 3000, maxNum 6000 and t
            // = 0.5, the sweep is 90 degrees and the value is 1500. The int cast drops fractions
            // mid-animation, and the last frame sets the exact target.
            if (interpolatedTime < 1.0f) {
                sweepAngle = (duration * interpolatedTime * 360 / maxNum);
                currentValue = (int)(duration*interpolatedTime);
            } else {
                sweepAngle = (duration * 360 / maxNum);
                currentValue =  duration;
            }
            // This only schedules onDraw, so the new sweep and value appear on the next redraw.
            postInvalidate();
        }
    }
}
