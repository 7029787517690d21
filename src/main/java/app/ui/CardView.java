/*
 * Shows the title of the current question's pre-question tip as text on a note image inside the
 * menu panel. onShow reads the text. onLoad builds the scaled image and the text view the first
 * time. paint recomputes the layout from the panel sprite and draws both every frame. Keys,
 * commands and overlay refreshes are passed to the text view.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardView extends ContentView {

	private static TextView noteView;
	private String noteText;
	private static Image noteImage = null;

	public final void onShow() {

		// The current question must have a preQuestionTip, or reading its title throws.
		PreQuestionTip tip = context.getCurrentQuestion().preQuestionTip;
		noteText = tip.title;

	}

	public final void onText(String t) {

	}
	

	public final void onLoad() {
		if (noteImage == null) {
			noteImage = ResourceLoader.getInstance().loadImage("postit.png");
			int h = GameCanvas.menuPanel.sprite.getSequenceHeight(1);

			int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
			h -= t;
			int w = GameCanvas.menuPanel.sprite.getSequenceWidth(0);

			// The image is scaled to the same width and height that paint uses for its fallback
			// rectangle, so both fill the same area.
			noteImage = Util.scale(noteImage, w - (t / 2), h);
		}
		// The view is static and built once, so its scroll state carries over between cards.
		if (noteView == null) {
			noteView = new TextView();
		}
	}

	public final void paint(Graphics g) {
		BitmapFont font = GameCanvas.mediumFont;

		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		int maxY = GameCanvas.menuPanel.sprite.getSequenceHeight(1);
		int availableH = maxY - t;
		int maxAreaW = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
		int w = maxAreaW - t / 2;

		int maxTextW = w - 12;

		// The panel's vertical centre; anchor 3 centres the image on it.
		int stickerCenterY = GameCanvas.menuY + (maxY >> 1);
		if (noteImage != null) {
			g.drawImage(noteImage, 240 >> 1, stickerCenterY, 3);

		} else {

			int stickerH = availableH;
			int stickerW = w;

			// Shift binds looser than minus, so this is (240 - stickerW) / 2; a 200 px note gives
			// x 20.
			int stickerX = 240 - stickerW >> 1;
			int stickerY = stickerCenterY - (stickerH >> 1);

			int stickerColor = 0xE8E8D0;
			g.setColor(stickerColor);
			g.fillRect(stickerX, stickerY, stickerW, stickerH);
		}

		short[][] lines;
		lines = font.wrapText(noteText.toCharArray(), maxTextW);
		int lineHeight = font.getLineHeight() + font.getLineGap();
		int textH = (lineHeight * lines.length) + 13;
		int startY;
		// textH is the wrapped lines plus a 13 px margin, so 4 lines at 16 px give 77. With 200 px
		// available, the text starts at menuY + (200 - 77) / 2 - 13 = menuY + 48.
		if (availableH > textH) {
			startY = GameCanvas.menuY + ((availableH - textH) / 2) - 13;
			// When the space only just exceeds the text, the centred start lands above menuY + 6
			// and is pushed down to menuY + 13.
			if (startY < GameCanvas.menuY + 6)
				startY = GameCanvas.menuY + 13;
			noteView.scrollable = false;
		} else {
			startY = stickerCenterY - (noteImage.getHeight() >> 1);
		}

		font.setColor(0);
		noteView.setBounds(240 - maxTextW >> 1, startY, maxTextW, availableH);
		noteView.setText(font, noteText);

		noteView.paint(g);

	}

	public final void onTick(long time) {

	}

	public final void onKey(char k) {
		noteView.scrollByKey(k);
	}

	public final void onHide() {

	}

	public final void refresh() {
		noteView.paintOverlay();
	}

	public final void onCommand(int cmd) {
		noteView.onKey(cmd);
	}
}
