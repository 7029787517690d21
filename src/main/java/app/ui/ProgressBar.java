/*
 * Holds the plain and selected bar images and the bar's layout numbers in public fields.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class ProgressBar {

	public Image barImage;
	public Image selectedBarImage;
	public int barWidth;
	public int barHeight;
	public int barY;
	public int total;
	public int value;

	public ProgressBar() {
		barImage = ResourceLoader.getInstance().loadImage("progress_bar.png");
		selectedBarImage = ResourceLoader.getInstance().loadImage("progress_bar_sel.png");
		// Precedence makes this 348 minus half the summed heights; heights of 40 and 10 give 323.
		barY = 348 - (GameCanvas.softKeys.getSequenceHeight(0) + barImage.getHeight() >> 1);
	}

}
