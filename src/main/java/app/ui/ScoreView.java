package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import z.movisol.Mid;

public final class ScoreView extends ContentView {

	private TextQuestion textData;
	private BitmapFont f;
	private int m;
	private int w;
	private int startY;
	private short[][] lines;

	public final void onShow() {
		textData = (TextQuestion) context.getCurrentQuestion();
		f = GameCanvas.smallFont;
		m = 13;
		int h = GameCanvas.menuPanel.sprite.getSequenceHeight(10) / 2;
		w = GameCanvas.menuPanel.sprite.getSequenceWidth(0) - 2 * h;
		startY = GameCanvas.menuY + h;
		lines = f.wrapText(textData.title.toCharArray(), w);
	}

	public final void onText(String t) {
		textData.selectedValue = t;
		textData.setAnswered(t.length() > 0);
	}

	public final void onLoad() {

	}

	public final void paint(Graphics g) {
		f.setColor(1);
		f.drawLines(g, textData.title.toCharArray(), lines, 240 - w >> 1, startY, w, 3, 0, 10);
		if (textData.selectedValue != null) {
			char[] value = textData.selectedValue.toCharArray();
			f.drawLines(g, value, f.wrapText(value, w), 240 - w >> 1, startY + m + f.getLineHeight() * lines.length, w, 3, 0, 10);
		}
	}

	public final void onTick(long time) {

	}

	public final void onKey(char k) {
		switch (k) {
		case '\0':
		case '\u0001':
			if (context.isAdvanceLocked()) {
				context.setAdvanceLocked(false);
			}
			break;
		case '\u0002':
		case '5':
			context.setAdvanceLocked(true);
			Mid.showTextInput(textData.title, textData.selectedValue == null ? "" : textData.selectedValue, this, 40, TextField.ANY);
			break;
		}
	}

	public final void onHide() {

	}

	public final void refresh() {
		GameCanvas.addRegion(240 - w >> 1, startY, w, GameCanvas.menuY + GameCanvas.menuPanel.sprite.getSequenceHeight(1) - startY, 36,
				1, 36, -1, -1, -1, -1);
	}

	public final void onCommand(int cmd) {
		if (cmd == 36) {
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		}
	}
}
