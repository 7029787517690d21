package app.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import z.movisol.Mid;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, in this JVM (one start per test class: each
 * class gets its own JVM), and drives it as a user would: keys and touches on Mid.canvas.
 */
final class Emulator {
    /**
     * Raw key codes for keyPressed, the same values TextUtil.charForKey maps.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet on an empty (memory) record store, as on a first start. */
    static void start(String jad) throws Exception {
        // The system class loader means Mid and GameCanvas here are the classes the MIDlet runs,
        // so tests read their static fields.
        Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, "z.movisol.Mid" });
        waitFor(new Condition() {
            public boolean holds() {
                return Mid.canvas != null;
            }
        });
    }

    /** Starts the MIDlet, picks English and leaves the splash for the main menu. */
    static void toMainMenu(String jad) throws Exception {
        Emulator.start(jad);
        Emulator.waitForCanvas("appState", 2);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForCanvas("appState", 1);
        Emulator.press(Emulator.FIRE);
        Emulator.waitForCanvas("appState", 2);
    }

    static void waitFor(Condition condition) throws Exception {
        // Gives up after 20 s, polling every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Lets the game loop run for the given time. */
    static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    static void press(int keyCode) throws InterruptedException {
        Mid.canvas.keyPressed(keyCode);
        Mid.canvas.keyReleased(keyCode);
        // 250 ms lets the game loop handle the key before the test reads state.
        idle(250);
    }

    static void tap(int x, int y) throws InterruptedException {
        Mid.canvas.pointerPressed(x, y);
        Mid.canvas.pointerReleased(x, y);
        idle(250);
    }

    static void drag(int x, int fromY, int toY) throws InterruptedException {
        Mid.canvas.pointerPressed(x, fromY);
        // Moves in 10-pixel steps, so the two y values must differ by a multiple of 10. Example:
        // 150 to 200 sends 150 to 190, then releases at 200.
        for (int y = fromY; y != toY; y += fromY < toY ? 10 : -10)
            Mid.canvas.pointerDragged(x, y);
        Mid.canvas.pointerReleased(x, toY);
        idle(250);
    }

    /** The frame the canvas paints now, as 0xRRGGBB pixels. */
    static int[] frame() {
        // 240x348 is the canvas size the tests assume; alpha is masked so frames compare by colour
        // only.
        Image image = Image.createImage(240, 348);
        Mid.canvas.paint(image.getGraphics());
        int[] pixels = new int[240 * 348];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 348);
        for (int i = 0; i < pixels.length; i++)
            pixels[i] &= 0xFFFFFF;
        return pixels;
    }

    static Object get(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // With a null target only static fields can be read.
        return field.get(null);
    }

    static int canvasInt(String name) throws Exception {
        return ((Number) get(GameCanvas.class, name)).intValue();
    }

    static void waitForCanvas(final String name, final int value) throws Exception {
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                // Also waits for loading to end, then 100 ms more for a frame.
                return canvasInt(name) == value && !GameCanvas.loading;
            }
        });
        idle(100);
    }

    static Object call(Object target, String name) throws Exception {
        // A Class target calls a static method, any other an instance method; only no-argument
        // methods.
        Method method = (target instanceof Class ? (Class) target : target.getClass()).getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target instanceof Class ? null : target);
    }
}
