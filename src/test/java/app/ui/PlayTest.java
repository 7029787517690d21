/*
 * Opens Play from the main menu through QuizDriver and checks its text view against the
 * homeWebBody literal. It then returns with LEFT_SOFT, and on a second visit RIGHT_SOFT leads into
 * the quiz screen on its first question.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play: the Home text, which scrolls when long; back to the main menu; on to the quiz. */
public class PlayTest {

    @Test
    public void homeShowsTheTextThenLeadsBackOrIntoTheQuiz() throws Exception {
        Emulator.toMainMenu("movisol.jad");
        assertEquals(0, Emulator.canvasInt("menuId"));
        QuizDriver.play();
        TextView text = (TextView) QuizDriver.field(QuizDriver.screen(), "textView");
        // The view's private chars must hold exactly the homeWebBody literal.
        assertEquals(Input.getInstance().getLiteral("homeWebBody"), new String((char[]) QuizDriver.field(text, "chars")));
        assertTrue(text.scrollable);
        QuizDriver.press(Emulator.DOWN);
        // DOWN moves scrollPos above 0 and UP brings it back to 0.
        assertTrue(((Integer) QuizDriver.field(text, "scrollPos")).intValue() > 0);
        QuizDriver.press(Emulator.UP);
        assertEquals(0, ((Integer) QuizDriver.field(text, "scrollPos")).intValue());

        QuizDriver.press(Emulator.LEFT_SOFT);
        Emulator.waitForCanvas("appState", 2);
        assertEquals(0, Emulator.canvasInt("menuId"));

        QuizDriver.play();
        QuizDriver.press(Emulator.RIGHT_SOFT);
        QuizDriver.waitForScreen(QuizScreen.class);
        // The quiz starts at StateManager state 1, with QuizDriver reporting progress 1.
        assertEquals(1, StateManager.stateId);
        assertEquals(1, QuizDriver.progress());
    }
}
