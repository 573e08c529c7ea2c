/*
 * Base store for vertex floats. It holds a fixed-length array sized at construction, a write
 * cursor that subclasses advance and reset rewinds, and x and y scale factors.
 */
package app.chart.render;

public abstract class VertexBuffer {
  public final float[] vertices;
  protected float scaleX = 1.0F;
  protected float scaleY = 1.0F;
  protected int lastIndex = 0;
  protected int dataCount = 0;
  protected int writeOffset = 0;
  
  public VertexBuffer(int capacity) {
    this.vertices = new float[capacity];
  }
  
  public void reset() {
    this.writeOffset = 0;
  }
  
  public void setScale(float scaleX, float scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }
  
  public int capacity() {
    return this.vertices.length;
  }
}
