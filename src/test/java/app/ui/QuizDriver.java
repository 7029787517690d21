package app.ui;

import java.lang.reflect.Field;

import z.movisol.Mid;

/** Takes the running MIDlet to the main menu and into Play, and reads what the quiz shows. */
final class QuizDriver {

    /** FIRE on Play (the main menu's first item): the Home screen. */
    static void play() throws Exception {
        press(Emulator.FIRE);
        // appState 3 is play; the Home screen is built only after it.
        Emulator.waitForCanvas("appState", 3);
        waitForScreen(HomeScreen.class);
    }

    /** Presses a key and waits until the game loop has run a whole frame after taking it. */
    static void press(int key) throws Exception {
        // The key is pressed and released so that it acts once.
        Mid.canvas.keyPressed(key);
        Mid.canvas.keyReleased(key);
        settle();
    }

    /** Waits until the key queue is empty and the game loop has run a whole frame after that. */
    static void settle() throws Exception {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return !GameCanvas.keyInput.hasPending;
            }
        });
        // Timing is measured from when the queue empties: elapsedTime must move on by 60 from
        // here, so the frame that took the key has run.
        final long time = GameCanvas.elapsedTime;
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas.elapsedTime >= time + 60;
            }
        });
    }

    /** Waits until the play StateManager holds a built screen of the given class. */
    static void waitForScreen(final Class type) throws Exception {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() throws Exception {
                return type.isInstance(screen());
            }
        });
        // Lets the new screen run for a while before its fields are read.
        Emulator.idle(100);
    }

    /** The screen the play StateManager shows (HomeScreen, QuizScreen or ResultScreen). */
    static Object screen() throws Exception {
        // optionsScreen holds the play StateManager, and its private state field is the screen it
        // shows.
        return field(GameCanvas.optionsScreen, "state");
    }

    static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The quiz's view: -1 card, 1 tip, else the question's view. */
    static int mode() throws Exception {
        return ((Integer) field(screen(), "currentMode")).intValue();
    }

    static PlayerState question() {
        return Input.getInstance().getCurrentQuestion();
    }

    static int progress() throws Exception {
        return ((ProgressBar) field(screen(), "progressBar")).value;
    }
}
