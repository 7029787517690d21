/*
 * Shows the current question's questionTip on a note image inside the menu panel. onLoad scales
 * the shared image the first time. paint recomputes the layout from the panel sprite and draws the
 * image and the text every frame. Keys, commands and overlay refreshes go to the text view.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TipView extends ContentView {

	private static TextView noteView;
	private String noteText;
	private static Image noteImage = null;

	public final void onShow() {

		noteText = context.getCurrentQuestion().questionTip;
	}

	public final void onText(String t) {

	}

	public final void onLoad() {
		if (noteImage == null) {
			noteImage = ResourceLoader.getInstance().loadImage("postit.png");

			int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);

			int availableH = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - t;

			int w = GameCanvas.menuPanel.sprite.getSequenceWidth(0);

			// The width is the panel width less half the height of sprite sequence 10, and the
			// height is the panel height less all of it, matching w and availableH in paint.
			noteImage = Util.scale(noteImage, w - (t / 2), availableH);
		}
		// A new view is made on every load, so each tip starts scrolled to the top.
		if (noteView != null)
			noteView = null;
		noteView = new TextView();
	}

	public final void paint(Graphics g) {
		BitmapFont font = GameCanvas.mediumFont;

		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		int maxY = GameCanvas.menuPanel.sprite.getSequenceHeight(1);
		int availableH = maxY - t;
		int maxAreaW = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
		int w = maxAreaW - t / 2;

		int maxTextW = w - 12;

		int stickerCenterY = GameCanvas.menuY + (maxY >> 1);
		if (noteImage != null) {
			g.drawImage(noteImage, 240 >> 1, stickerCenterY, 3);

		} else {

			int stickerH = availableH;
			int stickerW = w;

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
		if (availableH > textH) {
			// With availableH 110 and textH 100 this gives menuY + 5 - 13 = menuY - 8, which is
			// below menuY + 6, so the text starts at menuY + 13.
			startY = GameCanvas.menuY + ((availableH - textH) / 2) - 13;
			if (startY < GameCanvas.menuY + 6)
				startY = GameCanvas.menuY + 13;
			noteView.scrollable = false;
		} else {
			// Text taller than the space starts half the available height above the note's centre,
			// at the top of the area the view is given.
			startY = stickerCenterY - (availableH >> 1);
		}

		font.setColor(0);
		// The 13 px margin is removed so the view stays inside the note.
		noteView.setBounds(240 - maxTextW >> 1, startY, maxTextW, availableH - 13);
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
