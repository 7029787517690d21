package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * One list button: the frame at index is drawn as the background, with a state frame beside it.
 */
public final class MenuItem extends Widget {
	//Sprite that contains button images for unselected and selected (both normal and highlighted) buttons
	Sprite buttons;
        //Label component that holds item's text
        TextLabel label;
	//Font to be used by text label
	BitmapFont font;
	//Highlighted canvas item
	boolean highlighted = false;
	//Whether this item is currently selected
	private boolean selected = false;
	//x position of label
	int labelX;
	//Index of item in the list
	int index = -1;
	//Whether the item is enabled and can be selected
	private boolean enabled = true;


        public MenuItem(Sprite buttons, int index){
            this.buttons = buttons;
            this.index = index;
            layout();
        }
	/**
	 * Size the item from its button frames.
	 */
	public void layout() {
            if (index != -1) {
                // Width is frame index plus frame 8. Height comes from frame 8 only. With index -1
                // the default bounds stay.
                int w = buttons.getSequenceWidth(index) + buttons.getSequenceWidth(8);
                int h = buttons.getSequenceHeight(8);
                bounds.width = (short)w;
                bounds.height = (short)h;
            }
	}

        /**
	 * Select this item; the label scrolls while it is selected.
         * @param s
	 */
        public void setSelected(boolean s) {
               selected = s;
               // label must be assigned before this is called, or it throws.
               label.setScrolling(s);
        }


	/**
	 * Render the item.
	 *
	 * @param g;  Graphics context for rendering
	 */
	public void paint(Graphics g) {
            // Disabled items draw nothing at all.
            if (enabled) {
                int frame;

                // figure out which frame we are in
                if (highlighted) {
                    // Frames 7 to 10 are plain, selected, highlighted, and highlighted plus
                    // selected.
                    frame = (selected ? 10 : 9);
                } else {
                    frame = (selected ? 8 : 7);
                }
                // draw background button first
                buttons.drawFrame(g, index, bounds.x, bounds.y, 0);
                // draw button over top
                buttons.drawFrame(g, frame, labelX, bounds.y, 0);
                // finally draw the text label
		label.paint(g);
          }
	}

}
