/*
 * Checks the main menu's labels and order, then moves through it by keys and by touch. Opening an
 * item and coming back restores the row it was opened from, and DOWN stops at the last row.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainMenuTest {

    /**
     * Y of the middle of a row: menuStartY + row * (height + itemGap) + height / 2. For example,
     * with menuStartY 100, height 40 and gap 10, row 1 gives 100 + 50 + 20 = 170.
     */
    private static int rowY(int row) throws Exception {
        int height = ((Image[]) Emulator.get(GameCanvas.class, "menuButtons"))[0].getHeight();
        return Emulator.canvasInt("menuStartY") + row * (height + Emulator.canvasInt("itemGap")) + height / 2;
    }

    private static void assertMenu(int menuId, int selectedItem) throws Exception {
        assertEquals(menuId, Emulator.canvasInt("menuId"));
        assertEquals(selectedItem, Emulator.canvasInt("selectedItem"));
    }

    @Test
    public void itemsMoveOpenAndComeBackByKeysAndTouch() throws Exception {
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForCanvas("appState", 1);
        // A tap anywhere leaves the splash, just as a key does.
        Emulator.tap(120, 170);
        Emulator.waitForCanvas("appState", 2);
        String[] strings = (String[]) Emulator.get(GameCanvas.class, "strings");
        String shown = "";
        // Sequence 0 lists the main menu's items as indexes into the string table.
        for (int i = 0; i < SequenceTable.sequences[0].length; i++)
            shown += strings[SequenceTable.sequences[0][i]] + "|";
        assertEquals("Start|Sound|Language|About|Exit|", shown);
        assertMenu(0, 0);

        // keys: down to About, open it, back restores the row; down stops at the last row
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        // About opens with selectedItem 0; RIGHT_SOFT brings back the About row, 3.
        assertMenu(5, 0);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertMenu(0, 3);
        Emulator.press(Emulator.DOWN);
        // Two DOWNs from row 3 stop at row 4, the last.
        Emulator.press(Emulator.DOWN);
        assertMenu(0, 4);
        Emulator.press(Emulator.UP);
        assertMenu(0, 3);

        // touch: the Sound row, the right soft key back, the left soft key selects
        int softY = Emulator.canvasInt("softKeyY") + 5;
        // A tap on a row opens that item at once, here Sound as menuId 2, without selecting the
        // row first.
        Emulator.tap(120, rowY(1));
        assertMenu(2, 0);
        Emulator.tap(Emulator.canvasInt("softKeyRightX") + 5, softY);
        assertMenu(0, 1);
        // x 5 on the soft-key line hits the left soft key, which selects the current row, Sound,
        // again.
        Emulator.tap(5, softY);
        assertMenu(2, 0);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertMenu(0, 1);
    }
}
