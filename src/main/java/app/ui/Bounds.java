/*
 * Mutable rectangle storing position and size as shorts.
 */
package app.ui;

public final class Bounds {

  public short x = 0;

  public short y = 0;

  public short width;

  public short height;

  /**
   * Each int is cast to short, so out-of-range values wrap.
   */
  public Bounds(int x, int y, int width, int height) {
    this.x = (short)x;
    this.y = (short)y;
    this.width = (short)width;
    this.height = (short)height;
  }
}
