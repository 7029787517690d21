/*
 * Drives the MIDlet headlessly to check that About shows the versioned text. When the text is
 * longer than the panel, as in Spanish, keys and drags scroll it, and it reopens at its top; in
 * English the text fits and a key scrolls nothing.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class AboutTest {

    @Test
    public void textHasTheVersionAndScrollsByKeysAndDrags() throws Exception {
        // A plain start, not toMainMenu, so the first-start language menu (appState 2) comes up
        // first and four DOWNs reach the fifth language.
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
        for (int i = 0; i < 4; i++)
            Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE); // Español: its text is longer than the panel
        // appState 1 is the splash; FIRE leaves it for the main menu.
        Emulator.waitForCanvas("appState", 1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForCanvas("appState", 2);
        // Three DOWNs land on the fourth main-menu row, About, which opens as menuId 5.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, Emulator.canvasInt("menuId"));
        // TextView keeps its text in a private chars field, read here by reflection.
        Field chars = TextView.class.getDeclaredField("chars");
        chars.setAccessible(true);
        String text = new String((char[]) chars.get(Emulator.get(GameCanvas.class, "textBox")));
        assertTrue(text, text.indexOf("Versión 1.0.0") >= 0);

        // Whole frames are compared pixel by pixel: DOWN must change the frame and UP must restore
        // it exactly. A drag from y 150 to 200 must give the same frame as one DOWN, and the
        // reverse drag the top frame again.
        int[] top = Emulator.frame();
        Emulator.press(Emulator.DOWN);
        int[] down = Emulator.frame();
        assertFalse(Arrays.equals(top, down));
        Emulator.press(Emulator.UP);
        assertArrayEquals(top, Emulator.frame());
        Emulator.drag(120, 150, 200);
        assertArrayEquals(down, Emulator.frame());
        Emulator.drag(120, 200, 150);
        assertArrayEquals(top, Emulator.frame());

        // About is left scrolled; RIGHT_SOFT returns to the main menu with the About row (3)
        // selected.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertEquals(3, Emulator.canvasInt("selectedItem"));
        Emulator.press(Emulator.FIRE); // About opens again at its top
        assertArrayEquals(top, Emulator.frame());

        // in English the text fits the panel: a key scrolls nothing
        Emulator.press(Emulator.RIGHT_SOFT);
        // From the About row, UP reaches Language and FIRE opens the language menu; the tap 5
        // pixels into its first row picks English and returns to the main menu.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.tap(120, Emulator.canvasInt("menuStartY") + 5);
        assertEquals(0, Emulator.canvasInt("menuId"));
        // The Language row stays selected after the pick, so one DOWN reaches About again.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(5, Emulator.canvasInt("menuId"));
        int[] english = Emulator.frame();
        // The frame must not change, since the English text needs no scrolling.
        Emulator.press(Emulator.DOWN);
        assertArrayEquals(english, Emulator.frame());
    }
}
