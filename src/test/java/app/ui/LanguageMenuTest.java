/*
 * Walks the first start: the language menu comes up, UP stops at the first row, and picking
 * Spanish saves language 4. The splash then shows the Spanish prompt, which blinks, and after more
 * than 4 seconds it leads on to the main menu.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.movisol.Mid;

public class LanguageMenuTest {

    @Test
    public void chosenLanguageIsSavedAndItsSplashLeadsToTheMainMenu() throws Exception {
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
        assertEquals(3, Emulator.canvasInt("menuId"));
        // DOWN, DOWN, UP ends on row 1; two UPs from row 1 end on row 0, so UP stops at the top
        // and does not wrap.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.UP);
        assertEquals(1, Emulator.canvasInt("selectedItem"));
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        assertEquals(0, Emulator.canvasInt("selectedItem"));

        for (int i = 0; i < 4; i++)
            Emulator.press(Emulator.DOWN);
        // FIRE is held for 300 ms, so its release arrives once the splash may already be up.
        // Waiting for appState 1 then fails by timing out if the release moved on to the main
        // menu.
        Mid.canvas.keyPressed(Emulator.FIRE); // Español; the key's release must not leave the splash
        Emulator.idle(300);
        Mid.canvas.keyReleased(Emulator.FIRE);
        Emulator.waitForCanvas("appState", 1);
        long shown = System.currentTimeMillis();
        assertEquals(4, Mid.lang);
        Mid.lang = -1;
        Emulator.call(Mid.class, "loadSettings");
        assertEquals(4, Mid.lang);
        // Index 15 of the string table holds the splash prompt.
        assertEquals("Pulsa cualquier tecla", ((String[]) Emulator.get(GameCanvas.class, "strings"))[15]);

        // the prompt in the bottom rows blinks
        boolean on = false, off = false;
        // Fifteen frames 100 ms apart. A frame counts as showing the prompt when any pixel from
        // row 320 to the bottom differs from the first pixel of row 300; both states must occur.
        for (int i = 0; i < 15; i++) {
            int[] frame = Emulator.frame();
            boolean text = false;
            for (int p = 320 * 240; p < frame.length; p++)
                text |= frame[p] != frame[300 * 240];
            on |= text;
            off |= !text;
            Emulator.idle(100);
        }
        assertTrue(on && off);

        Emulator.waitForCanvas("appState", 2);
        // The splash ends without any key, more than 4 seconds after it appeared.
        assertTrue(System.currentTimeMillis() - shown > 4000);
        assertEquals(0, Emulator.canvasInt("menuId"));
    }
}
