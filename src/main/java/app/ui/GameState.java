/*
 * Abstract base for the screens that StateManager creates. The constructor runs init, then clears
 * and re-adds the GameCanvas soft-key regions, then runs show, and last sets the shared
 * initialized flag that StateManager.render checks before painting.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class GameState {
   public Input input = Input.getInstance();
   public GameCanvas game;
   static boolean initialized = false;
   public StateManager manager;

   public GameState(GameCanvas game, StateManager manager) {
      this.game = game;
      this.manager = manager;
      this.init();
      GameCanvas.clearRegions();
      GameCanvas.addSoftKeys();
      this.show();
      initialized = true;
   }

   public abstract void init();

   public abstract void dispose();

   public abstract void paint(Graphics g);

   public abstract void tick(long time, int delta);

   public abstract void keyDown(char key);

   public abstract void keyUp(char key);

   public abstract void show();

   public abstract void handleCommand(int command);
}
