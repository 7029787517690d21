/*
 * Base for views that work from the shared Input instance. Construction runs onLoad, then onShow,
 * region reset, soft keys and refresh, all before any subclass field initializer or constructor
 * body runs.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public abstract class ContentView {

	public Input context;

	ContentView() {
		context = Input.getInstance();
		onLoad();
		onShow();
		GameCanvas.clearRegions();
		GameCanvas.addSoftKeys();
		refresh();
	}

	public abstract void onShow();

	public abstract void onText(String t);

	public abstract void onLoad();

	public abstract void paint(Graphics g);

	public abstract void onTick(long time);

	public abstract void onKey(char k);

	public abstract void onHide();

	public abstract void refresh();

	public abstract void onCommand(int command);
}
