/*
 * Unit checks of TextUtil.charForKey and of KeyQueue. Soft keys, FIRE and arrows map to their
 * queue characters. Keypad keys queue their own character with lastType 0, a released soft key
 * queues with lastType 1, and other keys queue nothing.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class KeyMappingTest {

    @Test
    public void softKeysFireAndArrowsMapToTheirQueueCharacters() {
        // 0, -8 and 65 match no case of the switch, so each must give '\b'.
        int[] codes = { -6, -7, -5, -3, -4, -1, -2, 0, -8, 65 };
        char[] chars = { '\0', '\1', '\2', '\3', '\4', '\5', '\6', '\b', '\b', '\b' };
        for (int i = 0; i < codes.length; i++)
            assertEquals("key " + codes[i], chars[i], TextUtil.charForKey(codes[i]));
    }

    @Test
    public void keypadKeysQueueTheirDigitAndOtherKeysNothing() {
        KeyQueue queue = new KeyQueue("0^1^ABC2^DEF3^GHI4^JKL5^MNO\u00d16^PQRS7^TUV8^WXYZ9^*^#");
        String keys = "0123456789*#";
        for (int i = 0; i < keys.length(); i++) {
            queue.press(keys.charAt(i));
            assertEquals(keys.charAt(i), queue.poll());
            assertEquals(0, queue.lastType);
        }
        // A released RIGHT_SOFT queues '\1', the same character charForKey gives for -7.
        queue.release(Emulator.RIGHT_SOFT);
        assertEquals('\1', queue.poll());
        assertEquals(1, queue.lastType);
        // Neither 65 nor -8 is in the keypad list above, so after these presses nothing is
        // pending.
        queue.press(65);
        queue.press(-8);
        assertFalse(queue.hasPending);
    }
}
