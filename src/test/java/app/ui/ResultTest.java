/*
 * Plays three whole quizzes by key presses, choosing each answer by its value so the scores come
 * out low, middle and high, and checks that they end on R3, R2 and R1 in turn without restarting
 * the MIDlet. Each result is matched on its literals and on the pixels of its rank image; R3's
 * text is also scrolled down and back.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Result: the score of a run picks R1, R2 or R3 (title, description, image), which scrolls when
 * long; back to the main menu, and the next run again ends on its own result.
 */
public class ResultTest {

    private static final int BEST = 0, BALANCED = 1, WORST = 2;

    /** Answers all 16 questions, each with its best, worst or a balancing choice. */
    private static void run(int strategy) throws Exception {
        QuizDriver.play();
        QuizDriver.press(Emulator.RIGHT_SOFT);
        QuizDriver.waitForScreen(QuizScreen.class);
        int total = 0;
        for (int n = 0; n < 16; n++) {
            Answer q = (Answer) QuizDriver.question();
            if (QuizDriver.mode() == -1)
                QuizDriver.press(Emulator.RIGHT_SOFT);
            // BALANCED picks high while the total so far is at most 5 per answered question: after
            // a first pick of 10, n is 1 and 10 exceeds 5, so the next pick goes low.
            boolean high = strategy == BEST || strategy == BALANCED && total <= 5 * n;
            int pick = 0;
            // High keeps the first strictly greater value; low also takes equal values, so among
            // ties it ends on the last lowest choice.
            for (int i = 1; i < q.choices.size(); i++)
                if (high == value(q, i) > value(q, pick))
                    pick = i;
            total += value(q, pick);
            // Presses DOWN until the list's selectedIndex reaches the chosen choice.
            while (((Integer) Emulator.get(ChoiceListView.class, "selectedIndex")).intValue() != pick)
                QuizDriver.press(Emulator.DOWN);
            QuizDriver.press(Emulator.FIRE);
            // After the last answer the screen may already be the result, so its class is checked
            // before its mode; mode 1 is a tip, left with Right soft.
            if (QuizDriver.screen() instanceof QuizScreen && QuizDriver.mode() == 1)
                QuizDriver.press(Emulator.RIGHT_SOFT);
        }
        QuizDriver.waitForScreen(ResultScreen.class);
    }

    private static int value(Answer q, int i) {
        return Integer.parseInt(((AnswerRecord) q.choices.elementAt(i)).value);
    }

    private static void assertResult(String r) throws Exception {
        assertEquals(2, StateManager.stateId);
        Input input = Input.getInstance();
        assertEquals(input.getLiteral(r + "Title"), Emulator.get(ResultScreen.class, "title"));
        assertEquals(input.getLiteral(r + "Description"), Emulator.get(ResultScreen.class, "description"));
        // Images are compared by pixels, as the loaded file and the screen's image are separate
        // objects; R3 maps to r3.png.
        assertArrayEquals(pixels(ResourceLoader.loadImage(r.toLowerCase() + ".png")),
                pixels((Image) QuizDriver.field(QuizDriver.screen(), "rankImage")));
    }

    private static int[] pixels(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return rgb;
    }

    private static int scrollY() throws Exception {
        return ((Integer) Emulator.get(ResultScreen.class, "scrollY")).intValue();
    }

    private static void backToMainMenu() throws Exception {
        QuizDriver.press(Emulator.RIGHT_SOFT);
        Emulator.waitForCanvas("appState", 2);
        assertEquals(0, Emulator.canvasInt("menuId"));
    }

    @Test
    public void eachRunEndsOnTheResultItsScorePicks() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        run(WORST);
        assertResult("R3");
        assertEquals(Boolean.TRUE, Emulator.get(ResultScreen.class, "scrollable"));
        int top = scrollY();
        QuizDriver.press(Emulator.DOWN);
        assertTrue(scrollY() < top);
        QuizDriver.press(Emulator.UP);
        assertEquals(top, scrollY());
        backToMainMenu();
        run(BALANCED);
        assertResult("R2");
        backToMainMenu();
        run(BEST);
        assertResult("R1");
        backToMainMenu();
    }
}
