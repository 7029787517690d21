/*
 * Draws text with a sprite-based bitmap font. The constructor reads a glyph table from the same
 * byte array that backs the Sprite and sorts it by character, so each later lookup can
 * binary-search it for a glyph's frame. Single-line text goes through drawString. Multi-line text
 * first passes through wrapText, which yields {start, end, width} rows; drawWrapped or drawLines
 * then place those rows and hand each one to drawRun. The two scrolling draws share scrollPos and
 * lastScrollTime, which resetScroll rewinds.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
   /**
    * Source of every glyph image: a glyph's table offset is passed to it both as the frame to draw
    * and as the sequence whose width is measured.
    */
   private Sprite glyphs;
   private int letterSpacing;
   public int lineHeight;
   public int lineGap;
   /**
    * Advance used for ' ', which is never looked up in the glyph table; drawScrollingClipped also
    * uses it as a clip margin.
    */
   private int spaceWidth;
   /**
    * Palette row applied before each glyph is drawn, so setColor affects every draw that follows.
    */
   private int colorIndex = 0;
   /**
    * Parallel to glyphChars: after construction both arrays are sorted together, so index i in
    * each refers to the same glyph.
    */
   private short[] glyphOffsets;
   private char[] glyphChars;
   /**
    * Horizontal offset shared by drawScrollingClipped and drawMarquee; it steps down by 5 and then
    * jumps back to the box width.
    */
   private int scrollPos = 0;
   private long lastScrollTime = 0L;

   /**
    * The header is read from the same bytes given to the Sprite; a read failure is caught and
    * printed, so the object is still returned.
    */
   public BitmapFont(byte[] data, int flags) {
      this.glyphs = new Sprite(data, -1, true);

      try {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream stream;
         (stream = new DataInputStream(byteStream)).skipBytes(4);
         this.readHeader(stream);
         // findGlyph's binary search depends on this ordering.
         this.sortGlyphs(0, this.glyphChars.length - 1);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Reads lineHeight, lineGap, letterSpacing and spaceWidth as signed bytes, then a short count,
    * then a 2-byte char and a 2-byte offset for each glyph.
    */
   private void readHeader(DataInputStream stream) throws IOException {
      this.lineHeight = stream.readByte();
      this.lineGap = stream.readByte();
      this.letterSpacing = stream.readByte();
      this.spaceWidth = stream.readByte();
      short glyphCount = stream.readShort();
      this.glyphChars = new char[glyphCount];
      this.glyphOffsets = new short[glyphCount];

      for(int i = 0; i < glyphCount; ++i) {
         this.glyphChars[i] = stream.readChar();
         this.glyphOffsets[i] = stream.readShort();
      }

   }

   // Quicksort of the glyph table by character, keeping offsets in step
   private void sortGlyphs(int low, int high) {
      // The left part is sorted by recursion; the outer loop then handles the right part in place
      // of a second recursive call.
      while(true) {
         int left = low;
         int right = high;
         char pivot = this.glyphChars[(low + high) / 2];

         while(true) {
            while(this.glyphChars[left] < pivot && left < high) {
               ++left;
            }

            while(pivot < this.glyphChars[right] && right > low) {
               --right;
            }

            // Both arrays are swapped in step so that each char keeps its offset.
            if (left <= right) {
               char swapChar = this.glyphChars[left];
               short swapOffset = this.glyphOffsets[left];
               this.glyphChars[left] = this.glyphChars[right];
               this.glyphOffsets[left] = this.glyphOffsets[right];
               this.glyphChars[right] = swapChar;
               this.glyphOffsets[right] = swapOffset;
               ++left;
               --right;
            }

            if (left > right) {
               break;
            }
         }

         if (low < right) {
            this.sortGlyphs(low, right);
         }

         if (left >= high) {
            return;
         }

         low = left;
      }
   }

   /**
    * Shows at most height / lineHeight of the wrapped rows; for example, height 50 with lineHeight
    * 12 gives 4. It returns every row, including rows that were not drawn. The anchor bits are
    * Graphics.BOTTOM (32), VCENTER (2), RIGHT (8) and HCENTER (1).
    */
   public final short[][] drawWrapped(Graphics g, String text, int x, int y, int width, int height, int anchor) {
      char[] chars;
      short[][] lines = this.wrapText(chars = text.toCharArray(), width);
      int lineCount = height / this.lineHeight;
      if (lines.length < lineCount) {
         lineCount = lines.length;
      }

      int blockHeight;
      // A single row has no gap. For example, 3 rows with lineHeight 12 and lineGap 2 give a block
      // height of 42.
      if (lineCount == 1) {
         blockHeight = lineCount * this.lineHeight;
      } else {
         blockHeight = lineCount * (this.lineGap + this.lineHeight);
      }

      if ((anchor & 32) != 0) {
         y = y - blockHeight;
      } else if ((anchor & 2) != 0) {
         y = y + this.lineHeight + (height - blockHeight >> 1);
      } else {
         y += this.lineHeight;
      }

      if ((anchor & 8) != 0) {
         x += width;
      } else if ((anchor & 1) != 0) {
         x += width / 2;
      }

      for(int i = 0; i < lineCount; ++i) {
         // Zero-width rows are skipped but still move y down.
         if (lines[i][2] != 0) {
            this.drawRun(g, chars, x, y, anchor, lines[i]);
         }

         y += this.lineGap;
         y += this.lineHeight;
      }

      return lines;
   }

   /**
    * With RIGHT or HCENTER the text is measured first, and the returned width has no trailing
    * spacing. Otherwise the width is summed while drawing and includes one letterSpacing after the
    * last glyph.
    */
   public final int drawString(Graphics g, String text, int x, int y, int anchor) {
      char[] chars = text.toCharArray();
      if ((anchor & 16) != 0) {
         y += this.lineHeight;
      } else if ((anchor & 32) != 0) {
         y -= this.lineGap;
      } else if ((anchor & 2) != 0) {
         y += this.lineHeight;
         y += this.lineGap;
      }

      int width = 0;
      if ((anchor & 8) != 0) {
         width = this.measureText(chars);
         x -= width;
      } else if ((anchor & 1) != 0) {
         width = this.measureText(chars);
         x -= width / 2;
      }

      int i;
      if (width == 0) {
         for(i = 0; i < chars.length; ++i) {
            width += this.drawChar(g, chars[i], x + width, y);
            width += this.letterSpacing;
         }
      } else {
         for(i = 0; i < chars.length; ++i) {
            x += this.drawChar(g, chars[i], x, y);
            x += this.letterSpacing;
         }
      }

      return width;
   }

   /**
    * chars must be the array that produced lines. Row indices below 0 draw nothing but still take
    * vertical space, so a negative firstLine pushes the text down.
    */
   public final void drawLines(Graphics g, char[] chars, short[][] lines, int x, int y, int width, int anchor, int firstLine, int lineCount) {
      int endLine;
      if ((endLine = firstLine + lineCount) > lines.length) {
         endLine = lines.length;
      }

      y += this.lineHeight;
      if ((anchor & 8) != 0) {
         x += width;
      } else if ((anchor & 1) != 0) {
         x += width / 2;
      }

      for(int i = firstLine; i < endLine; ++i) {
         if (i >= 0 && lines[i][2] != 0) {
            this.drawRun(g, chars, x, y, anchor, lines[i]);
         }

         y += this.lineGap;
         y += this.lineHeight;
      }

   }

   public final void resetScroll() {
      this.lastScrollTime = System.currentTimeMillis();
      this.scrollPos = 0;
   }

   /**
    * At most once per call, and only after more than 150 ms, the text moves 5 px left while
    * scrollPos > -textWidth. After that it restarts at width; for example, with textWidth 60 and
    * width 100 it runs 100, 95, … down to -60, then back to 100.
    */
   public final void drawScrollingClipped(Graphics g, String text, int x, int y, int width, int height, int anchor) {
      int textWidth = this.measureText(text.toCharArray());
      if (System.currentTimeMillis() - this.lastScrollTime > 150L) {
         if (x - textWidth < x + this.scrollPos) {
            this.scrollPos -= 5;
         } else {
            this.scrollPos = width;
         }

         this.lastScrollTime = System.currentTimeMillis();
      }

      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // The clip is narrowed by spaceWidth on the right and widened by spaceWidth above and below;
      // the caller's clip is saved first and put back afterwards.
      g.setClip(x, y - this.spaceWidth, width - this.spaceWidth, height + (this.spaceWidth << 1));
      int drawX = x + this.scrollPos;
      // A height of lineHeight limits the draw to the first wrapped row.
      this.drawWrapped(g, text, drawX, y, 490, this.lineHeight, 0);
      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   public final void drawMarquee(Graphics g, String text, int x, int y, int width, int height) {
      int textWidth = this.measureText(text.toCharArray());
      if (System.currentTimeMillis() - this.lastScrollTime > 150L) {
         if (x - textWidth < x + this.scrollPos) {
            this.scrollPos -= 5;
         } else {
            this.scrollPos = width;
         }

         this.lastScrollTime = System.currentTimeMillis();
      }

      // Anchor 3 is HCENTER | VCENTER; no clip is set, so the text can run past the box.
      this.drawString(g, text, x + this.scrollPos, y, 3);
   }

   /**
    * line is {start, end, width}: chars start through end inclusive are drawn, after shifting left
    * by the whole width for RIGHT or by half of it for HCENTER.
    */
   private void drawRun(Graphics g, char[] chars, int x, int y, int anchor, short[] line) {
      if ((anchor & 8) != 0) {
         x -= line[2];
      } else if ((anchor & 1) != 0) {
         x -= line[2] / 2;
      }

      int i = line[0];

      for(int end = line[1] + 1; i < end; ++i) {
         x += this.drawChar(g, chars[i], x, y);
         x += this.letterSpacing;
      }

   }

   /**
    * Returns the pen advance; a character with no glyph draws nothing and returns 0.
    */
   private int drawChar(Graphics g, char c, int x, int y) {
      if (c == ' ') {
         return this.spaceWidth;
      } else {
         int index;
         if ((index = this.findGlyph(c, 0, this.glyphChars.length - 1)) == -1) {
            return 0;
         } else {
            this.glyphs.setPaletteRow(this.colorIndex);
            this.glyphs.drawFrame(g, this.glyphOffsets[index], x, y, 0);
            return this.glyphs.getSequenceWidth(this.glyphOffsets[index]);
         }
      }
   }

   // Splits text into lines of {start, end, width}; '\n' and '^' force a break
   public final short[][] wrapText(char[] chars, int maxWidth) {
      Vector lines = new Vector();
      int pos = 0;
      short[] line;
      (line = new short[3])[0] = 0;
      line[1] = 0;
      line[2] = 0;

      for(; pos < chars.length; ++pos) {
         int wordWidth = 0;

         // Scans one word. Each glyph adds its width plus letterSpacing, and the scan stops at a
         // space, '\n' or '^'.
         for(; pos < chars.length && chars[pos] != '\n' && chars[pos] != '^' && chars[pos] != ' '; ++pos) {
            wordWidth += this.charWidth(chars[pos]) + this.letterSpacing;
         }

         // An empty row takes the next word whatever its width, so a word longer than maxWidth
         // stays whole on its own row.
         if (line[2] == 0) {
            line[1] = (short)(pos - 1);
            line[2] = (short)(line[2] + wordWidth);
         } else if (line[2] + this.spaceWidth + this.letterSpacing + wordWidth < maxWidth) {
            line[1] = (short)(pos - 1);
            line[2] += this.spaceWidth + this.letterSpacing + wordWidth;
         } else {
            lines.addElement(line);
            (line = new short[3])[0] = (short)(((short[])lines.elementAt(lines.size() - 1))[1] + 2);
            line[1] = (short)(pos - 1);
            line[2] = (short)wordWidth;
         }

         // A break character closes the row, and the next row starts just after it with zero
         // width.
         if (pos < chars.length && (chars[pos] == '\n' || chars[pos] == '^')) {
            lines.addElement(line);
            (line = new short[3])[0] = (short)(pos + 1);
            line[1] = (short)(pos + 1);
            line[2] = 0;
         }
      }

      // Clamps the last row into the text. Text ending in '\n' leaves a start equal to the length,
      // and empty text ends up as {0,0,0}.
      if (line[0] > chars.length - 1) {
         line[0] = (short)(chars.length - 1);
      }

      if (line[1] > chars.length - 1) {
         line[1] = (short)(chars.length - 1);
      }

      if (line[0] < 0) {
         line[0] = 0;
      }

      if (line[1] < 0) {
         line[1] = 0;
      }

      lines.addElement(line);
      short[][] result = new short[lines.size()][];

      for(int i = 0; i < lines.size(); ++i) {
         line = (short[])lines.elementAt(i);
         result[i] = new short[3];
         result[i][0] = line[0];
         result[i][1] = line[1];
         // Every glyph added a trailing letterSpacing, so one is taken off here, with a floor of
         // 0.
         result[i][2] = (short)(line[2] >= this.letterSpacing ? line[2] - this.letterSpacing : 0);
      }

      return result;
   }

   /**
    * Glyph widths plus letterSpacing between neighbours only; for example, three 5 px glyphs with
    * spacing 1 give 17.
    */
   public final int measureText(char[] chars) {
      if (chars.length <= 0) {
         return 0;
      } else {
         int width = this.charWidth(chars[0]);

         for(int i = 1; i < chars.length; ++i) {
            width += this.charWidth(chars[i]);
            width += this.letterSpacing;
         }

         return width;
      }
   }

   private int charWidth(char c) {
      if (c == ' ') {
         return this.spaceWidth;
      } else {
         int index;
         return (index = this.findGlyph(c, 0, this.glyphChars.length - 1)) < 0 ? 0 : this.glyphs.getSequenceWidth(this.glyphOffsets[index]);
      }
   }

   // Binary search in the sorted glyph table
   private int findGlyph(char c, int low, int high) {
      // Returns -1 when c is absent or the table is empty.
      while(high >= low) {
         int mid = (low + high) / 2;
         if (this.glyphChars[mid] == c) {
            return mid;
         }

         if (c < this.glyphChars[mid]) {
            high = mid - 1;
         } else {
            low = mid + 1;
         }
      }

      return -1;
   }

   public final int getLineHeight() {
      return this.lineHeight;
   }

   public final int getLineGap() {
      return this.lineGap;
   }

   public final void setColor(int colorIndex) {
      this.colorIndex = colorIndex;
   }
}
