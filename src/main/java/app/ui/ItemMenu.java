package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Choice-like list of selectable buttons.
 *
 */
public final class ItemMenu extends Widget{

  //Sprite that contains button images for unselected and selected (both normal and highlighted) buttons
  private Sprite buttons;

  /**
   * Static, so each new ItemMenu reloads and replaces the arrow sprite shared by all instances.
   */
  static private Sprite arrow;

  //Button frame used for each list position
  static private final int[] offsets = {0, 1, 2, 3, 4, 5, 6};

  //One entry per item, holding the item's label and buttons
  private MenuItem[] entries;

  //the selected item
  private String selectedName;

  //index of the selected item
  private int selectedIndex;

  //Spacing between list items
  private static final int spacing = 6;

  //Vector of AnswerRecord objects that represents items to pick from
  private Vector items;

  //Whether the list is currently being displayed
  private boolean visible = true;

  private ChoiceListener listener;

  /**
   * Constructor
   *
   * @param items  Vector of AnswerRecord objects that represents items in the list
   */
  public ItemMenu(Vector items, ChoiceListener listener) {
    this.items = items;
    buttons = new Sprite(Util.loadWithRetry("choice_buttons.ajo"), -1, true);
    arrow = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
    ResourceLoader.getInstance();
    arrow.getSequenceWidth(0);
    // layout() reads buttons and items, so it must run after the sprite is loaded.
    layout();
    this.listener = listener;
  }


  public void layout() {
    if (items != null) {
      entries = new MenuItem[items.size()];

      for (int i = 0; i < items.size(); i++) {
        entries[i] = new MenuItem(buttons, i);
        String s = ((AnswerRecord)items.elementAt(i)).title;
        // The label's width limit is the width of frame 8 minus the height of frame i.
        entries[i].label = new TextLabel(GameCanvas.smallFont, s, buttons.getSequenceWidth(8) - buttons.getSequenceHeight(i));
        entries[i].font = GameCanvas.smallFont;
        // selectedIndex starts at 0, so the first item begins selected. The label must already be
        // set, because setSelected scrolls it.
        entries[i].setSelected(i == selectedIndex);
      }
      items.size();
      buttons.getSequenceHeight(0);
      items.size();
    }
  }


  public void setTop(int top) {
    // Centres the row on the 240-pixel-wide canvas. With frames 7 and 0 at 100 and 40 pixels wide,
    // x = (240 - 140) / 2 = 50.
    int w = 240 - (buttons.getSequenceWidth(7) + buttons.getSequenceWidth(0));
    int x = w >> 1;
    bounds.x = (short)x;
    bounds.y = (short)top;
    buttons.getSequenceHeight(7);
  }

  // positions each item and its label below the top of the list
  public final void update() {
    for (int i = 0; i < items.size(); i++) {
      // Row i starts i times (frame i height + spacing) below the top of the list.
      int y = bounds.y + i * (buttons.getSequenceHeight(i) + spacing);
      MenuItem item = entries[i];
      item.bounds.x = bounds.x;
      item.bounds.y = (short)y;
      item.labelX = item.bounds.x + item.buttons.getSequenceWidth(item.index);
      int labelX = item.labelX + item.buttons.getSequenceHeight(item.index) / 2;
      // Centres the text line vertically within the button's height.
      int labelY = item.bounds.y + ((item.buttons.getSequenceHeight(item.index) >> 1) - (item.font.getLineHeight() >> 1));
      if (item.label != null) {
        item.label.bounds.x = (short)labelX;
        item.label.bounds.y = (short)labelY;
      }
    }
  }

  /**
   * Render the list to the screen.
   *
   * @param g
   */
  public void paint(Graphics g) {

    // render list
    if (visible) {
      for (int i = 0; i < items.size(); i++) {
        // Highlighting matches by title, so every item with a duplicate title is highlighted.
        entries[i].highlighted = (((AnswerRecord)items.elementAt(i)).title.equals(selectedName));
        entries[i].paint(g);
      }
    }
  }

  public void setSelectedName(String name){
      selectedName = name;
  }

  public void setSelectedIndex(int index) {
      selectedIndex = index;
      for (int i = 0; i < items.size(); i++) {
          entries[i].setSelected(i == index);
      }
  }

  public void paintOverlay(){
    // Region ids are 22 plus the item's offset. Old regions are removed before new ones are added,
    // and offsets has seven entries, so at most seven items are allowed.
    for(int i=0; i < items.size(); i++)
        GameCanvas.removeRegion(22 + offsets[i]);

    for(int i=0; i < items.size(); i++)
    {
        int mr = GameCanvas.menuPanel.sprite.getSequenceHeight(0x0000000A) / 2;
        int mainHeight = GameCanvas.menuPanel.sprite.getSequenceHeight(1)-mr;

        int w = 240 - (buttons.getSequenceWidth(7) + buttons.getSequenceWidth(offsets[i]));
        int x = (w >> 1) + buttons.getSequenceWidth(offsets[i]);

        int y = bounds.y + i * (spacing + buttons.getSequenceHeight(i));

        // Rows whose top lies outside the visible menu area get no touch region.
        if (y < GameCanvas.menuY || y > (GameCanvas.menuY + mainHeight)) continue;

        // clip the touch region to the visible menu area
        int h = buttons.getSequenceHeight(i);
        int bottom = y + h;
        // Trims the part below the menu. A row starting 10 pixels above the bottom with height 30
        // gets h = 10.
        if (bottom > GameCanvas.menuY + mainHeight) h -= (bottom - (GameCanvas.menuY + mainHeight));
        GameCanvas.addRegion(x, y, buttons.getSequenceWidth(7), h, 22 + (offsets[i]), 1, i, -1, -1, -1, -1);
    }
}

  /**
   * Forward a touched item's region id to the listener.
   *
   * @param key
   */
  public void onKey(int key){
      for(int i=0; i < items.size(); i++) {
          if (key == (22 + offsets[i])) {
             // Because offsets[i] equals i, key - 22 is the item's position in the list.
             listener.handleChoice(key-22);
          }
      }
  }
}
