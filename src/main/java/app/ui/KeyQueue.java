/*
 * Buffers key presses and releases as (type, char) pairs in a 60-slot ring. press and release
 * enqueue with type 0 or 1, and poll hands the events back in order under the same lock. Digit,
 * star and hash key codes become characters from "0123456789*#"; other codes go through
 * TextUtil.charForKey, and a '\b' result is dropped. The constructor also splits a '^'-separated
 * label string into ten per-key character arrays.
 */
package app.ui;

public final class KeyQueue {
   public byte lastType;
   private char lastChar;
   private int lastKey = -1;
   private boolean pressEnabled = true;
   private boolean releaseEnabled = true;
   public boolean hasPending = false;
   private StringBuffer text;
   /**
    * Ten arrays, one per '^'-separated segment of the constructor's string.
    */
   private char[][] keyLabels;
   private short readIndex;
   private short writeIndex;
   private byte[] eventTypes;
   private char[] eventChars;
   private boolean locked = false;
   private int slotCount = 0;
   private int cursor = 0;

   public KeyQueue(String labels) {
      this.loadLabels(labels);
   }

   /**
    * Reads parts[0] to parts[9], so the string must have at least ten segments or an array index
    * exception is thrown.
    */
   private void loadLabels(String labels) {
      char[][] keyChars = new char[10][];
      String[] parts = Util.split(labels, '^');

      for(int i = 0; i < keyChars.length; ++i) {
         String part = parts[i];
         keyChars[i] = new char[part.length()];
         if (part != null) {
            for(int j = 0; j < part.length(); ++j) {
               keyChars[i][j] = part.charAt(j);
            }
         } else {
            keyChars[i] = new char[0];
         }
      }

      // One capacity serves both eventTypes and eventChars; readIndex and writeIndex wrap at 60.
      int capacity = 60;
      this.keyLabels = keyChars;
      this.writeIndex = 0;
      this.readIndex = 0;
      this.eventTypes = new byte[capacity];
      this.eventChars = new char[capacity];
      this.hasPending = false;
      this.locked = false;
      this.cursor = 0;
      this.text = null;
   }

   /**
    * Drops every pending event at once by moving readIndex up to writeIndex.
    */
   public final synchronized void markRead() {
      this.readIndex = this.writeIndex;
      this.hasPending = false;
   }

   /**
    * Returns '\b' when nothing is pending.
    */
   public final synchronized char poll() {
      if (!this.hasPending) {
         return '\b';
      } else {
         // Takes the slot at readIndex and advances it, wrapping at the array end. Example: two
         // enqueues followed by two polls bring readIndex back to writeIndex, so hasPending turns
         // false.
         this.lastType = this.eventTypes[this.readIndex];
         this.lastChar = this.eventChars[this.readIndex];
         ++this.readIndex;
         if (this.readIndex == this.eventChars.length) {
            this.readIndex = 0;
         }

         this.hasPending = this.readIndex != this.writeIndex;
         return this.lastChar;
      }
   }

   public final synchronized void press(int keyCode) {
      if (!this.pressEnabled) {
         return;
      }

      int digit;
      if ((digit = keyToDigit(keyCode)) != -1) {
         this.enqueue((byte)0, "0123456789*#".charAt(digit));
         return;
      }

      char c;
      if ((c = TextUtil.charForKey(keyCode)) != '\b') {
         this.enqueue((byte)0, c);
      }

   }

   public final synchronized void release(int keyCode) {
      if (!this.releaseEnabled) {
         return;
      }

      int digit;
      if ((digit = keyToDigit(keyCode)) != -1) {
         this.enqueue((byte)1, "0123456789*#".charAt(digit));
         return;
      }

      char c;
      if ((c = TextUtil.charForKey(keyCode)) != '\b') {
         this.enqueue((byte)1, c);
      }

   }

   // Index into "0123456789*#" for a keypad key code, or -1
   private static int keyToDigit(int keyCode) {
      // 48 to 57 are the character codes of '0' to '9', 42 is '*' and 35 is '#', as the MIDP
      // number-key codes use them.
      switch(keyCode) {
      case 35:
         return 11;
      case 42:
         return 10;
      case 48:
         return 0;
      case 49:
         return 1;
      case 50:
         return 2;
      case 51:
         return 3;
      case 52:
         return 4;
      case 53:
         return 5;
      case 54:
         return 6;
      case 55:
         return 7;
      case 56:
         return 8;
      case 57:
         return 9;
      default:
         return -1;
      }
   }

   /**
    * Public and synchronized, so other code can inject a (type, char) pair directly; this sets
    * hasPending even if nothing was pending before.
    */
   public final synchronized void enqueue(byte type, char c) {
      this.eventTypes[this.writeIndex] = type;
      this.eventChars[this.writeIndex] = c;
      ++this.writeIndex;
      if (this.writeIndex == this.eventChars.length) {
         this.writeIndex = 0;
      }

      this.hasPending = true;
   }
}
