/*
 * Checks that picking a language from the main menu's Language item relabels the menu at once,
 * replaces the title image and saves the choice. A tap on the first language row then switches
 * back to English.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import z.movisol.Mid;

public class LanguageChangeTest {

    private static String string(int index) throws Exception {
        // Index 1 of the string table holds the label of the first main-menu item.
        return ((String[]) Emulator.get(GameCanvas.class, "strings"))[index];
    }

    @Test
    public void aNewLanguageShowsAtOnceAndIsSaved() throws Exception {
        Emulator.toMainMenu("movisol.jad");

        // Two DOWNs and FIRE open Language (menuId 3); two more DOWNs pick the third language. The
        // main menu then returns with the Language row (2) still selected and its labels in the
        // new language.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(3, Emulator.canvasInt("menuId"));
        Object title = Emulator.get(GameCanvas.class, "titleImage");
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(2, Emulator.canvasInt("appState"));
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertEquals(2, Emulator.canvasInt("selectedItem"));
        assertEquals("Starten", string(1));
        assertNotSame(title, Emulator.get(GameCanvas.class, "titleImage"));
        // Clearing Mid.lang and calling loadSettings reads the language back from the record
        // store, so 2 can only come from the saved setting.
        Mid.lang = -1;
        Emulator.call(Mid.class, "loadSettings");
        assertEquals(2, Mid.lang);

        // back to English by a touch on the first row
        Emulator.press(Emulator.FIRE);
        // FIRE reopened the language menu from the Language row; this tap, 5 pixels into its first
        // row, picks English.
        Emulator.tap(120, Emulator.canvasInt("menuStartY") + 5);
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertEquals(0, Mid.lang);
        assertEquals("Start", string(1));
    }
}
