package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Component implementation for rendering one or more lines of text.
 *
 */
public final class TextView extends Widget {

  private BitmapFont font;

  private char[] chars = new char[0];

  private short[][] lines;

  // x,y position of text label
  private int textX = 0, textY = 0;

  // size of text on screen, without margins
  private int textWidth = 0;

  private int textHeight = 0;

  // the top margin of the text label
  private int topMargin = 13;

  // left and right padding
  private int sidePadding = 6;

  // if the text is too long, we enable scrolling
  public boolean scrollable = false;

  // if scrolling is enabled we must save the scroll position here
  private int scrollPos = 0;

  // number of visible lines
  private int visibleLines = 0;

  // the scroll bar in case we cannot fit all the text onto the screen
  private ScrollBar scrollBar;

  public TextView() {
    scrollBar = new ScrollBar(2);
    scrollable = false;
  }

  public void setText(BitmapFont f, String text) {
    this.font = f;
    chars = text.toCharArray();
    lines = f.wrapText(chars, this.textWidth);
    // check if we need to enable scrolling; a new text starts at its top
    this.scrollable = (lines.length * (f.lineHeight + f.lineGap)) > textHeight;
    this.scrollPos = 0;
    visibleLines = textHeight / (f.lineHeight + f.lineGap);
    // update scrollbar data
    int total = lines.length * (f.lineHeight + f.lineGap);
    int pageSize = visibleLines * (f.lineHeight + f.lineGap);
    scrollBar.total = total;
    scrollBar.pageSize = pageSize;
  }

  public void setBounds(int x, int y, int width, int height) {
    bounds.x = (short)x;
    bounds.y = (short)(y + (topMargin << 1));
    bounds.width = (short)width;
    bounds.height = (short)(height - (topMargin << 1));
    // set up the bounds of the scrollbar
    scrollBar.bounds.width = 7;
    scrollBar.bounds.x = (short)(bounds.x + bounds.width - scrollBar.bounds.width);
    scrollBar.bounds.y = (short)(bounds.y - topMargin);
    scrollBar.bounds.height = bounds.height;
    // set up the text label
    textX = bounds.x;
    textY = bounds.y;
    textWidth = bounds.width - scrollBar.bounds.width - (sidePadding << 1);
    textHeight = bounds.height;
  }

  /**
   * Render the text label to the screen.
   *
   * @param g
   */
  public void paint(Graphics g) {
    // we need to handle scrolling if it enabled
    if (scrollable) {
      // we need to find the position of the top line
      font.drawLines(g, chars, lines, textX, textY - (scrollPos % (font.lineHeight + font.lineGap)), textWidth, 1, (scrollPos / (font.lineHeight + font.lineGap)), visibleLines);
      // render the scroll bar
      scrollBar.position = scrollPos < 0 ? 0 : ((scrollPos > (scrollBar.total - scrollBar.pageSize)) ? (scrollBar.total - scrollBar.pageSize) : scrollPos);
      scrollBar.paint(g);
    } else
    {
      // no scroll bar, so the text may use its width
      font.drawLines(g, chars, lines, textX, textY, textWidth + 7 + (sidePadding << 1), 1, 0, visibleLines);
    }
  }

  /**
   * Scroll the label in response to keyboard input.
   *
   * @param key
   */
  public void scrollByKey(char key) {
    int step = 30;
    switch (key) {
      case '\u0006':
      case '8':
        if (scrollable) {
          scrollPos += step;
          if (scrollPos >= (lines.length - visibleLines) * (font.lineHeight + font.lineGap)) {
            scrollPos = (lines.length - visibleLines) * (font.lineHeight + font.lineGap);
          }
        }
        break;
      case '\u0005':
      case '2':
        if (scrollable) {
          scrollPos -= step;
          if (scrollPos < 0) {
            scrollPos = 0;
          }
        }
    }
  }

  public void paintOverlay(){
      GameCanvas.addRegion(bounds.x, scrollBar.bounds.y, bounds.width, bounds.height, 31, 1, 0, -1, -1, -1, 1);
  }

  public void onKey(int key){
      if (GameCanvas.dragState == 1) {
          if (GameCanvas.pointerInput.lastY > GameCanvas.lastPressY) {
              GameCanvas.keyInput.enqueue((byte)0, '\u0006');
          } else
          if (GameCanvas.pointerInput.lastY < GameCanvas.lastPressY) {
              GameCanvas.keyInput.enqueue((byte)0, '\u0005');
          }
      }
  }
}
