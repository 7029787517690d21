/*
 * Checks the Exit confirmation: it opens from the fifth main-menu row and draws its question in
 * the middle of the panel. The right soft key returns to the Exit row, and a tap on that row, then
 * the left soft key, ends the MIDlet.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import z.movisol.Mid;

public class ExitTest {

    @Test
    public void backReturnsAndOkEndsTheMidlet() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        for (int i = 0; i < 4; i++)
            Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(6, Emulator.canvasInt("menuId"));
        // the question is drawn in the middle of the empty panel
        int[] frame = Emulator.frame();
        // Frames are 240 pixels wide, so row y starts at y * 240. Pixels in the 20 rows around the
        // panel's middle are counted when they differ from the pixel 20 columns into the middle
        // row, taken as background; more than 50 means text is drawn there.
        int y = Emulator.canvasInt("menuY") + Emulator.canvasInt("menuHeight") / 2;
        int text = 0;
        for (int p = (y - 10) * 240; p < (y + 10) * 240; p++)
            if (frame[p] != frame[y * 240 + 20]) text++;
        assertTrue(text > 50);

        Emulator.tap(Emulator.canvasInt("softKeyRightX") + 5, Emulator.canvasInt("softKeyY") + 5);
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertEquals(4, Emulator.canvasInt("selectedItem"));

        // One row pitch is a button image's height plus itemGap, so menuStartY + 4 * row + 5 is 5
        // pixels into the fifth row.
        int row = ((Image[]) Emulator.get(GameCanvas.class, "menuButtons"))[0].getHeight() + Emulator.canvasInt("itemGap");
        Emulator.tap(120, Emulator.canvasInt("menuStartY") + 4 * row + 5);
        assertEquals(6, Emulator.canvasInt("menuId"));
        Emulator.press(Emulator.LEFT_SOFT);
        // Mid.instance becomes null once the MIDlet has ended; waitFor gives up after 20 seconds.
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return Mid.instance == null;
            }
        });
    }
}
