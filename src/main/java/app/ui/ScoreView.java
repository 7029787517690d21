package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import z.movisol.Mid;

public final class ScoreView extends ContentView {

	private TextQuestion textData;
	private BitmapFont font;
	private int margin;
	private int textWidth;
	private int startY;
	private short[][] lines;

	public final void onShow() {
		textData = (TextQuestion) context.getCurrentQuestion();
		font = GameCanvas.smallFont;
		margin = 13;
		int inset = GameCanvas.menuPanel.sprite.getSequenceHeight(10) / 2;
		textWidth = GameCanvas.menuPanel.sprite.getSequenceWidth(0) - 2 * inset;
		startY = GameCanvas.menuY + inset;
		lines = font.wrapText(textData.title.toCharArray(), textWidth);
	}

	public final void onText(String t) {
		textData.selectedValue = t;
		textData.setAnswered(t.length() > 0);
	}

	public final void onLoad() {

	}

	public final void paint(Graphics g) {
		font.setColor(1);
		font.drawLines(g, textData.title.toCharArray(), lines, 240 - textWidth >> 1, startY, textWidth, 3, 0, 10);
		if (textData.selectedValue != null) {
			char[] value = textData.selectedValue.toCharArray();
			font.drawLines(g, value, font.wrapText(value, textWidth), 240 - textWidth >> 1, startY + margin + font.getLineHeight() * lines.length, textWidth, 3, 0, 10);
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
		GameCanvas.addRegion(240 - textWidth >> 1, startY, textWidth, GameCanvas.menuY + GameCanvas.menuPanel.sprite.getSequenceHeight(1) - startY, 36,
				1, 36, -1, -1, -1, -1);
	}

	public final void onCommand(int cmd) {
		if (cmd == 36) {
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		}
	}
}
