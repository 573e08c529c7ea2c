// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/**
 * A chart with an x axis and a left and right y axis around a rectangular plot, which can be
 * zoomed with two fingers and dragged with one. When horizontal, x runs upwards and y to the right.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;

    /** The plot area in pixels. */
    protected final RectF content = new RectF();
    /** Zoom and drag applied to the plot. */
    private final Matrix touchMatrix = new Matrix();
    protected float xMin, xMax, yMin, yMax;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                if (!scaleEnabled) return false;
                float sx = d.getScaleFactor(), sy = d.getScaleFactor();
                if (!pinchZoom) {
                    // Each direction zooms by how far the fingers moved apart along it.
                    sx = d.getPreviousSpanX() > 1f ? d.getCurrentSpanX() / d.getPreviousSpanX() : 1f;
                    sy = d.getPreviousSpanY() > 1f ? d.getCurrentSpanY() / d.getPreviousSpanY() : 1f;
                }
                touchMatrix.postScale(sx, sy, d.getFocusX(), d.getFocusY());
                limitTouchMatrix();
                invalidate();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled || e2.getPointerCount() > 1) return false;
                touchMatrix.postTranslate(-dx, -dy);
                limitTouchMatrix();
                invalidate();
                return true;
            }
        });
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** With pinch zoom both directions zoom together. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Whether x runs upwards (bars lie horizontally) instead of to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    /** The data's x and y ranges as {xMin, xMax, yMin, yMax}. */
    protected abstract float[] dataRange();

    /** Draws the data; the canvas is clipped to the plot area. */
    protected abstract void drawData(Canvas canvas);

    /** Pixel position of a value pair, with zoom and drag applied. */
    protected float[] toPixel(float x, float y) {
        float fx = (x - xMin) / (xMax - xMin);
        float fy = (y - yMin) / (yMax - yMin);
        float[] p = isHorizontal()
                ? new float[]{content.left + fy * content.width(), content.bottom - fx * content.height()}
                : new float[]{content.left + fx * content.width(), content.bottom - fy * content.height()};
        touchMatrix.mapPoints(p);
        return p;
    }

    /** Keeps the zoomed plot covering the plot area: no zooming out past 1, no dragging past an edge. */
    private void limitTouchMatrix() {
        float[] v = new float[9];
        touchMatrix.getValues(v);
        float sx = Math.max(1f, v[Matrix.MSCALE_X]);
        float sy = Math.max(1f, v[Matrix.MSCALE_Y]);
        float tx = Math.min(content.left * (1 - sx), Math.max(v[Matrix.MTRANS_X], content.right * (1 - sx)));
        float ty = Math.min(content.top * (1 - sy), Math.max(v[Matrix.MTRANS_Y], content.bottom * (1 - sy)));
        touchMatrix.setValues(new float[]{sx, 0, tx, 0, sy, ty, 0, 0, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drag and two-finger zoom are handled in this stub. MPAndroidChart also
        // zooms on a double tap and lets a fling keep sliding, both on by default.
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float[] range = dataRange();
        float[] xr = xAxis.range(range[0], range[1]);
        float[] yr = axisLeft.range(range[2], range[3]);
        xMin = xr[0];
        xMax = xr[1];
        yMin = yr[0];
        yMax = yr[1];

        float[] xLabels = xAxis.isEnabled() ? xAxis.labelValues(xMin, xMax) : new float[0];
        float[] leftLabels = axisLeft.isEnabled() ? axisLeft.labelValues(yMin, yMax) : new float[0];
        // The right axis takes its labels from the left axis's range, and its own range is never
        // computed in this stub. In MPAndroidChart each y axis works out its own range.
        float[] rightLabels = axisRight.isEnabled() ? axisRight.labelValues(yMin, yMax) : new float[0];
        boolean xAtStart = xAxis.getPosition() != XAxis.XAxisPosition.TOP
                && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;

        // Room for the labels of each axis on its side of the plot.
        float gap = dp(4);
        float left = getPaddingLeft() + extraLeft;
        float top = getPaddingTop() + extraTop + gap;
        float right = getWidth() - getPaddingRight() - extraRight - gap;
        float bottom = getHeight() - getPaddingBottom() - extraBottom - legendHeight();
        float xSize = labelSize(xAxis, xLabels);
        float leftSize = labelSize(axisLeft, leftLabels);
        float rightSize = labelSize(axisRight, rightLabels);
        if (isHorizontal()) {
            if (xAtStart) left += xSize + gap; else right -= xSize + gap;
            top += leftSize + gap;
            bottom -= rightSize + gap;
        } else {
            if (xAtStart) bottom -= xSize + gap; else top += xSize + gap;
            left += leftSize + gap;
            right -= rightSize + gap;
        }
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
        limitTouchMatrix();

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        drawAxis(canvas, xAxis, xLabels, true, xAtStart);
        drawAxis(canvas, axisLeft, leftLabels, false, true);
        drawAxis(canvas, axisRight, rightLabels, false, false);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        if (isHorizontal()) {
            float x = xAtStart ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        } else {
            float y = xAtStart ? content.bottom : content.top;
            canvas.drawLine(content.left, y, content.right, y, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
    }

    /** Width (labels beside the plot) or height (labels above or below it) the labels need. */
    private float labelSize(AxisBase axis, float[] values) {
        if (!axis.isEnabled() || values.length == 0) return 0f;
        paint.setTextSize(dp(axis.getTextSize()));
        boolean beside = isHorizontal() == (axis == xAxis);
        if (!beside) return paint.getTextSize();
        float width = 0f;
        for (float v : values) width = Math.max(width, paint.measureText(axis.getFormattedLabel(v)));
        return width;
    }

    /** Grid lines and labels of one axis; atStart puts the labels left of or below the plot. */
    private void drawAxis(Canvas canvas, AxisBase axis, float[] values, boolean isX, boolean atStart) {
        if (!axis.isEnabled()) return;
        float textSize = dp(axis.getTextSize());
        float gap = dp(4);
        // Labels run along the plot's bottom/top edge, or down its left/right edge.
        boolean alongWidth = isHorizontal() != isX;
        for (float v : values) {
            float[] p = isX ? toPixel(v, yMin) : toPixel(xMin, v);
            float pos = alongWidth ? p[0] : p[1];
            if (pos < (alongWidth ? content.left : content.top) - 1
                    || pos > (alongWidth ? content.right : content.bottom) + 1) continue;
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(Color.LTGRAY);
                if (alongWidth) canvas.drawLine(pos, content.top, pos, content.bottom, paint);
                else canvas.drawLine(content.left, pos, content.right, pos, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(textSize);
            String label = axis.getFormattedLabel(v);
            if (alongWidth) {
                paint.setTextAlign(Paint.Align.CENTER);
                float y = atStart != (isHorizontal() && !isX) ? content.bottom + gap + textSize : content.top - gap;
                canvas.drawText(label, pos, y, paint);
            } else {
                paint.setTextAlign(atStart ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float x = atStart ? content.left - gap : content.right + gap;
                canvas.drawText(label, x, pos + textSize / 3f, paint);
            }
        }
    }
}
