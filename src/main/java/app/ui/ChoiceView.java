package app.ui;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import z.movisol.Mid;

public final class ChoiceView extends ContentView {

	private boolean dateValid;

	private static int editField = 1;
	private static int day = 1;
	private static int month = 1;
	private static int year = 1991;
	private static int maxYear = 1991;
	private static Date today = new Date();
	private static Calendar calendar = Calendar.getInstance();

	// Resources
	private Image panelImage;
	private Image yearButtonOnImage;
	private Image yearButtonImage;
	private Image dayButtonOnImage;
	private Image dayButtonImage;
	private Image leftButtonImage;
	private Image middleButtonImage;
	private Image rightButtonImage;
	private DateQuestion dateData;

	private static int dayX;
	private static int monthX;
	private static int yearX;
	private static int buttonY;

	private BitmapFont font;
	private static int margin;
	private static int inset;
	private static int startY;
	private static int availableH;
	private static int maxAreaW;
	private static int textWidth;
	private static int textTopY;

	private static int panelY;
	private static int panelX;
	private static int buttonsTotalW;
	private static int buttonsSpace;
	private static int dayOnCenter;
	private static short[][] lines;
	private static String text;
	private boolean focused;

	public ChoiceView() {
		Font.getDefaultFont();
		focused = true;
	}

	public final void onShow() {
		calendar = Calendar.getInstance();

		dateData = (DateQuestion) context.getCurrentQuestion();

		if (dateData.date == null) {
			dateData.date = new Date();
		}
		calendar.setTime(dateData.date);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
		maxYear = Calendar.getInstance().get(Calendar.YEAR);
		onLoad();

		font = GameCanvas.smallFont;
		margin = 13;
		int t = GameCanvas.menuPanel.sprite.getSequenceHeight(10);
		inset = t / 2;

		availableH = GameCanvas.menuPanel.sprite.getSequenceHeight(1) - 2 * inset;
		maxAreaW = GameCanvas.menuPanel.sprite.getSequenceWidth(0);
		textWidth = maxAreaW - 2 * inset;
		startY = textTopY = GameCanvas.menuY;

		text = dateData.title;
		lines = font.wrapText(text.toCharArray(), textWidth);

		int textHeight = margin + font.getLineHeight() * lines.length;
		int center = 120;

		panelX = center;
		panelY = GameCanvas.menuY + (availableH + panelImage.getHeight()) / 2;

		startY += (panelY - +panelImage.getHeight() / 2 - GameCanvas.menuY - textHeight) / 2;
		if (startY < GameCanvas.menuY + inset) {
			startY = GameCanvas.menuY + inset;

		}
		int contentY = panelY - panelImage.getHeight() / 2;

		if (startY + textHeight + margin > contentY) {
			panelY += (availableH - (startY + textHeight)) / 2;
		}

		buttonY = panelY;

		buttonsTotalW = dayButtonOnImage.getWidth()
				+ dayButtonOnImage.getWidth() + yearButtonOnImage.getWidth();
		buttonsSpace = (panelImage.getWidth() - buttonsTotalW) / 2;
		buttonsSpace /= 4;

		dayOnCenter = (yearButtonOnImage.getWidth() - dayButtonOnImage
				.getWidth()) / 2;

		monthX = center - dayOnCenter;
		dayX = monthX - buttonsSpace - dayButtonOnImage.getWidth();
		yearX = monthX + dayButtonOnImage.getWidth() / 2
				+ yearButtonOnImage.getWidth() / 2 + buttonsSpace;

		if (isValidDate(year, month - 1, day)) {
			this.dateData.date = calendar.getTime();
			this.dateData.setAnswered(true);
			this.dateValid = true;
		} else {
			this.dateData.date = calendar.getTime();
			this.dateData.setAnswered(false);
			this.dateValid = false;
		}
	}

	public final void onText(String t) {
		switch (editField) {
		case 1:
			try {
				if (!t.equals("") && Integer.valueOf(t).intValue() > 0
						&& Integer.valueOf(t).intValue() <= 31
						&& Integer.valueOf(t).intValue() <= daysInMonth(
								month - 1, year)) {

					day = Integer.valueOf(t).intValue();
				}

			} catch (Exception e) {
			}
			calendar.set(Calendar.DAY_OF_MONTH, day);

			break;
		case 2:
			try {
				if (!t.equals("") && Integer.valueOf(t).intValue() <= 12
						&& Integer.valueOf(t).intValue() > 0) {
					int m = Integer.valueOf(t).intValue();
					if (day > daysInMonth(m - 1, year)) {
						day = 1;
						calendar.set(Calendar.DAY_OF_MONTH, day);
					}
					month = m;
				}

			} catch (Exception e) {
			}
			calendar.set(Calendar.MONTH, month - 1);
			break;
		case 3:
			try {
				if (!t.equals("")
						&& Integer.valueOf(t).intValue() >= 1900
						&& Integer.valueOf(t).intValue() <= maxYear) {
					int y = Integer.valueOf(t).intValue();
					if (day > daysInMonth(month - 1, y)) {
						day = 1;
						calendar.set(Calendar.DAY_OF_MONTH, day);
					}
					year = y;
				}

			} catch (Exception e) {
			}
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.YEAR, year);
			break;
		}

		if (isValidDate(year, month - 1, day)) {
			this.dateData.date = calendar.getTime();
			this.dateData.setAnswered(true);
			this.dateValid = true;
		} else {
			this.dateData.date = calendar.getTime();
			this.dateData.setAnswered(false);
			this.dateValid = false;
		}
	}

	public final void onLoad() {
		panelImage = ResourceLoader.getInstance().loadImage("date_panel.png");
		yearButtonOnImage = ResourceLoader.getInstance().loadImage("year_button_on.png");
		yearButtonImage = ResourceLoader.getInstance().loadImage("year_button.png");
		dayButtonOnImage = ResourceLoader.getInstance().loadImage("day_button_on.png");
		dayButtonImage = ResourceLoader.getInstance().loadImage("day_button.png");
	}

	public final void paint(Graphics g) {

		font.setColor(1);
		int x = 240 - textWidth >> 1;
		font.drawLines(g, text.toCharArray(), lines, x, startY, textWidth, 3, 0, 10);
		g.drawImage(panelImage, this.panelX, panelY, 3);
		if (focused && editField == 1) {
			leftButtonImage = dayButtonOnImage;
			middleButtonImage = dayButtonImage;
			rightButtonImage = yearButtonImage;
		} else if (focused && editField == 2) {
			leftButtonImage = dayButtonImage;
			middleButtonImage = dayButtonOnImage;
			rightButtonImage = yearButtonImage;
		} else {
			leftButtonImage = dayButtonImage;
			middleButtonImage = dayButtonImage;
			rightButtonImage = yearButtonOnImage;
		}
		font.setColor(0);
		g.drawImage(leftButtonImage, dayX, buttonY, 3);
		g.drawImage(middleButtonImage, monthX, buttonY, 3);
		g.drawImage(rightButtonImage, yearX, buttonY, 3);

		font.drawString(g, String.valueOf(day), dayX, buttonY - (font.getLineHeight() >> 1), 17);
		font.drawString(g, String.valueOf(month), monthX, buttonY - (font.getLineHeight() >> 1), 17);
		font.drawString(g, String.valueOf(year), yearX, buttonY - (font.getLineHeight() >> 1), 17);

	}

	public final void onTick(long time) {

	}

	public final void onKey(char k) {
		switch (k) {
		case '\0':
			if (context.isAdvanceLocked()) {
				context.setAdvanceLocked(false);
				return;
			}
			break;
		case '\u0001':
			if (context.isAdvanceLocked()) {
				context.setAdvanceLocked(false);
				return;
			}
			break;

		case '\u0002':
		case '5':

			switch (editField) {
			case 1:
				context.setAdvanceLocked(true);
				Mid.showTextInput("Day", String.valueOf(day), this, 2, 2);
				break;
			case 2:
				context.setAdvanceLocked(true);
				Mid.showTextInput("Month", String.valueOf(month), this, 2, 2);
				break;
			case 3:
				context.setAdvanceLocked(true);
				Mid.showTextInput("Year", String.valueOf(year), this, 4, 2);
				break;
			}

			break;
		case '\u0003':
		case '4':
			System.out.println("LEFT ARROW");
			if (editField >= 2)
				--editField;
			focused = true;
			break;
		case '\u0004':
		case '6':
			System.out.println("RIGHT ARROW");
			if (editField < 3)
				++editField;
			if (editField == 3)
				focused = false;
			break;
		case '\u0005':
		case '2':
			break;

		case '\u0006':
		case '8':
			break;
		}

	}

	private static int daysInMonth(int month, int year) {

		switch (month) {
		case Calendar.FEBRUARY:
			return isLeapYear(year) ? 29 : 28;
		case Calendar.APRIL:
		case Calendar.JUNE:
		case Calendar.SEPTEMBER:
		case Calendar.NOVEMBER:
			return 30;
		}

		return 31;
	}

	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	private boolean isValidDate(int year, int month, int day) {

		Calendar todayCal = Calendar.getInstance();
		todayCal.setTime(today);

		long chosenTime = calendar.getTime().getTime();
		long todayTime = todayCal.getTime().getTime();

		if (chosenTime >= todayTime)
			return false;

		if (day > daysInMonth(month, year))
			return false;

		return true;
	}

	public final boolean isDateValid() {

		return this.dateValid;

	}

	public final void onHide() {

	}

	public final void refresh() {
		GameCanvas.addRegion(dayX - dayButtonOnImage.getWidth() / 2, buttonY
				- dayButtonOnImage.getHeight() / 2,
				dayButtonOnImage.getWidth(), dayButtonOnImage.getHeight(), 36,
				1, 36, -1, -1, -1, -1);
		GameCanvas.addRegion(monthX - dayButtonOnImage.getWidth() / 2, buttonY
				- dayButtonOnImage.getHeight() / 2,
				dayButtonOnImage.getWidth(), dayButtonOnImage.getHeight(), 37,
				1, 37, -1, -1, -1, -1);
		GameCanvas.addRegion(yearX - yearButtonOnImage.getWidth() / 2, buttonY
				- yearButtonOnImage.getHeight() / 2,
				yearButtonOnImage.getWidth(), yearButtonOnImage.getHeight(),
				38, 1, 38, -1, -1, -1, -1);
	}

	public final void onCommand(int cmd) {

		if (cmd == 36) {
			editField = 1;
			focused = true;
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		} else if (cmd == 37) {
			editField = 2;
			focused = true;
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		} else if (cmd == 38) {
			editField = 3;
			GameCanvas.keyInput.enqueue((byte) 0, '\u0002');
		}

	}
}
