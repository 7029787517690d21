package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import z.movisol.Mid;

/**
 * Builds the result screen with ResultScreen's own constructor in the running MIDlet, over answer
 * sets whose share of the best score sits just below, at and just above each boundary.
 */
public class ResultBandsTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start("movisol.jad");
        Emulator.waitForCanvas("appState", 2);
        Mid.lang = 0;
        Input.getInstance().loadConfig();
        Input.getInstance().reset();
    }

    /** The result title for questions answered with these values. */
    private static String result(int[] values) throws Exception {
        Vector questions = Input.getInstance().getQuestions();
        // The drawn questions are replaced with answers that carry only a value, which is all
        // ResultScreen scores here.
        questions.removeAllElements();
        for (int i = 0; i < values.length; i++) {
            Answer answer = new Answer();
            answer.selectedChoice = new AnswerRecord();
            answer.selectedChoice.value = String.valueOf(values[i]);
            questions.addElement(answer);
        }
        // Constructing the screen sets the title that is read back from ResultScreen.
        new ResultScreen(Mid.canvas, GameCanvas.optionsScreen);
        return (String) Emulator.get(ResultScreen.class, "title");
    }

    /** count answers whose values add up to total. */
    private static int[] score(int total, int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            // Each value takes up to 10 of what is left. For example, 93 over 20 gives nine 10s, a
            // 3 and ten 0s.
            values[i] = Math.min(10, total);
            total -= values[i];
        }
        return values;
    }

    @Test
    public void lowerBoundaryAtFortySixPercent() throws Exception {
        String r2 = Input.getInstance().getLiteral("R2Title");
        // At 10 per answer, 20 answers make 200. 91 is 45.5% and gives R3; 92 is 46% and gives R2.
        assertEquals(Input.getInstance().getLiteral("R3Title"), result(score(91, 20)));
        assertEquals(r2, result(score(92, 20)));
        assertEquals(r2, result(score(93, 20)));
    }

    @Test
    public void upperBoundaryAtFiftyFivePercentOfSixteenQuestions() throws Exception {
        String r2 = Input.getInstance().getLiteral("R2Title");
        // 16 answers make 160. 88 is exactly 55% and stays R2; 89 is about 55.6% and gives R1.
        assertEquals(r2, result(score(87, 16)));
        assertEquals(r2, result(score(88, 16)));
        assertEquals(Input.getInstance().getLiteral("R1Title"), result(score(89, 16)));
    }
}
