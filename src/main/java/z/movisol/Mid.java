/*
 * Starts the application as a MIDlet and handles its lifecycle, settings and text input. The first
 * startApp call stores the instance and starts a thread. That thread's run reads the version and
 * the GMG properties, loads settings, trims the main menu, creates and shows the GameCanvas, and
 * runs its game loop. Settings are the language index and the music flag, written as one record
 * encrypted with Util.encrypt and read back through Util.decrypt. showTextInput puts a TextBox in
 * front of the canvas, and commandAction hands its text to a ContentView before returning to the
 * canvas.
 */
package z.movisol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import app.ui.ContentView;
import app.ui.GameCanvas;
import app.ui.SequenceTable;
import app.ui.Util;

public class Mid extends MIDlet implements Runnable, CommandListener {

    private Display display;
    private Thread thread;
    /**
     * Set by the first startApp call and cleared by exit; readProperty and showTextInput use it,
     * so they need the app started.
     */
    public static Mid instance;
    public static String version;
    public static GameCanvas canvas;
    private static String gmgMode = "";
    public static String gmgUrl = "";
    private static boolean gmgEnabled = false;
    public static boolean soundOn = true;
    public static short[] indices = { 0, 1, 2, 3, 4 };
    /**
     * languageUnicode and languageCodes line up by index, so index 1 is "Français" and "fr"; lang
     * holds such an index, or -1 when no saved settings were loaded.
     */
    public static final String[] languageUnicode = { "English", "Français", "Deutsch", "Italiano", "Español" };
    public static String languageCodes[] = { "en", "fr", "de", "it", "es" };
    public static int lang = -1;
    public static boolean musicOn = false;
    private static TextBox inputBox;
    private static Command okCommand;
    private static Command cancelCommand;
    private static ContentView inputListener;

    public Mid() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {

    }

    /**
     * destroyApp does nothing here, so exit only tells the platform the MIDlet is done and clears
     * instance.
     */
    public final void exit() {
        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException e1) {
            e1.printStackTrace();
        }

        Mid.instance = null;
    }

    /**
     * Hiding the canvas pauses it; startApp shows it again on resume.
     */
    public void pauseApp() {
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    /**
     * Only the first start creates the game thread. Later resumes put the canvas back on screen,
     * or resume it where it is still current.
     */
    public void startApp() {
        if (Mid.instance == null) {
            Mid.instance = this;
            display = Display.getDisplay(this);
            thread = new Thread(this);
            thread.start();
        }
        if (canvas != null && display.getCurrent() != canvas)
            display.setCurrent(canvas);
        else if (canvas != null)
            canvas.showNotify();
    }

    public void run() {
        version = instance.getAppProperty("MIDlet-Version");

        // Load settings
        loadSettings();

        gmgMode = readProperty("GMG-Mode", "off");
        gmgUrl = readProperty("GMG-URL", "");

        // An empty URL keeps the feature off.
        if (gmgMode.toLowerCase().compareTo("on") == 0 && !gmgUrl.equals(""))
            gmgEnabled = true;
        else
            gmgEnabled = false;

        // Determine whether to include get more games in the main menu
        short[] mainMenu = new short[gmgEnabled ? SequenceTable.sequences[0].length : SequenceTable.sequences[0].length - 1];
        int count = 0;
        for (int i = 0; i < SequenceTable.sequences[0].length; ++i) {
            if (gmgEnabled || SequenceTable.sequences[0][i] != 7) {
                mainMenu[count] = SequenceTable.sequences[0][i];
                System.out.println("change = " + SequenceTable.sequences[0][i]);
                ++count;
            }
        }
        // Replaces the shared first sequence, so every later reader of SequenceTable sees the
        // trimmed menu.
        SequenceTable.sequences[0] = mainMenu;

        if (canvas == null) {
            canvas = new GameCanvas();
            display.setCurrent(canvas);
        }
        // run calls exit once runGameLoop returns, so the MIDlet ends when the game loop does.
        canvas.runGameLoop();
        exit();
    }

    private static String readProperty(String key, String defValue) {
        // Read an application property, falling back to the given default
        String value = instance.getAppProperty(key);
        if (value == null)
            value = defValue;
        return value;
    }

    /**
     * Writes the int then the boolean, 5 bytes, which encrypt pads to one 8-byte block;
     * loadSettings must read them in the same order. Failures are printed, not thrown.
     */
    public static void saveSettings() {
        try {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(lang);
            dataoutputstream.writeBoolean(musicOn);
            writeRecord("movisol_brain", bytearrayoutputstream.toByteArray());
            try {
                bytearrayoutputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            dataoutputstream.close();
            bytearrayoutputstream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A missing or unreadable record sets lang to -1 and writes a fresh record with that value and
     * the current musicOn.
     */
    private static void loadSettings() {
        try {
            DataInputStream datainputstream = Mid.readRecord("movisol_brain");
            if (datainputstream != null) {
                lang = datainputstream.readInt();
                musicOn = datainputstream.readBoolean();
                System.out.println("got = " + lang);
            } else {
                lang = -1;
                saveSettings();
            }
        } catch (Exception exception) {
            lang = -1;
            saveSettings();
        }
    }

    /**
     * Opens the store, creating it if absent, deletes every existing record and adds the encrypted
     * data, so the store holds one record.
     */
    private static void writeRecord(String name, byte data[]) {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(name, true);
            RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
            for (; recordenumeration.hasNextElement();)
                recordstore.deleteRecord(recordenumeration.nextRecordId());

            byte encrypted[] = Util.encrypt(data);
            recordstore.addRecord(encrypted, 0, encrypted.length);
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
            closeQuietly(recordstore);
        }
    }

    /**
     * Opening with create set to false throws when the store is absent, and the method then
     * returns null; otherwise the first enumerated record is decrypted. The stream reads in-memory
     * bytes, so it stays readable after the store is closed.
     */
    private static DataInputStream readRecord(String name) {
        DataInputStream datainputstream = null;
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore(name, false);
            RecordEnumeration recordenumeration = recordstore.enumerateRecords(null, null, false);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(Util.decrypt(recordenumeration.nextRecord()));
            datainputstream = new DataInputStream(bytearrayinputstream);
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            closeQuietly(recordstore);
            return null;
        }
        return datainputstream;
    }

    /**
     * A null store makes the call throw a NullPointerException, which is caught like any other
     * failure.
     */
    private static void closeQuietly(RecordStore recordstore) {
        try {
            recordstore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    /**
     * Commands are matched by identity against the ones made in showTextInput; Cancel returns to
     * the canvas without calling the listener.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) {
            display.setCurrent(Mid.canvas);
            inputBox = null;
        } else if (c == okCommand) {
            inputListener.onText(inputBox.getString());
            display.setCurrent(Mid.canvas);
            inputBox = null;
        }
    }

    /**
     * The max size and constraints are applied after the box is shown.
     */
    public static void showTextInput(String label, String text, ContentView listener, int maxSize, int constraint) {
        inputBox = new TextBox(label, "", 40, TextField.ANY);

        inputBox.setString(text);

        inputListener = listener;
        // New commands are made on every call and kept in static fields so commandAction can
        // compare against them.
        okCommand = new Command("OK", Command.OK, Command.SCREEN);
        cancelCommand = new Command("Cancel", Command.CANCEL, Command.SCREEN);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setCommandListener(instance);
        instance.display.setCurrent(inputBox);
        inputBox.setMaxSize(maxSize);
        inputBox.setConstraints(constraint);
    }
}
