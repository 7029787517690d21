/*
 * Records pointer press, release and drag events in a fixed ring of 200 slots, each as a kind byte
 * (0, 1 or 2) plus an x,y pair. The three entry methods are synchronized and each checks its
 * accept flag before calling enqueue. markRead drops every pending event by moving readIndex up to
 * writeIndex.
 */
package app.ui;

public final class EventQueue {
   public byte lastKind;
   public int lastX;
   public int lastY;
   private boolean acceptDown = true;
   private boolean acceptUp = true;
   private boolean acceptDrag = true;
   public boolean hasPending = false;
   public short readIndex;
   public short writeIndex;
   public byte[] kinds;
   /**
    * Two ints per slot: x at 2*i and y at 2*i+1, hence 400.
    */
   public int[] coords;

   public EventQueue() {
      int capacity = 200;
      this.writeIndex = 0;
      this.readIndex = 0;
      this.kinds = new byte[capacity];
      this.coords = new int[400];
      this.hasPending = false;
   }

   public final synchronized void markRead() {
      this.readIndex = this.writeIndex;
      this.hasPending = false;
   }

   public final synchronized void pressAt(int x, int y) {
      if (!this.acceptDown) {
         return;
      } else {
         this.enqueue((byte)0, x, y);
      }
   }

   public final synchronized void releaseAt(int x, int y) {
      if (!this.acceptUp) {
         return;
      } else {
         this.enqueue((byte)1, x, y);
      }
   }

   public final synchronized void dragAt(int x, int y) {
      if (!this.acceptDrag) {
         return;
      } else {
         this.enqueue((byte)2, x, y);
      }
   }

   /**
    * Not synchronized itself; its only callers are the synchronized entry methods, which already
    * hold the lock.
    */
   private void enqueue(byte kind, int x, int y) {
      this.kinds[this.writeIndex] = kind;
      this.coords[this.writeIndex << 1] = x;
      this.coords[(this.writeIndex << 1) + 1] = y;
      ++this.writeIndex;
      if (this.writeIndex == this.kinds.length) {
         this.writeIndex = 0;
      }

      this.hasPending = true;
   }
}
