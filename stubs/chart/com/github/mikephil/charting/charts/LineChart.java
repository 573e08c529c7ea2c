// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Each data set drawn as a line through its entries in list order, with a circle on each entry.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] dataRange() {
        float xLo = Float.MAX_VALUE, xHi = -Float.MAX_VALUE, yLo = Float.MAX_VALUE, yHi = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xLo = Math.min(xLo, e.getX());
                xHi = Math.max(xHi, e.getX());
                yLo = Math.min(yLo, e.getY());
                yHi = Math.max(yHi, e.getY());
            }
        }
        if (xLo > xHi) return new float[]{0f, 1f, 0f, 1f};
        // Some room above and below the line.
        float space = (yHi - yLo) * 0.1f;
        return new float[]{xLo, xHi, yLo - space, yHi + space};
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) continue;
            float[][] p = new float[n][];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                p[i] = toPixel(e.getX(), e.getY() * phaseY);
            }

            Path path = new Path();
            path.moveTo(p[0][0], p[0][1]);
            for (int i = 1; i < n; i++) {
                float[] prev = p[i - 1], cur = p[i];
                if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(cur[0], prev[1]);
                    path.lineTo(cur[0], cur[1]);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Control points follow the direction from the point before to the point after.
                    float[] before = p[Math.max(i - 2, 0)], after = p[Math.min(i + 1, n - 1)];
                    // The curve strength is fixed at 0.2 in this stub, whereas MPAndroidChart
                    // reads it from the data set's cubic intensity, which defaults to 0.2.
                    float k = 0.2f;
                    path.cubicTo(prev[0] + (cur[0] - before[0]) * k, prev[1] + (cur[1] - before[1]) * k,
                            cur[0] - (after[0] - prev[0]) * k, cur[1] - (after[1] - prev[1]) * k,
                            cur[0], cur[1]);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (prev[0] + cur[0]) / 2f;
                    path.cubicTo(mid, prev[1], mid, cur[1], cur[0], cur[1]);
                } else {
                    path.lineTo(cur[0], cur[1]);
                }
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                // This fills down to the plot's bottom edge, whereas MPAndroidChart fills to a
                // line chosen by the data set's fill formatter.
                fill.lineTo(p[n - 1][0], content.bottom);
                fill.lineTo(p[0][0], content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                // Circles are solid in this stub, whereas MPAndroidChart draws them with a hole by
                // default.
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(p[i][0], p[i][1], dp(set.getCircleRadius()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(dp(set.getValueTextSize()));
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = set.getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getY());
                    canvas.drawText(text, p[i][0], p[i][1] - dp(set.getCircleRadius()) - dp(3), paint);
                }
            }
        }
    }

    @Override
    protected String[] legendLabels() {
        String[] labels = new String[mData.getDataSets().size()];
        for (int i = 0; i < labels.length; i++) labels[i] = mData.getDataSets().get(i).getLabel();
        return labels;
    }

    @Override
    protected int[] legendColors() {
        int[] colors = new int[mData.getDataSets().size()];
        for (int i = 0; i < colors.length; i++) colors[i] = mData.getDataSets().get(i).getColor();
        return colors;
    }
}
