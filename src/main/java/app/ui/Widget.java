package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base component. Bounds default to the full 240x348 canvas, and every hook does nothing unless
 * overridden.
 */
public class Widget {

  /**
   * Bounding rectangle for this component, in canvas coordinates
   */
  public Bounds bounds = new Bounds(0, 0, 240, 348);

  /**
   * Intrinsic layout.
   *
   */
  public void layout() {
  }

  /**
   * Update this component state
   *
   */
  public void update() {
  }

  /**
   * Paint this component.
   *
   * @param g:  the graphics from the main canvas
   */
  public void paint(Graphics g) {
  }

  public void paintOverlay(){
  }

  public void onKey(int key){
  }

}
