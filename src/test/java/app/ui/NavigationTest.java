/*
 * Unit tests of the quiz session (Input) and QuestionNavigator, with the English config. reset
 * draws 16 distinct questions from the survey, or all of them when there are fewer. advance
 * follows each choice's next-question key, goBack retraces the history, and isFinished has two
 * ways to become true.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import z.movisol.Mid;

public class NavigationTest {

    private Input session;
    private QuestionNavigator nav;

    /**
     * Input.getInstance is shared by every test, so each one reloads the config and resets the
     * session before making a new navigator.
     */
    @Before
    public void load() {
        Mid.lang = 0;
        session = Input.getInstance();
        session.loadConfig();
        session.reset();
        nav = new QuestionNavigator();
    }

    private Answer question(int index) {
        return (Answer) session.getQuestions().elementAt(index);
    }

    /**
     * A bare AnswerRecord whose only set field is the key of the question it leads to.
     */
    private static AnswerRecord choice(String nextQuestionKey) {
        AnswerRecord record = new AnswerRecord();
        record.nextQuestionKey = nextQuestionKey;
        return record;
    }

    @Test
    public void resetDrawsSixteenDistinctTitledQuestionsOfTheSurvey() throws Exception {
        Vector questions = session.getQuestions();
        Field field = Input.class.getDeclaredField("configQuestions");
        field.setAccessible(true);
        // configQuestions is private and holds the whole survey the drawn questions come from.
        Vector survey = (Vector) field.get(session);
        assertEquals(16, questions.size());
        Hashtable keys = new Hashtable();
        for (int i = 0; i < questions.size(); i++) {
            PlayerState q = (PlayerState) questions.elementAt(i);
            assertNotNull(q.title);
            assertTrue(q.key, survey.contains(q));
            // Hashtable.put returns the previous value, so a non-null result means a key was drawn
            // twice.
            assertTrue("drawn twice: " + q.key, keys.put(q.key, q) == null);
        }
        assertEquals(1, session.getStep());
        // After reset the step counter is 1 and the history holds only index 0.
        assertEquals(0, session.peekHistory().intValue());
    }

    @Test
    public void aSurveyOfFewerThanSixteenIsDrawnWhole() throws Exception {
        Field field = Input.class.getDeclaredField("configQuestions");
        field.setAccessible(true);
        Object survey = field.get(session);
        Vector few = new Vector();
        for (int i = 0; i < 3; i++)
            few.addElement(question(i));
        // The survey is swapped for three questions; finally puts the full one back so later tests
        // see it.
        field.set(session, few);
        try {
            session.reset();
            assertEquals(3, session.getQuestions().size());
            assertTrue(session.getQuestions().contains(few.elementAt(2)));
        } finally {
            field.set(session, survey);
        }
    }

    @Test
    public void advanceFollowsKeysAndGoBackRetraces() {
        String target = question(5).key;
        // The key is given in upper case, so reaching index 5 shows keys match regardless of case.
        question(0).selectedChoice = choice(target.toUpperCase());
        assertTrue(nav.advance());
        assertEquals(5, session.peekHistory().intValue());
        // A choice with no next key moves to the following index, 6; the step counter has counted
        // 3 questions.
        question(5).selectedChoice = choice(null);
        assertTrue(nav.advance());
        assertEquals(6, session.peekHistory().intValue());
        assertEquals(3, session.getStep());

        // Both a next key of Result and a key that names no question make advance return false,
        // and neither adds to the history, which stays at 3.
        question(6).selectedChoice = choice("Result");
        assertFalse(nav.advance());
        question(6).selectedChoice = choice("noSuchQuestion");
        assertFalse(nav.advance());
        assertEquals(3, session.getHistory().size());

        // goBack pops the history back through 5 to 0 and the step back to 1; at the first
        // question it returns false.
        assertTrue(nav.goBack());
        assertEquals(5, session.peekHistory().intValue());
        assertTrue(nav.goBack());
        assertEquals(0, session.peekHistory().intValue());
        assertEquals(1, session.getStep());
        assertFalse(nav.goBack());
    }

    @Test
    public void finishedAtTheSixteenthQuestion() {
        // With no choice, each advance moves on by one index, reaching 14 after 14 calls without
        // the session being finished.
        for (int i = 0; i < 14; i++) {
            question(i).selectedChoice = null;
            assertTrue(nav.advance());
        }
        assertFalse(session.isFinished());
        // Reaching index 15, the sixteenth question, makes the session finished, and advance from
        // there returns false.
        assertTrue(nav.advance());
        assertEquals(15, session.peekHistory().intValue());
        assertTrue(session.isFinished());
        assertFalse(nav.advance());
    }

    @Test
    public void finishedWhenEveryChoiceLeadsToResult() {
        Vector choices = new Vector();
        choices.addElement(choice("result"));
        choices.addElement(choice(null));
        // Question 0 is current after reset. With choices leading to result and to nothing,
        // isFinished is false; once the second leads to RESULT as well, every choice ends the quiz
        // and it is true.
        question(0).setChoices(choices);
        assertFalse(session.isFinished());
        ((AnswerRecord) choices.elementAt(1)).nextQuestionKey = "RESULT";
        assertTrue(session.isFinished());
    }
}
