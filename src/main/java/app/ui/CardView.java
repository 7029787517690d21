package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardView extends ContentView {

	private static TextView noteEditor;
	private String noteText;
	private static Image noteImage = null;

	public final void onShow() {

		// The current question's preQuestionTip must be a PreQuestionTip, or this cast throws.
		PlayerState currnt = context.getCurrentQuestion();
		PreQuestionTip tip = (PreQuestionTip) currnt.preQuestionTip;
		noteText = tip.title;

	}

	public final void onText(String t) {

	}
	

	public final void onLoad() {
		// The note image is scaled once and kept static, so every later card reuses it at that
		// first size.
		if (noteImage == null) {
			noteImage = ResourceLoader.getInstance().loadImage("postit.png");
			int h = GameCanvas.menuPanel.sprite.getSequenceHeight(1);

			int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
			h -= t;
			int w = GameCanvas.menuPanel.sprite.getSequenceWidth(0);

			noteImage = Util.scale(noteImage, w - (t / 2), h);
		}
		// The editor is static and built once, so its scroll state carries over between cards.
		if (noteEditor == null) {
			noteEditor = new TextView();
		}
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

		// Despite its name, this is the panel's vertical centre; anchor 3 centres the image on it.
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
		// The 13 px is a margin. Example: a 14 px line height and 3 lines give 55.
		int textH = (lineHeight * lines.length) + 13;
		int startY;
		// Text that fits is centred with scrolling turned off. Longer text starts at the note
		// image's top edge.
		if (availableH > textH) {
			startY = startY2 + ((availableH - textH) / 2) - 13;
			if (startY < GameCanvas.menuY + 6)
				startY = GameCanvas.menuY + 13;
			noteEditor.scrollable = false;
		} else {
			startY = stickerX0 - (noteImage.getHeight() >> 1);
		}

		int x2 = 240 - maxTextW >> 1;
		int y2 = startY;

		f2.setColor(0);
		// Bounds and text are reset on every paint, so layout changes apply each frame.
		noteEditor.setBounds(x2, y2, maxTextW, availableH);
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
