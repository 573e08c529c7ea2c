/*
 * Turns the entries of a bar data set into axis-aligned quads in the shared vertex array, four
 * floats per quad. drawSeries walks the entries and splits a stacked entry into one quad per stack
 * value. It orders each quad's ends by the inverted flag and scales the value axis by scaleY. It
 * writes each quad through addQuad, which advances writeOffset, and rewinds the offset once the
 * series is done.
 */
package app.chart.render;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarRenderer extends VertexBuffer
{
	protected int layer = 0;
	/**
	 * When true, the larger value of each bar goes into the bottom slot and the smaller into the
	 * top slot.
	 */
	protected boolean inverted = false;

	protected int seriesCount;
	protected boolean stacked;
	/**
	 * Full bar width in x units; each bar spans half of it on either side of the entry's x.
	 */
	protected float barWidth = 1.0F;
	
	public BarRenderer(int initialSize, int seriesCount, boolean stacked)
	{
		super(initialSize);
		this.seriesCount = seriesCount;
		this.stacked = stacked;
	}
	
	/**
	 * Writes one quad as x, y, x2, y2 at writeOffset and moves the offset on by four. The array
	 * must have room for all four floats, or the write throws ArrayIndexOutOfBoundsException.
	 */
	protected void addQuad(float x, float y, float x2, float y2)
	{
		float[] vertices = this.vertices;
		int writeOffset = this.writeOffset;

		vertices[writeOffset    ] = x;
		vertices[writeOffset + 1] = y;
		vertices[writeOffset + 2] = x2;
		this.writeOffset = writeOffset + 4;
		vertices[writeOffset + 3] = y2;
	}
	
	public void drawSeries(IBarDataSet ds)
	{
		// scaleX sets the share of entries drawn: 10 entries at scaleX 0.5 give 5.0, so indices 0
		// to 4 are visited.
		float count = ((float) ds.getEntryCount()) * this.scaleX;
		float barHalfWidth = (this.barWidth / 2.0F);

		for (int i = 0; i < count; i++) {
			BarEntry e = ds.getEntryForIndex(i);

			if (e == null)
				continue;

			float entryX = e.getX();
			float entryY = e.getY();
			float[] upperStack = e.getStackValues();

			if (this.stacked && upperStack != null)
			{
				// running ends of the negative and the positive part of the stack
				float stackStart = -e.getNegativeSum();
				float stackEnd = 0;

				// Example with values 2, -3, 1 and a negative sum of 3: 2 spans 0 to 2, -3 spans
				// -3 to 0, and 1 spans 2 to 3.
				for (int j = 0; j < upperStack.length; j++)
				{
					float stackHeight = upperStack[j];
					float drawStart;
					float drawEnd;

					// a zero value next to an empty side of the stack is drawn flat at zero
					if (stackHeight == 0.0F
							&& (stackEnd == 0.0F || stackStart == 0.0F))
					{
						drawStart = stackHeight;
						drawEnd = stackHeight;
					}
					else if (stackHeight >= 0.0F)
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
					}
					else
					{
						top = drawStart >= drawEnd ? drawStart : drawEnd;
						bottom = drawStart <= drawEnd ? drawStart : drawEnd;
					}

					// Only the value ends are multiplied by scaleY; left and right stay in x
					// units.
					addQuad(left, top * this.scaleY, right, bottom * this.scaleY);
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
					// For entryY 5, not inverted, top is 5 and bottom is 0, so after scaling the
					// quad runs from 0 to 5 * scaleY.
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

				addQuad(left, top, right, bottom);
			}
		}
		
		// Rewinds writeOffset so the next series writes from index 0 again; the floats already
		// written stay in vertices until they are overwritten.
		reset();
	}
	
	public void setBarWidth(float width)
	{
		barWidth = width;
	}
	
	public void setLayer(int layer)
	{
		this.layer = layer;
	}
	
	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
	}
}
