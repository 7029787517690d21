/*
 * A vertical picker. setItems turns a Vector of strings into TextLabel widgets, and layoutItems
 * stacks them so the selected item sits at the picker's centre and the others are offset by whole
 * item heights. The background, selection and panel images and the small font are static: the
 * first constructor loads them and later pickers share them. setSelectedIndex clamps the index and
 * lays the items out again; scroll moves the selection by a delta.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class WheelPicker {
   public Bounds bounds = new Bounds(0, 0, 0, 0);
   public static Image bgImage;
   public static Image selBgImage;
   public static Image panelImage;
   private Selectable[] items;
   public String label;
   public int selectedIndex = 0;
   public static BitmapFont font;
   public Vector values;
   public Vector widgets;
   /**
    * 0 means not yet read; the first getItemHeight call stores the panel image height here.
    */
   private int cachedHeight = 0;
   private int scrollOffset;
   public boolean active = false;

   public WheelPicker() {
      if (bgImage == null) {
         ResourceLoader.getInstance();
         bgImage = ResourceLoader.loadImage("wheel_picker_bg.png");
      }

      if (selBgImage == null) {
         ResourceLoader.getInstance();
         selBgImage = ResourceLoader.loadImage("wheel_picker_bg_sel.png");
      }

      if (panelImage == null) {
         ResourceLoader.getInstance();
         panelImage = ResourceLoader.loadImage("wheel_picker_panel.png");
      }

      if (font == null) {
         font = new BitmapFont(Util.loadWithRetry("font_small.ajo"), -1);
      }

      this.widgets = new Vector();
   }

   public final void setItems(Vector values) {
      this.values = values;
      this.bounds.width = (short)bgImage.getWidth();
      this.bounds.height = (short)bgImage.getHeight();
      // Centres the picker on the point (120, 174) using the background image's size.
      this.bounds.x = (short)(120 - (this.bounds.width >> 1));
      this.bounds.y = (short)(174 - (this.bounds.height >> 1));
      ResourceLoader.getInstance();
      // Labels are 10 px narrower than the background image, which is loaded again here just to
      // read its width.
      int textWidth = ResourceLoader.loadImage("wheel_picker_bg.png").getWidth() - 10;
      this.items = new Selectable[this.values.size()];

      for(int i = 0; i < this.values.size(); ++i) {
         TextLabel textLabel = new TextLabel(font, (String)this.values.elementAt(i), textWidth, true);
         this.items[i] = textLabel;
         this.widgets.addElement(textLabel);
         ((Widget)this.widgets.elementAt(i)).layout();
      }

      this.layoutItems();
   }

   public final void layoutItems() {
      int count = this.widgets.size();

      // Items are stacked vertically around the picker centre, the selected one in the middle
      for(int i = count - 1; i >= 0; --i) {
         Widget widget = (Widget)this.widgets.elementAt(i);
         this.items[i].setSelected(this.selectedIndex == i);
         int itemHeight = this.getItemHeight();
         Bounds itemBounds = widget.bounds;
         itemBounds.x = (short)(this.bounds.x + (this.bounds.width >> 1));
         int centerY = this.bounds.y + (this.bounds.height >> 1);
         // Example: with selectedIndex 2, item height 30 and a centre y of 174, item 0 goes to 114
         // and item 4 to 234.
         itemBounds.y = (short)(centerY + (i - this.selectedIndex) * itemHeight);
      }
   }

   public final void setSelectedIndex(int index) {
      int count = this.widgets.size();
      // Out-of-range values snap to the nearest end; with no widgets, a non-negative index gives
      // selectedIndex -1.
      if (index < 0) {
         this.selectedIndex = 0;
         this.layoutItems();
      } else if (index >= count) {
         this.selectedIndex = count - 1;
         this.layoutItems();
      } else {
         this.selectedIndex = index;
         this.layoutItems();
      }
   }

   public int getItemHeight() {
      if (this.cachedHeight != 0) {
         return this.cachedHeight;
      } else {
         this.cachedHeight = panelImage.getHeight();
         return this.cachedHeight;
      }
   }

   public final void scroll(int delta) {
      if (this.selectedIndex >= 0 && this.selectedIndex < this.widgets.size()) {
         this.setSelectedIndex(this.selectedIndex + delta);
         // The raw delta is added here even when setSelectedIndex clamped the selection.
         this.scrollOffset = this.scrollOffset + delta;
      }

   }
}
