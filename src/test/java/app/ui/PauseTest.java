/*
 * Pauses and resumes the MIDlet through MicroEmulator's bridge. It checks that the game loop's
 * clock stops while paused, and that on resume the same menu, row and frame come back. Keys then
 * still act once each, and back still finds the main menu's row.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import z.movisol.Mid;

public class PauseTest {

    @Test
    public void theCanvasPausesAndResumesWhereItWas() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        // DOWN and FIRE open Sound (menuId 2) from row 1; DOWN moves to Sound's second row.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        int[] before = Emulator.frame();

        // pauseApp and startApp are called the way the platform would call them.
        MIDletAccess access = MIDletBridge.getMIDletAccess(Mid.instance);
        access.pauseApp();
        // elapsedTime must stay the same through 300 ms of pause.
        long time = GameCanvas.elapsedTime;
        Emulator.idle(300);
        assertEquals(time, GameCanvas.elapsedTime); // paused: the game loop stands still
        access.startApp();
        Emulator.idle(300);
        assertEquals(2, Emulator.canvasInt("appState"));
        assertEquals(2, Emulator.canvasInt("menuId"));
        assertEquals(1, Emulator.canvasInt("selectedItem"));
        assertArrayEquals(before, Emulator.frame());

        // keys still act once each, and back still finds the main menu's row
        Emulator.press(Emulator.UP);
        // One UP moves just one row, so no key press was queued twice across the pause.
        assertEquals(0, Emulator.canvasInt("selectedItem"));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.canvasInt("menuId"));
        // Back from Sound returns to the main menu on row 1, the row it was opened from.
        assertEquals(1, Emulator.canvasInt("selectedItem"));
    }
}
