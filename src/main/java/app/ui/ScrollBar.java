package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Vertical scroll bar component. Set the total size, position and page size
 * and it renders the bar accordingly.
 *
 */
public final class ScrollBar extends Widget {

  // state of the scroll bar
  public int total = 0, position = 0, pageSize = 0;

  // field colors
  private int trackColor = 0xffafafaf;
  /**
   * The track uses the same colour as the border.
   */
  private int thumbColor = 0xffafafaf;
  private int barColor = 0xffffffff;
  // width of border
  private int borderWidth = 1;

  /**
   * Constructor for the scroll bar.
   *
   * @param width
   */
  public ScrollBar(int width) {
  }

  /**
   * Render the scroll component to the screen.
   *
   * @param gr a graphics context
   */
  public final void paint(Graphics gr) {
    // Nothing is drawn when total is zero, which also avoids dividing by zero below, or when the
    // content is smaller than a page.
    if (total >= pageSize && total > 0) {
      gr.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
      // Border
      gr.setColor(trackColor);
      for (int i = 0; i < borderWidth; i++) {
        gr.drawRect(bounds.x + i, bounds.y + i, bounds.width - 1 - (i << 1), bounds.height - 1 - (i << 1));
      }

      // Track
      gr.setColor(thumbColor);
      gr.fillRect(bounds.x + borderWidth, bounds.y + borderWidth, bounds.width - (borderWidth << 1), bounds.height - (borderWidth << 1));

      // Bar
      gr.setColor(barColor);
      // Thumb offset is scaled to the inner height. Position 50 of total 200 with an inner height
      // of 100 gives 25.
      gr.fillRect(bounds.x + borderWidth, bounds.y + borderWidth + (position * (bounds.height - (borderWidth << 1)) / total),
              bounds.width - (borderWidth << 1), (pageSize * (bounds.height - (borderWidth << 1))) / total);
    }
    // The clip is reset to the full 240x348 canvas even when nothing was drawn.
    gr.setClip(0, 0, 240, 348);
  }
}
