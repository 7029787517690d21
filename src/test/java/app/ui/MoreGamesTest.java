/*
 * Starts with gmg.jad, where the main menu gains a sixth item, More games, on its fourth row. That
 * item opens menuId 7 with text in the middle of the panel. FIRE then ends the MIDlet after a
 * platform request for the URL, which headless MicroEmulator reports through a Message.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import z.movisol.Mid;

/** gmg.jad turns More games on; headless MicroEmulator only logs a platform request. */
public class MoreGamesTest {

    /**
     * Collects the text of every emulator message; static so the anonymous listener can append to
     * it.
     */
    private static final StringBuffer requests = new StringBuffer();

    @Test
    public void okOpensTheUrlAndEndsTheMidlet() throws Exception {
        // Registered before the MIDlet starts, so the request's message cannot be missed.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                requests.append(text);
            }
        });
        Emulator.toMainMenu("src/test/resources/gmg.jad");
        String[] strings = (String[]) Emulator.get(GameCanvas.class, "strings");
        assertEquals("More games", strings[SequenceTable.sequences[0][3]]);
        assertEquals(6, SequenceTable.sequences[0].length);

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(7, Emulator.canvasInt("menuId"));
        int[] frame = Emulator.frame();
        int y = Emulator.canvasInt("menuY") + Emulator.canvasInt("menuHeight") / 2;
        int text = 0;
        // As in the Exit check, pixels in a band of 60 rows around the panel's middle that differ
        // from the background pixel 20 columns in are counted.
        for (int p = (y - 30) * 240; p < (y + 30) * 240; p++)
            if (frame[p] != frame[y * 240 + 20]) text++;
        assertTrue(text > 200);

        Emulator.press(Emulator.FIRE);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                // Both are required: the MIDlet has ended and a message has arrived.
                return Mid.instance == null && requests.length() > 0;
            }
        });
        // The logged text ends with the requested URL.
        assertTrue(requests.toString(), requests.toString().endsWith(": http://localhost/"));
    }
}
