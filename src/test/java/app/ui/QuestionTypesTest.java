package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import z.movisol.Mid;

/**
 * Each question type of the test survey (src/test/resources/x/appconfig_t7.xml) in its own view,
 * answered as a user would: view keys, and the text box for text and date. An invalid date leaves
 * the question unanswered and Next refused.
 */
public class QuestionTypesTest {

    /**
     * This is the expected view for each type code, indexed by typeCode. Code 1 has no view, and
     * the test requires that it never shows up while every other type does.
     */
    private static final Class[] VIEWS = { ChoiceListView.class, null, ChoiceView.class, WheelScreen.class,
            IconListView.class, ScoreView.class, ButtonListView.class, ChoiceScreen.class };

    /**
     * Each flag is set once its one-time check has run, and the test asserts all three at the end.
     */
    private boolean dateChecked;
    private boolean dateReopened;
    private boolean pickerHeld;

    private static void press(int key) throws Exception {
        QuizDriver.press(key);
    }

    /** FIRE on a date question: the text box comes up; it is filled and confirmed. */
    private static void type(String text) throws Exception {
        // FIRE is sent straight to the canvas without settle. confirm then waits for the text box
        // rather than for a frame.
        Mid.canvas.keyPressed(Emulator.FIRE);
        Mid.canvas.keyReleased(Emulator.FIRE);
        confirm(text);
    }

    /** Fills the text box that came up and confirms it. */
    private static void confirm(String text) throws Exception {
        final Display display = Display.getDisplay(Mid.instance);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return display.getCurrent() instanceof TextBox;
            }
        });
        TextBox box = (TextBox) display.getCurrent();
        box.setString(text);
        // The MIDlet's okCommand is read through Emulator.get and sent as if the user had chosen
        // it.
        Mid.instance.commandAction((Command) Emulator.get(Mid.class, "okCommand"), box);
        // The next key is only sent once the canvas is back on the display.
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return display.getCurrent() == Mid.canvas;
            }
        });
        QuizDriver.settle();
    }

    /** Next on an unanswered question keeps it. */
    private static void assertNextRefused(PlayerState q) throws Exception {
        assertFalse(q.answered);
        press(Emulator.RIGHT_SOFT);
        assertSame(q, QuizDriver.question());
    }

    /** Moves to the second choice and picks it with FIRE, which also goes on. */
    private static void pickSecond(PlayerState q, int move) throws Exception {
        press(move);
        press(Emulator.FIRE);
        // Index 1 of the choices is the second choice.
        assertSame(((Vector) QuizDriver.field(q, "choices")).elementAt(1), QuizDriver.field(q, "selectedChoice"));
    }

    /** Scrolls to the fifth icon, in the third row under the first: it is drawn there, and a touch on it picks it. */
    private static void fifthIcon(PlayerState q) throws Exception {
        press(Emulator.DOWN);
        Object view = QuizDriver.field(QuizDriver.screen(), "contentView");
        Image icon = ((Image[]) QuizDriver.field(view, "icons"))[4];
        int size = icon.getHeight();
        int gap = ((Integer) QuizDriver.field(view, "gap")).intValue();
        // Icons sit two to a row, centred on the 240-pixel width, so index 4 is the left icon of
        // row 3. For example, with size 60 and gap 10: x = (240-120-10)/2 + 30 = 85, and y =
        // itemsY + 140 + 30.
        int x = (240 - 2 * size - gap) / 2 + size / 2;
        int y = ((Integer) QuizDriver.field(view, "itemsY")).intValue() + 2 * (size + gap) + size / 2;
        int[] pixel = new int[1];
        // The icon's centre pixel is compared with the frame with its alpha byte masked off.
        icon.getRGB(pixel, 0, 1, size / 2, size / 2, 1, 1);
        Emulator.waitFor(new Emulator.Condition() { // the view shows once the panel has opened
            public boolean holds() {
                return GameCanvas.menuPanel.sprite.finished;
            }
        });
        // The frame is 240 pixels wide, row after row.
        assertEquals(pixel[0] & 0xFFFFFF, Emulator.frame()[y * 240 + x]);
        Mid.canvas.pointerPressed(x, y);
        Mid.canvas.pointerReleased(x, y);
        QuizDriver.settle();
        assertSame(((Vector) QuizDriver.field(q, "choices")).elementAt(4), QuizDriver.field(q, "selectedChoice"));
    }

    private void answer(PlayerState q) throws Exception {
        switch (q.type.typeCode) {
        case PlayerState.CHOICE:
        case PlayerState.CHOICE_IMAGE_SCROLL:
            pickSecond(q, Emulator.DOWN);
            break;
        case PlayerState.CHOICE_BUTTON_IMAGE:
            // With more than four choices, the fifth icon is picked by touch. Otherwise the case
            // falls through to CHOICE_IMAGE and steps right.
            if (((Vector) QuizDriver.field(q, "choices")).size() > 4) {
                fifthIcon(q);
                break;
            }
        case PlayerState.CHOICE_IMAGE:
            pickSecond(q, Emulator.RIGHT);
            break;
        case PlayerState.PICKER:
            ChoicePickerOptions picker = (ChoicePickerOptions) ((ChoicePickerQuestion) q).pickers.elementAt(0);
            // The picker starts at "0", and Next is refused until it has been moved.
            assertEquals("0", picker.selectedValue);
            assertNextRefused(q);
            press(Emulator.DOWN);
            assertEquals("Light", picker.selectedValue);
            press(Emulator.DOWN);
            assertEquals("40", picker.selectedValue);
            assertTrue(q.answered);
            if (!pickerHeld) { // a held key steps every 200 ms, not every frame to the end
                pickerHeld = true;
                Mid.canvas.keyPressed(Emulator.DOWN);
                Emulator.idle(600);
                Mid.canvas.keyReleased(Emulator.DOWN);
                QuizDriver.settle();
                int value = Integer.parseInt(picker.selectedValue);
                // A 600 ms hold at one step per 200 ms gives only a few steps: past 40 but well
                // short of 140.
                assertTrue(picker.selectedValue, value > 40 && value < 140);
            }
            press(Emulator.RIGHT_SOFT);
            break;
        case PlayerState.TEXT_ENTRY:
            assertNextRefused(q);
            Mid.canvas.pointerPressed(120, 150); // a touch on the text question opens the box
            Mid.canvas.pointerReleased(120, 150);
            confirm("Pasta");
            assertEquals("Pasta", ((TextQuestion) q).selectedValue);
            assertTrue(q.answered);
            press(Emulator.RIGHT_SOFT);
            break;
        case PlayerState.DATE_ENTRY:
            if (!dateChecked) {
                dateChecked = true;
                assertNextRefused(q);
                type("32");
                assertNextRefused(q); // day 32 is refused, and today's date is no past date
            }
            // Two RIGHT presses reach the year field; each LEFT then goes back, to the month and
            // then the day.
            press(Emulator.RIGHT);
            press(Emulator.RIGHT);
            type("2000");
            press(Emulator.LEFT);
            type("4");
            press(Emulator.LEFT);
            type("31"); // refused: April has 30 days
            assertTrue(q.answered);
            Calendar date = Calendar.getInstance();
            date.setTime(((DateQuestion) q).date);
            assertEquals(2000, date.get(Calendar.YEAR));
            assertEquals(Calendar.APRIL, date.get(Calendar.MONTH));
            // Day 31 is refused, so the stored day stays below 31.
            assertTrue(date.get(Calendar.DAY_OF_MONTH) < 31);
            press(Emulator.RIGHT_SOFT);
            if (!dateReopened) { // back on it, a year after the stored one is still taken
                dateReopened = true;
                press(Emulator.LEFT_SOFT);
                assertSame(q, QuizDriver.question());
                press(Emulator.RIGHT);
                press(Emulator.RIGHT);
                type("2010");
                date.setTime(((DateQuestion) q).date);
                assertEquals(2010, date.get(Calendar.YEAR));
                press(Emulator.RIGHT_SOFT);
            }
            break;
        }
    }

    @Test
    public void eachTypeIsShownAndAnswered() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        // The test language code t7 loads the test survey, which holds every question type.
        Mid.languageCodes[Mid.lang] = "t7";
        QuizDriver.play();
        press(Emulator.RIGHT_SOFT);
        QuizDriver.waitForScreen(QuizScreen.class);
        boolean[] seen = new boolean[VIEWS.length];
        // All 16 questions are visited. The last one is only checked for its view and is not
        // answered, so the quiz does not end.
        for (int i = 0; i < 16; i++) {
            PlayerState q = QuizDriver.question();
            int type = q.type.typeCode;
            // typeCode indexes both seen and VIEWS, so it must stay below VIEWS.length.
            seen[type] = true;
            assertSame(VIEWS[type], QuizDriver.field(QuizDriver.screen(), "contentView").getClass());
            if (i == 15)
                break;
            answer(q);
            assertTrue(q.answered);
            assertSame(Input.getInstance().getQuestions().elementAt(i + 1), QuizDriver.question());
        }
        for (int type = 0; type < VIEWS.length; type++)
            assertEquals(VIEWS[type] != null, seen[type]);
        assertTrue(dateChecked && dateReopened && pickerHeld);
    }
}
