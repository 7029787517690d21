package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Every hook is empty, so this view draws nothing and ignores keys and commands.
 */
public final class ScoreView extends ContentView {

	public final void onShow() {

	}

	public final void onText(String t) {

	}

	public final void onLoad() {

	}

	public final void paint(Graphics g) {

	}

	public final void onTick(long delta) {

	}

	public final void onKey(char k) {

	}

	public final void onHide() {

	}

	public final void refresh() {

	}

	public final void onCommand(int cmd) {
	}
}
