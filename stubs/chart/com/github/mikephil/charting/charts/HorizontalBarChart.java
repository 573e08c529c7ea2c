// Stand-in for MPAndroidChart (not on any registry here): only what ProbeActivity uses.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars lying horizontally: each entry's x is a slot counted upwards from the bottom, its y the
 * bar's length from 0 to the right.
 */
public class HorizontalBarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;
    private boolean fitBars = false;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a grey bar over the full length behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Puts each value label past the end of its bar instead of inside it. */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    @Override
    protected boolean isHorizontal() {
        return true;
    }

    @Override
    protected float[] dataRange() {
        float xLo = Float.MAX_VALUE, xHi = -Float.MAX_VALUE, yLo = 0f, yHi = 0f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xLo = Math.min(xLo, e.getX());
                xHi = Math.max(xHi, e.getX());
                yLo = Math.min(yLo, e.getY());
                yHi = Math.max(yHi, e.getY());
            }
        }
        if (xLo > xHi) {
            xLo = 0f;
            xHi = 0f;
        }
        if (fitBars) {
            xLo -= mData.getBarWidth() / 2f;
            xHi += mData.getBarWidth() / 2f;
        }
        // Room past the longest bar for its value label.
        float space = (yHi - yLo) * 0.1f;
        return new float[]{xLo, xHi, yLo < 0 ? yLo - space : 0f, yHi + space};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] from = toPixel(e.getX() - half, 0f);
                float[] to = toPixel(e.getX() + half, e.getY() * phaseY);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    float[] full = toPixel(e.getX() + half, yMax);
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(from[0], full[1], full[0], from[1], paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(Math.min(from[0], to[0]), to[1], Math.max(from[0], to[0]), from[1], paint);

                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter().getFormattedValue(e.getY());
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(dp(set.getValueTextSize()));
                    float gap = dp(4);
                    boolean after = drawValueAboveBar == (e.getY() >= 0);
                    paint.setTextAlign(after ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    float x = after ? to[0] + gap : to[0] - gap;
                    canvas.drawText(text, x, (from[1] + to[1]) / 2f + paint.getTextSize() / 3f, paint);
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
