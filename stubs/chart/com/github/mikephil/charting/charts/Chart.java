// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A view that draws its data with a description and a legend. Subclasses lay out and draw the
 * plot itself.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected boolean touchEnabled = true;
    /** Extra space around the plot, in pixels. */
    protected float extraLeft, extraTop, extraRight, extraBottom;
    /** Share of each value drawn while animating, 0..1. */
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Extra space around the plot, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = dp(left);
        extraTop = dp(top);
        extraRight = dp(right);
        extraBottom = dp(bottom);
        invalidate();
    }

    /** Grows the values from 0 to their size over the given milliseconds. */
    public void animateY(int durationMillis) {
        // ValueAnimator's default interpolator speeds up and then slows down. MPAndroidChart's
        // animateY(int) runs linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Height in pixels of the legend row, 0 when the legend is off. */
    protected float legendHeight() {
        return legend.isEnabled() && mData != null ? dp(legend.getTextSize()) * 1.6f : 0f;
    }

    /** Draws the plot inside the view. */
    protected abstract void drawChart(Canvas canvas);

    /** Labels and colours for the legend, one per data set. */
    protected abstract String[] legendLabels();

    protected abstract int[] legendColors();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (mData == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawChart(canvas);

        if (legend.isEnabled()) {
            String[] labels = legendLabels();
            int[] colors = legendColors();
            float size = dp(legend.getTextSize());
            float x = getPaddingLeft() + extraLeft;
            float y = getHeight() - getPaddingBottom() - size * 0.4f;
            paint.setTextSize(size);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < labels.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
                x += size * 1.2f;
                paint.setColor(Color.BLACK);
                String label = labels[i] == null ? "" : labels[i];
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + size;
            }
        }

        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            // Without a set position, the description is centred along the bottom in this stub.
            // MPAndroidChart right-aligns it in the bottom right corner by default.
            float x = description.hasPosition() ? description.getX() : getWidth() / 2f;
            float y = description.hasPosition() ? description.getY()
                    : getHeight() - getPaddingBottom() - legendHeight() - dp(4);
            canvas.drawText(description.getText(), x, y, paint);
        }
    }
}
