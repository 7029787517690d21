/*
 * Drives the running MIDlet through the quiz with key presses and checks, through QuizDriver's
 * reflective reads, which question shows, its view mode and the progress bar. A first quiz is left
 * from its first question, back to Home; a second is answered through all 16 questions, with a
 * trip back from the second question to the first, and must end on the result screen.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Quiz: 16 questions drawn at random from the language's survey, each with its card, its view and
 * its tip; Previous and Next; the progress bar; back to the menu from the first question.
 */
public class QuizTest {

    private static void press(int key) throws Exception {
        QuizDriver.press(key);
    }

    /**
     * Right soft on Home starts a quiz; the helper checks that 16 distinct survey questions were
     * drawn and returns a copy of that draw.
     */
    private static Vector startQuiz() throws Exception {
        press(Emulator.RIGHT_SOFT);
        QuizDriver.waitForScreen(QuizScreen.class);
        // Cloned so that the first draw is later compared as it stood, not through the live Vector
        // the quiz keeps using.
        Vector drawn = (Vector) Input.getInstance().getQuestions().clone();
        assertEquals(16, drawn.size());
        assertEquals(16, ((ProgressBar) QuizDriver.field(QuizDriver.screen(), "progressBar")).total);
        Vector survey = (Vector) QuizDriver.field(Input.getInstance(), "configQuestions");
        for (int i = 0; i < drawn.size(); i++) {
            assertTrue(survey.contains(drawn.elementAt(i)));
            // indexOf finds the first equal element, so it equals i only when no earlier question
            // repeats this one.
            assertEquals(i, drawn.indexOf(drawn.elementAt(i)));
        }
        return drawn;
    }

    @Test
    public void sixteenDrawnQuestionsRunWithCardsTipsAndProgress() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        QuizDriver.play();
        Vector first = startQuiz();
        if (QuizDriver.question().preQuestionTip != null) {
            assertEquals(-1, QuizDriver.mode());
            press(Emulator.RIGHT_SOFT);
            press(Emulator.LEFT_SOFT);
            assertEquals(-1, QuizDriver.mode());
        }
        // Left soft on the first question leaves the quiz; stateId 0 is the Home state, as 2 is
        // the result state below.
        press(Emulator.LEFT_SOFT);
        QuizDriver.waitForScreen(HomeScreen.class);
        assertEquals(0, StateManager.stateId);

        Vector drawn = startQuiz();
        assertFalse(drawn.equals(first));
        for (int i = 0; i < 16; i++) {
            PlayerState q = QuizDriver.question();
            assertSame(drawn.elementAt(i), q);
            assertEquals(i + 1, QuizDriver.progress());
            // Mode -1 is the card, shown before the view when preQuestionTip is set; Right soft
            // moves on to the view, mode 0.
            if (q.preQuestionTip != null) {
                assertEquals(-1, QuizDriver.mode());
                press(Emulator.RIGHT_SOFT);
            }
            assertEquals(0, QuizDriver.mode());
            press(Emulator.RIGHT_SOFT);
            assertSame(q, QuizDriver.question());
            assertEquals(0, QuizDriver.mode());
            if (i == 1)
                goBackAndReturn(q, (PlayerState) drawn.elementAt(0));
            // FIRE answers; with a questionTip the tip shows as mode 1 and Right soft moves on,
            // without one the next question follows at once.
            press(Emulator.FIRE);
            assertTrue(q.answered);
            if (q.questionTip != null) {
                assertSame(q, QuizDriver.question());
                assertEquals(1, QuizDriver.mode());
                press(Emulator.RIGHT_SOFT);
            }
        }
        QuizDriver.waitForScreen(ResultScreen.class);
        assertEquals(2, StateManager.stateId);
    }

    /** Previous from the second question's view (through its card) to the first, then Next back. */
    private static void goBackAndReturn(PlayerState second, PlayerState first) throws Exception {
        press(Emulator.LEFT_SOFT);
        if (second.preQuestionTip != null) {
            assertEquals(-1, QuizDriver.mode());
            press(Emulator.LEFT_SOFT);
        }
        assertSame(first, QuizDriver.question());
        assertEquals(1, QuizDriver.progress());
        assertTrue(first.answered);
        // The first question is already answered, so it comes back on its tip when it has one.
        assertEquals(first.questionTip != null ? 1 : 0, QuizDriver.mode());
        press(Emulator.RIGHT_SOFT);
        // When the second question has a card, Next lands on it first and one more Right soft
        // reaches the view.
        if (second.preQuestionTip != null)
            press(Emulator.RIGHT_SOFT);
        assertSame(second, QuizDriver.question());
        assertEquals(2, QuizDriver.progress());
        assertEquals(0, QuizDriver.mode());
    }
}
