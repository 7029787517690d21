/*
 * Starts the MIDlet headless twice with file-backed record storage: the first start, with no saved
 * files, must show the language menu, and the language chosen there must bring the second start to
 * appState 1, the splash. All reads and key presses go by reflection on the MIDlet class each
 * start returns.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;


import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Each start loads the MIDlet in a fresh MIDlet class loader, so its statics start anew as on a
 * restart of the phone's application, while the record store persists in files.
 */
public class StartTest {

    private Class start() throws Exception {
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--rms", "file", "--propertiesjad", "movisol.jad", "z.movisol.Mid" });
        long end = System.currentTimeMillis() + 20000;
        // Waits up to 20 seconds for a new MIDlet instance whose static canvas is set and whose
        // appState has reached 1; canvasInt gives -1 while the canvas is null, so the wait goes
        // on.
        while (MIDletBridge.getCurrentMIDlet() == before || value(MIDletBridge.getCurrentMIDlet().getClass(), "canvas") == null || appState(MIDletBridge.getCurrentMIDlet().getClass()) < 1) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
        Thread.sleep(500);
        return MIDletBridge.getCurrentMIDlet().getClass();
    }

    private static Object value(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Reads with a null target, so only static fields work here.
        return field.get(null);
    }

    private static int appState(Class mid) throws Exception {
        return canvasInt(mid, "appState");
    }

    private static int canvasInt(Class mid, String name) throws Exception {
        Object canvas = value(mid, "canvas");
        return canvas == null ? -1 : ((Number) value(canvas.getClass(), name)).intValue();
    }

    private static void press(Class mid, int code) throws Exception {
        Object canvas = value(mid, "canvas");
        // The canvas class belongs to the MIDlet's loader, so keys go in by reflective calls
        // rather than through the test's own types.
        Method pressed = canvas.getClass().getMethod("keyPressed", int.class);
        pressed.invoke(canvas, code);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, code);
        Thread.sleep(300);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        file.delete();
    }

    @Test
    public void firstStartShowsTheLanguageMenuAndLaterStartsTheSavedLanguagesSplash() throws Exception {
        File home = new File("target/rms-home");
        // Points user.home at a folder under target and wipes it, so the first start finds no
        // settings saved by earlier runs.
        System.setProperty("user.home", home.getAbsolutePath());
        delete(home);
        Class first = start();
        assertEquals(2, appState(first));
        assertEquals(3, canvasInt(first, "menuId"));
        press(first, Emulator.DOWN);
        press(first, Emulator.DOWN);
        press(first, Emulator.FIRE);
        assertEquals(2, ((Number) value(first, "lang")).intValue());

        Class second = start();
        assertEquals(2, ((Number) value(second, "lang")).intValue());
        assertEquals(1, appState(second));
    }
}
