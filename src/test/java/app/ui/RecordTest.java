/*
 * Checks Util's block encryption and the settings record Mid keeps in the movisol_brain store:
 * lang as a four-byte big-endian int, then a music flag byte, sealed to eight bytes. A record that
 * does not decode sets lang to -1 and is written back.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import z.movisol.Mid;

public class RecordTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
    }

    /**
     * Expects exactly one record in the store and returns it as stored, still encrypted.
     */
    private static byte[] storedRecord() throws Exception {
        RecordStore store = RecordStore.openRecordStore("movisol_brain", false);
        assertEquals(1, store.getNumRecords());
        byte[] record = store.enumerateRecords(null, null, false).nextRecord();
        store.closeRecordStore();
        return record;
    }

    @Test
    public void encryptPadsToEightBytesAndDecryptRestores() {
        // Five plain bytes pad with zeros to one eight-byte block; eight bytes give one block and
        // nine give two, so 16.
        byte[] data = { 0, 0, 0, 3, 1 };
        byte[] sealed = Util.encrypt(data);
        assertEquals(8, sealed.length);
        assertFalse(Arrays.equals(new byte[] { 0, 0, 0, 3, 1, 0, 0, 0 }, sealed));
        assertArrayEquals(new byte[] { 0, 0, 0, 3, 1, 0, 0, 0 }, Util.decrypt(sealed));
        assertEquals(8, Util.encrypt(new byte[8]).length);
        byte[] nine = { -1, -128, 127, 1, 2, 3, 4, 5, -9 };
        byte[] plain = Util.decrypt(Util.encrypt(nine));
        assertEquals(16, plain.length);
        // Only the first nine bytes are compared, as decrypt returns the zero padding too.
        assertArrayEquals(nine, Arrays.copyOf(plain, 9));
    }

    @Test
    public void settingsRoundTripThroughTheEncryptedRecord() throws Exception {
        try {
            Mid.lang = 3;
            Mid.musicOn = true;
            Mid.saveSettings();
            byte[] record = storedRecord();
            assertEquals(8, record.length);
            // Lang 3 and music on give the plain bytes 0,0,0,3,1, which must not show in the
            // stored record.
            assertFalse(record[3] == 3 && record[4] == 1);
            Mid.lang = 0;
            Mid.musicOn = false;
            Emulator.call(Mid.class, "loadSettings");
            assertEquals(3, Mid.lang);
            assertTrue(Mid.musicOn);
        } finally {
            Mid.lang = 0;
        }
    }

    @Test
    public void garbledRecordFallsBackToNoLanguage() throws Exception {
        try {
            RecordStore store = RecordStore.openRecordStore("movisol_brain", true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement())
                store.deleteRecord(records.nextRecordId());
            // A three-byte record, shorter than one eight-byte block.
            store.addRecord(new byte[] { 1, 2, 3 }, 0, 3);
            store.closeRecordStore();
            Mid.lang = 2;
            Emulator.call(Mid.class, "loadSettings");
            assertEquals(-1, Mid.lang);
            byte[] plain = Util.decrypt(storedRecord());
            // Rebuilds the big-endian int; masking the lower three bytes with 255 stops sign
            // extension, so four bytes of -1 read back as -1.
            assertEquals(-1, plain[0] << 24 | (plain[1] & 255) << 16 | (plain[2] & 255) << 8 | plain[3] & 255);
        } finally {
            Mid.lang = 0;
        }
    }
}
