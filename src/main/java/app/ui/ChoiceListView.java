package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChoiceListView extends ContentView implements ChoiceListener {

	private ItemMenu buttonList;

	// State
	private Sprite buttonImages = null;
	private static int selectedIndex = 0;
	private Vector items;
	private static int itemCount = 0;
	private Answer choiceData;

	// Text rendering
	private BitmapFont font;
	private int margin;
	private int rowGap;
	private int textWidth;
	private String text;
	private short[][] lines;

	private int totalTextH;
	private int startY;
	private int buttonListY;
	private int maxModuleY = 0;
	private int maxAreaW = 0;
	private int rowOffset = 0;
	private boolean scrollable = false;
	private int buttonsH = 0;

	public final void onShow() {
		selectedIndex = 0;

		items = new Vector();
		choiceData = (Answer) context.getCurrentQuestion();
		if (choiceData != null) {
			Enumeration e = choiceData.choices.elements();
			while (e.hasMoreElements()) {
				AnswerRecord r = (AnswerRecord) e.nextElement();
				items.addElement(r);
			}
		}
		if (items != null) {
			itemCount = items.size();
		}
		onLoad();

		// Text rendering setup
		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		font = GameCanvas.smallFont;
		margin = 13;
		rowGap = 6;
		arrowTopOffset = 2 * margin;

		startY = GameCanvas.menuY + t / 2 + margin;

		t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		maxModuleY = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - t;
		maxAreaW = GameCanvas.menuPanel.sprite.getSequenceWidth(0);

		textWidth = maxAreaW - t;

		// Setup text
		text = choiceData.title;
		lines = font.wrapText(text.toCharArray(), textWidth);

		// Header layout
		totalTextH = margin + (font.getLineHeight() + font.getLineGap()) * lines.length;

		// Content layout
		buttonsH = items.size() * (buttonImages.getSequenceHeight(0) + rowGap);
		rowOffset = buttonImages.getSequenceHeight(0) + rowGap;

		buttonListY = GameCanvas.menuY + totalTextH + margin;

		if (maxModuleY - margin < totalTextH + margin + buttonsH) {
			scrollable = true;
			maxScroll = items.size();
		} else {

			int available = maxModuleY - totalTextH;
			int spare = available - buttonsH >> 1;

			buttonListY = GameCanvas.menuY + totalTextH + spare;

			startY += (buttonListY - GameCanvas.menuY - totalTextH) / 2;

			// View list sync
			if (startY < GameCanvas.menuY + t / 2 + margin) {
				startY = GameCanvas.menuY + t / 2 + margin;
			}
			if (buttonListY < startY + totalTextH + margin) {
				buttonListY = startY + totalTextH + margin;
			}
		}
		if (startY + (totalTextH + margin + buttonsH) > GameCanvas.menuY + t
				/ 2 + maxModuleY - margin / 2) {
			scrollable = true;
			maxScroll = items.size();
		}
		buttonList.setTop(buttonListY);

		if (scrollable) {
			currentRow = 0;
			arrows = new Sprite(Util.loadWithRetry("arrow.ajo"), -1, true);
			ResourceLoader.getInstance();

			arrowH = arrows.getSequenceHeight(0);
			arrowW = arrows.getSequenceWidth(0);
			arrowY0 = GameCanvas.menuY;
			arrowX = 240 - arrowW;
		}

	}

	public final void onText(String t) {

	}

	public final void onLoad() {
		if (choiceData != null) {
			buttonImages = new Sprite(Util.loadWithRetry("choice_buttons.ajo"), -1, true);
			buttonList = new ItemMenu(items, this);
		}

	}

	public final void paint(Graphics g) {

		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		g.setClip((240 - GameCanvas.menuPanel.sprite.getSequenceWidth(0)) / 2,
				GameCanvas.menuY + t / 2 + margin / 2, 240, maxModuleY - margin);

		int x = 240 - textWidth >> 1;
		int y = startY;

		font.setColor(1);
		font.drawLines(g, text.toCharArray(), lines, x, y, textWidth, 3, 0, 10);
		font.setColor(0);
		if (choiceData.answered) {
			buttonList.setSelectedName(choiceData.selectedChoice.title);
		}

		buttonList.paint(g);

		if (scrollable) {
			if (currentRow > 0) {
				arrows.drawAtTime(g, 0, GameCanvas.elapsedTime, arrowX, arrowY0
						+ arrowTopOffset + arrowH, 0, true);
			}
			if (currentRow < maxScroll - 1) {
				arrows.drawAtTime(g, 1, GameCanvas.elapsedTime, arrowX, arrowY0
						+ maxModuleY - margin - arrowH / 2, 0, true);
			}
		}

	}

	public final void onTick(long time) {
		buttonList.setTop(buttonListY);
		buttonList.update();
	}

	private void syncListY() {
		buttonList.bounds.y = (short) buttonListY;
	}

	public final void onKey(char k) {

		switch (k) {
		case '\0':
		case '\u0001':

			break;
		case '\u0002':
		case '5':
			context.getCurrentQuestion().setAnswered(true);
			AnswerRecord selector = (AnswerRecord) items
					.elementAt(selectedIndex);
			Answer c = (Answer) context.getCurrentQuestion();
			c.selectedChoice = selector;

			// Tip
			if (selector.tip != null && selector.tip.length() > 0) {
				context.getCurrentQuestion().questionTip = selector.tip;
			}

			break;
		case '\u0005':
		case '2':
			if (selectedIndex == 0 && startY < GameCanvas.menuY + margin) {
				startY += rowOffset;
				buttonListY += rowOffset;
				buttonList.setSelectedIndex(selectedIndex);
				syncListY();
				refresh();
			} else {
				selectedIndex--;
				if (selectedIndex < 0)
					selectedIndex = 0;
				if (scrollable && currentRow != 0) {
					currentRow--;
					if (startY < GameCanvas.menuY + margin) {
						startY += rowOffset;
						buttonListY += rowOffset;
					}
				}
				buttonList.setSelectedIndex(selectedIndex);
				syncListY();
				refresh();
			}
			break;
		case '\u0006':
		case '8':

			if (buttonListY + (selectedIndex + 1)
					* (buttonImages.getSequenceHeight(0) + rowGap) > GameCanvas.menuY
					+ maxModuleY) {
				startY -= rowOffset;
				buttonListY -= rowOffset;
				buttonList.setSelectedIndex(selectedIndex);
				syncListY();
				refresh();
			} else {
				selectedIndex++;
				if (selectedIndex >= itemCount)
					selectedIndex = itemCount - 1;
				if (scrollable && currentRow != maxScroll - 1) {
					currentRow++;
					if (buttonListY + buttonsH > GameCanvas.menuY + maxModuleY) {
						startY -= rowOffset;
						buttonListY -= rowOffset;
					}
				}
				buttonList.setSelectedIndex(selectedIndex);
				syncListY();
				refresh();
			}
			break;
		case '\u0003':
		case '4':

			break;
		case '\u0004':
		case '6':

			break;
		}
	}

	public final void onHide() {

	}

	public final void refresh() {
		buttonList.paintOverlay();

		if (scrollable) {
			GameCanvas.removeRegion(5);
			GameCanvas.removeRegion(6);
			GameCanvas.addRegion(arrowX - arrowW / 2, arrowY0 + arrowTopOffset
					- arrowH / 2, 2 * arrowW, (2 * arrowH), 5, 1, 5, -1, -1,
					-1, -1);
			GameCanvas.addRegion(arrowX - arrowW / 2, arrowY0 + maxModuleY - margin - arrowH,
					2 * arrowW, (2 * arrowH), 6, 1, 6, -1, -1, -1, -1);
		}
	}

	public final void handleChoice(int index) {
		if (index == selectedIndex) {
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		}
		selectedIndex = index;
		buttonList.setSelectedIndex(selectedIndex);
	}

	private static Sprite arrows;
	private static int arrowH, arrowW;
	private static int arrowX = 0;
	private static int arrowY0;
	private static int arrowTopOffset;
	private static int maxScroll;
	private static int currentRow = 0;

	public final void onCommand(int cmd) {
		buttonList.onKey(cmd);
		if (cmd == 5) { // up
			GameCanvas.keyInput.enqueue((byte) 0, '\u0005');
			return;
		}
		if (cmd == 6) { // down
			GameCanvas.keyInput.enqueue((byte) 0, '\u0006');
		}
	}
}
