/*
 * Turns sound off and then on through the main menu and checks that playSound leaves each clip
 * without a player, then with one.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import z.movisol.Mid;

public class SoundTest {

    /** The player of the clip after a play; playSound releases the others first. */
    private static Object play(int clip) throws Exception {
        Mid.canvas.playSound(clip);
        return ((Object[]) Emulator.get(SoundPlayer.class, "players"))[clip];
    }

    @Test
    public void noSilencesTheClipsAndYesPlaysThem() throws Exception {
        Emulator.toMainMenu("movisol.jad");

        // The second main-menu item opens menu 2, whose second row turns sound off and returns to
        // menu 0 with that item still selected.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(2, Emulator.canvasInt("menuId"));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertFalse(Mid.soundOn);
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertEquals(1, Emulator.canvasInt("selectedItem"));
        assertNull(play(GameCanvas.pageFlipMusicId));
        assertNull(play(GameCanvas.bellSoundId));

        // Yes by touch on its row
        Emulator.press(Emulator.FIRE);
        // FIRE reopens that menu, and a tap five pixels below menuStartY, on the first row, picks
        // Yes.
        Emulator.tap(120, Emulator.canvasInt("menuStartY") + 5);
        assertTrue(Mid.soundOn);
        assertEquals(0, Emulator.canvasInt("menuId"));
        assertNotNull(play(GameCanvas.pageFlipMusicId));
        assertNotNull(play(GameCanvas.bellSoundId));
    }
}
