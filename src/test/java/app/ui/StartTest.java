package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.movisol.Mid;

public class StartTest {

    @Test
    public void firstStartShowsTheLanguageMenu() throws Exception {
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
        assertEquals(3, Emulator.canvasInt("menuId"));
        assertEquals(5, Mid.languageUnicode.length);
        int[] frame = Emulator.frame();
        assertTrue(frame[170 * 240 + 120] != 0);
    }
}
