/*
 * Draws the same bars as BarRenderer but lying on their side. drawSeries repeats the parent's
 * entry walk, stacking and inversion, then swaps the axes when writing each quad. The value extent
 * lands in the x slots and the bar's width extent in the y slots. It shares the parent's vertex
 * array, scale factors and write offset, and it also rewinds the offset after each series.
 */
package app.chart.render;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class HorizontalBarRenderer extends BarRenderer
{
	public HorizontalBarRenderer(int initialSize, int seriesCount, boolean usingStackedBarDataSet)
	{
		super(initialSize, seriesCount, usingStackedBarDataSet);
	}
	
	@Override
	public void drawSeries(IBarDataSet ds)
	{
		float count = ((float) ds.getEntryCount()) * this.scaleX;
		float barHalfWidth = (this.barWidth / 2.0F);
		
		for (int i = 0; i < count; i++)
		{
			BarEntry e = ds.getEntryForIndex(i);
			
			if (e == null) {
				continue;
			}
			
			float entryX = e.getX();
			float entryY = e.getY();
			float[] upperStack = e.getStackValues();
			
			if (this.stacked && (upperStack != null))
			{
				// running ends of the negative and the positive part of the stack
				float stackStart = -e.getNegativeSum();
				float stackEnd = 0;
				
				for (int j = 0; j < upperStack.length; j++)
				{
					float stackHeight = upperStack[j];
					float drawStart;
					float drawEnd;
					
					// Unlike the parent, there is no flat case for zero: a zero value falls into
					// this branch and yields a zero-length quad at the current positive end.
					if (stackHeight >= 0.0F)
					{
						drawStart = stackEnd;
						drawEnd = stackEnd + stackHeight;
						stackEnd = drawEnd;
					}
					else
					{
						drawStart = stackStart;
						drawEnd = stackStart + Math.abs(stackHeight);
						stackStart += Math.abs(stackHeight);
					}
					
					float left = entryX - barHalfWidth;
					float right = entryX + barHalfWidth;
					float bottom;
					float top;
					
					if (this.inverted)
					{
						bottom = drawStart >= drawEnd ? drawStart : drawEnd;
						top = drawStart <= drawEnd ? drawStart : drawEnd;
					} else
					{
						top = drawStart >= drawEnd ? drawStart : drawEnd;
						bottom = drawStart <= drawEnd ? drawStart : drawEnd;
					}
					
					// Writes value-low, right, value-high, left. For example, drawStart 2 and
					// drawEnd 3, not inverted, with scaleY 1, give the quad 2, right, 3, left.
					addQuad(bottom * this.scaleY, right, top * this.scaleY, left);
				}
			}
			else
			{
				float left = entryX - barHalfWidth;
				float right = entryX + barHalfWidth;
				float bottom;
				float top;
				
				if (this.inverted)
				{
					bottom = entryY >= 0.0F ? entryY : 0.0F;
					top = entryY <= 0.0F ? entryY : 0.0F;
				} else
				{
					top = entryY >= 0.0F ? entryY : 0.0F;
					bottom = entryY <= 0.0F ? entryY : 0.0F;
				}
				
				// only the end away from zero is scaled
				if (top > 0.0F) {
					top *= this.scaleY;
				}
				else {
					bottom *= this.scaleY;
				}
				
				// Same axis swap for an unstacked bar.
				addQuad(bottom, right, top, left);
			}
		}
		
		reset();
	}
}
