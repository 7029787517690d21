/*
 * Owns the current GameState and forwards ticks, painting, keys, show and command calls to it.
 * setState disposes the old state, clears GameState.initialized and builds a new screen for ids 0
 * to 2; any other id leaves no state. While there is no state or it has not finished initializing,
 * render fills 240x348 with black and prints a white placeholder.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class StateManager {
   /**
    * Static and set before construction, so it holds the requested id even when no screen matches
    * it.
    */
   public static int stateId = -1;
   private GameCanvas game = null;
   private GameState state = null;

   StateManager(GameCanvas game) {
      this.game = game;
   }

   final void update(long time, int delta) {
      if (this.state != null) {
         this.state.tick(time, 0);
      }

   }

   final void render(Graphics g) {
      if (this.state == null || !GameState.initialized) {
         g.setColor(0);
         g.fillRect(0, 0, 240, 348);
         g.setColor(16777215);
         g.drawString("NULL STATE", 120, 174, 0);
      } else {
         try {
            // Paint exceptions are printed and swallowed, so a faulty frame does not stop later
            // calls to render.
            this.state.paint(g);
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   public final void setState(int id) {
      stateId = id;
      if (this.state != null) {
         this.state.dispose();
         GameState.initialized = false;
         this.state = null;
      }

      switch(id) {
      case 0:
         this.state = new HomeScreen(this.game, this);
         break;
      case 1:
         this.state = new QuizScreen(this.game, this);
         break;
      case 2:
         this.state = new ResultScreen(this.game, this);
      }

   }

   public final void keyPressed(char key) {
      if (this.state != null) {
         this.state.keyDown(key);
      }

   }

   public final void keyReleased(char key) {
      if (this.state != null) {
         this.state.keyUp(key);
      }

   }

   /**
    * Unlike the key methods, this and commandState have no null check, so they need a current
    * state.
    */
   public final void showState() {
      this.state.show();
   }

   public final void commandState(int command) {
      this.state.handleCommand(command);
   }
}
