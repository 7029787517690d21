package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TipView extends ContentView {

	private static TextView noteEditor;
	private String noteText;
	private static Image noteImage = null;

	public final void onShow() {

		PlayerState currnt = context.getCurrentQuestion();
		// questionTip must be non-null before paint, which wraps it.
		noteText = currnt.questionTip;
	}

	public final void onText(String t) {

	}

	public final void onLoad() {
		if (noteImage == null) {
			noteImage = ResourceLoader.getInstance().loadImage("postit.png");

			int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);

			int availableH = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - t;

			int w = GameCanvas.menuPanel.sprite.getSequenceWidth(0);

			// Scaled once to the panel width less half a margin, then kept static for later tips.
			noteImage = Util.scale(noteImage, w - (t / 2), availableH);
		}
		// A new editor is made on every load, so each tip starts scrolled to the top.
		if (noteEditor != null)
			noteEditor = null;
		noteEditor = new TextView();
	}

	public final void paint(Graphics g) {
		BitmapFont f2 = GameCanvas.mediumFont;

		int startY2 = GameCanvas.menuY;
		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		int maxY = GameCanvas.menuPanel.sprite.getSequenceHeight(1);
		int availableH = maxY - t;
		int maxAreaW = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
		int w = maxAreaW - t / 2;

		int maxTextW = w - 12;

		int stickerX0 = GameCanvas.menuY + (maxY >> 1);
		if (noteImage != null) {
			g.drawImage(noteImage, 240 >> 1, stickerX0, 3);

		} else {

			int stickerH = availableH;
			int stickerW = w;

			int stickerX = 240 - stickerW >> 1;
			int stickerY = stickerX0 - (stickerH >> 1);

			int stickerColor = 0xE8E8D0;
			g.setColor(stickerColor);
			g.fillRect(stickerX, stickerY, stickerW, stickerH);
		}

		short[][] lines;
		lines = f2.wrapText(noteText.toCharArray(), maxTextW);
		int lineHeight = f2.getLineHeight() + f2.getLineGap();
		int textH = (lineHeight * lines.length) + 13;
		int startY;
		if (availableH > textH) {
			startY = startY2 + ((availableH - textH) / 2) - 13;
			if (startY < GameCanvas.menuY + 6)
				startY = GameCanvas.menuY + 13;
			noteEditor.scrollable = false;
		} else {
			// Text that overflows starts at the top of the available area.
			startY = stickerX0 - (availableH >> 1);
		}

		int x2 = 240 - maxTextW >> 1;
		int y2 = startY;

		f2.setColor(0);
		// The 13 px margin is removed so the editor stays inside the note.
		noteEditor.setBounds(x2, y2, maxTextW, availableH - 13);
		noteEditor.setText(f2, noteText);

		noteEditor.paint(g);

	}

	public final void onTick(long delta) {

	}

	public final void onKey(char k) {
		noteEditor.scrollByKey(k);
	}

	public final void onHide() {

	}

	public final void refresh() {
		noteEditor.paintOverlay();
	}

	public final void onCommand(int cmd) {
		noteEditor.onKey(cmd);

	}
}
