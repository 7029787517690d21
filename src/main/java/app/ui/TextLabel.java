package app.ui;

import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Widget implements Selectable {

  private BitmapFont font;

  private String text;

  // the ... version if this text needs to be truncated
  private String shortText;

  private int maxWidth = 0;

  private boolean visible = true;

  // this controls if the text will scroll left or right, or if it just
  // truncates
  private boolean scrolling = false;

  // whether this label is too long to fit on the screen
  private boolean truncated = false;

  // whether the label is drawn in marquee mode
  private boolean marquee = false;

  // width of the drawn text, when not hidden behind .....
  private int textWidth;

  public TextLabel(BitmapFont font, String text, int maxWidth) {
    this.font = font;
    this.maxWidth = maxWidth;
    // text must not be null. The width is measured once. shortText is only built when the text is
    // too wide, and otherwise stays null.
    this.textWidth = this.font.measureText(text.toCharArray());
    if (this.textWidth > this.maxWidth) {
        shortText = truncate(text, this.maxWidth);
    }
    this.text = text;
  }

  public TextLabel(BitmapFont font, String text, int maxWidth, boolean marquee) {
    this.font = font;
    this.maxWidth = maxWidth;
    this.marquee = marquee;
    this.textWidth = this.font.measureText(text.toCharArray());
    if (this.textWidth > this.maxWidth) {
        shortText = truncate(text, this.maxWidth);
    }
    this.text = text;
    // Only this constructor sizes the label. The other keeps Widget's default bounds, which
    // drawWrapped uses as the width.
    this.layout();
  }

  /**
   * Truncate the given string into a shorter string + "...", limited by the
   * specified number of pixels.
   *
   * @param text
   * @param maxPixels
   * @return
   */
  private String truncate(String text, int maxPixels) {
    char[] chars = text.toCharArray();
    String res = "";

    // figure out where we need to cut off the remaining text. We do this by
    // appending one letter at a time to the result string.
    for (int i = 0; i < chars.length; i++) {
      res += chars[i];
      // convert the result to characters for the measure function
      if (font.measureText(res.toCharArray()) > (maxPixels - font.measureText(
              " ...".toCharArray()))) {
        // The width of " ..." was reserved above, so the shortened text plus dots still fits in
        // maxPixels.
        res += "...";
        // truncated is set only here, so labels that fit never scroll.
        truncated = true;
        break;
      }
    }
    return res;
  }

  /**
   * Size the label to the full text width and the font's line height.
   */
  public final void layout() {
    if (font != null) {
        this.bounds.width = (short)font.measureText(text.toCharArray());
        this.bounds.height = (short)font.getLineHeight();
    }
  }

  /**
   * Render the label.
   *
   * @param g;  Graphics context for rendering text
   */
  public final void paint(Graphics g) {
    if (visible) {
      if (marquee) {
         if (truncated){
            if (!scrolling){
                // Marquee text is drawn one line height above bounds.y.
                font.drawString(g, shortText, bounds.x, bounds.y-font.getLineHeight(), 3);
            } else {
                int mr = GameCanvas.menuPanel.sprite.getSequenceHeight(0x0000000A) / 2;
                int mainHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1)-mr-13;
                // Scrolling text is drawn only while its top lies above the menu bottom less 13
                // pixels.
                if (bounds.y < (GameCanvas.menuY + mainHeight)) {
                    font.getLineHeight();
                    font.drawMarquee(g, text, bounds.x, bounds.y-font.getLineHeight(), maxWidth, 3);
                }
            }
         }
         else
            font.drawString(g, text, bounds.x, bounds.y-font.getLineHeight(), 3);
      } else {
         if (truncated){
            if (!scrolling){
                font.drawWrapped(g, shortText, bounds.x, bounds.y, bounds.width, font.getLineHeight(), 0);
            } else {
                int mr = GameCanvas.menuPanel.sprite.getSequenceHeight(0x0000000A) / 2;
                int mainHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1)-mr-13;
                if (bounds.y < (GameCanvas.menuY + mainHeight)) {
                    font.drawScrollingClipped(g, text, bounds.x, bounds.y, maxWidth, font.getLineHeight(), 0);
                }
            }
         } else
            font.drawWrapped(g, text, bounds.x, bounds.y, bounds.width, font.getLineHeight(), 0);
      }
    }
  }

    /**
     * Whether this label should scroll when it is selected
     * @param b
     */
    public final void setScrolling(boolean b){
        scrolling = b;
        // The scroll state lives in the font, so this resets it for every label sharing that font.
        font.resetScroll();
    }

    public final void setSelected(boolean s){
        setScrolling(s);
    }

}
