/*
 * Feeds hand-written survey XML to SurveyParser through XmlParserFactory's parser and checks what
 * lands in the question objects: the class and type code for each question type, attributes and
 * nested tips, image names, picker options and ranges, the unit filter, and the answer time placed
 * into pre-question tips. The last test reads result literals from the loaded config for each
 * language.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

import z.movisol.Mid;

public class SurveyParserTest {

    /**
     * Wraps the question elements in a survey root; metric is the unit setting the handler filters
     * by, and the parsed questions are read back from its questions field.
     */
    private static Vector parse(String questions, boolean metric) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<survey>\n" + questions + "</survey>";
        SurveyParser handler = new SurveyParser(metric);
        new XmlParserFactory().newParser().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
        return handler.questions;
    }

    private static AnswerRecord choice(Vector choices, int index) {
        return (AnswerRecord) choices.elementAt(index);
    }

    @Test
    public void allSevenTypesLandWhereTheFileSays() throws Exception {
        // Type names match regardless of case, as Choice and choicebuttonimage show; mandatory is
        // true for Yes and false for false.
        Vector q = parse(
              "<question type=\"Choice\" key=\"q1\" title=\"Exercise?\" category=\"health\" mandatory=\"Yes\" answerTime=\"30\" background=\"Sky.PNG\">\n"
            + " <questionTip>Any activity counts.</questionTip>\n"
            + " <choice title=\"Never\" value=\"0\">\n  <tip>Walk a bit.</tip>\n </choice>\n"
            + " <choice title=\"Daily\" value=\"10\" nextQuestionKey=\"q3\"><tip>Keep it up &amp; stay well.</tip></choice>\n"
            + "</question>\n"
            + "<question type=\"choicebuttonimage\" key=\"q2\" title=\"Fruit?\" answerTime=\"20\">\n"
            + " <choice title=\"Apple\" value=\"1\" image=\"Apple.png\"><tip>Crisp.</tip></choice>\n"
            + "</question>\n"
            + "<question type=\"choiceimage\" key=\"q3\" title=\"Picture?\" image=\"Picture1.png\">\n"
            + " <choice title=\"A dog\" value=\"0\" image=\"dog.png\" nextQuestionKey=\"result\"><tip>Not quite.</tip></choice>\n"
            + "</question>\n"
            + "<question type=\"choiceimagescroll\" key=\"q4\" title=\"Landscape?\" image=\"landscape.png\" answerTime=\"20\">\n"
            + " <choice title=\"Sea\" value=\"2\"/>\n <choice title=\"Hills\" value=\"3\"/>\n"
            + "</question>\n"
            + "<question type=\"text\" key=\"q5\" title=\"Food?\" answerTime=\"45\"><questionTip>Thanks.</questionTip></question>\n"
            + "<question type=\"date\" key=\"q6\" title=\"Born?\" mandatory=\"false\"><questionTip>Private.</questionTip></question>\n"
            + "<question type=\"choicepicker\" key=\"q7\" title=\"Height?\" filter=\"usesMetricSystem=NO\">\n"
            + " <options title=\"Height\" width=\"60\" style=\"number\" defaultValue=\"0\">\n"
            + "  <option title=\"Under 1 m\" value=\"0\"/>\n  <option title=\"Over 2 m\" value=\"1\"/>\n"
            + "  <range from=\"100\" to=\"200\" interval=\"5\" decimaldigits=\"1\"/>\n"
            + " </options>\n"
            + "</question>\n", false);
        // All seven are kept: the picker's filter asks for the non-metric setting, which this
        // parse uses.
        assertEquals(7, q.size());

        Answer q1 = (Answer) q.elementAt(0);
        assertEquals("q1", q1.key);
        assertEquals("Exercise?", q1.title);
        assertEquals("health", q1.category);
        assertTrue(q1.mandatory);
        assertEquals(30, q1.answerTime);
        // Sky.PNG comes back as sky: image names are stored lowercased and without their
        // extension, as with Apple.png and dog.png below.
        assertEquals("sky", q1.background);
        assertEquals("Any activity counts.", q1.questionTip);
        assertEquals(2, q1.choices.size());
        assertEquals("Never", choice(q1.choices, 0).title);
        assertEquals("0", choice(q1.choices, 0).value);
        // The whitespace around the tip element stays out of the tip text.
        assertEquals("Walk a bit.", choice(q1.choices, 0).tip);
        // A choice without nextQuestionKey leaves it null.
        assertNull(choice(q1.choices, 0).nextQuestionKey);
        // The &amp; entity comes back as a plain ampersand.
        assertEquals("Keep it up & stay well.", choice(q1.choices, 1).tip);
        assertEquals("q3", choice(q1.choices, 1).nextQuestionKey);

        ChoiceButtonImageQuestion q2 = (ChoiceButtonImageQuestion) q.elementAt(1);
        assertEquals(20, q2.answerTime);
        assertEquals("apple", choice(q2.choices, 0).image);
        assertEquals("Crisp.", choice(q2.choices, 0).tip);

        ChoiceImageQuestion q3 = (ChoiceImageQuestion) q.elementAt(2);
        assertEquals("picture1", q3.image);
        assertEquals("dog", choice(q3.choices, 0).image);
        // The key result is kept just as written.
        assertEquals("result", choice(q3.choices, 0).nextQuestionKey);

        ChoiceImageScrollQuestion q4 = (ChoiceImageScrollQuestion) q.elementAt(3);
        assertEquals("landscape", q4.image);
        // Without an answerTime attribute the time is -1.
        assertEquals(-1, q4.answerTime);
        assertEquals(2, q4.choices.size());
        // Self-closing choices with no tip are still added, in file order.
        assertEquals("3", choice(q4.choices, 1).value);

        // A text question takes its answerTime and questionTip like a choice question.
        TextQuestion q5 = (TextQuestion) q.elementAt(4);
        assertEquals(45, q5.answerTime);
        assertEquals("Thanks.", q5.questionTip);

        DateQuestion q6 = (DateQuestion) q.elementAt(5);
        assertEquals("Born?", q6.title);
        assertFalse(q6.mandatory);
        assertEquals("Private.", q6.questionTip);

        ChoicePickerQuestion q7 = (ChoicePickerQuestion) q.elementAt(6);
        assertEquals(1, q7.pickers.size());
        ChoicePickerOptions picker = (ChoicePickerOptions) q7.pickers.elementAt(0);
        assertEquals("Height", picker.title);
        assertEquals(60, picker.width);
        assertEquals("number", picker.style);
        // Within options, defaultValue stays a string, while each option's value is parsed to an
        // int.
        assertEquals("0", picker.defaultValue);
        assertEquals(2, picker.options.size());
        PickerOption option = (PickerOption) picker.options.elementAt(1);
        assertEquals("Over 2 m", option.title);
        assertEquals(1, option.value);
        assertEquals(100, picker.range.from);
        assertEquals(200, picker.range.to);
        assertEquals(5, picker.range.interval);
        // The range reads from, to, interval, and the decimaldigits attribute into decimalDigits.
        assertEquals(1, picker.range.decimalDigits);

        // The type codes are checked in the order the questions appear in the XML.
        byte[] codes = { PlayerState.CHOICE, PlayerState.CHOICE_BUTTON_IMAGE, PlayerState.CHOICE_IMAGE,
                PlayerState.CHOICE_IMAGE_SCROLL, PlayerState.TEXT_ENTRY, PlayerState.DATE_ENTRY, PlayerState.PICKER };
        for (int i = 0; i < codes.length; i++)
            assertEquals(codes[i], ((PlayerState) q.elementAt(i)).type.typeCode);
    }

    @Test
    public void eachOptionsElementKeepsItsOwnOptions() throws Exception {
        // Two options elements on one picker: the second must start its own option list rather
        // than add to the first.
        Vector q = parse("<question type=\"choicepicker\" key=\"p\" title=\"Size?\">\n"
            + " <options title=\"m\"><option title=\"1\" value=\"1\"/><option title=\"2\" value=\"2\"/></options>\n"
            + " <options title=\"cm\"><option title=\"50\" value=\"50\"/></options>\n"
            + "</question>\n", false);
        Vector pickers = ((ChoicePickerQuestion) q.elementAt(0)).pickers;
        assertEquals(2, ((ChoicePickerOptions) pickers.elementAt(0)).options.size());
        Vector second = ((ChoicePickerOptions) pickers.elementAt(1)).options;
        assertEquals(1, second.size());
        assertEquals("50", ((PickerOption) second.elementAt(0)).title);
    }

    @Test
    public void metricFilterKeepsOnlyThePickerForTheUnitSetting() throws Exception {
        String pickers = "<question type=\"choicepicker\" key=\"yes\" title=\"cm\" filter=\"usesMetricSystem=YES\"/>\n"
            + "<question type=\"choicepicker\" key=\"no\" title=\"in\" filter=\"usesMetricSystem=NO\"/>\n"
            + "<question type=\"choicepicker\" key=\"other\" title=\"x\" filter=\"usesMetricSystem=yes\"/>\n"
            + "<question type=\"choicepicker\" key=\"all\" title=\"kg\"/>\n"
            + "<question type=\"text\" key=\"text\" title=\"t\" filter=\"usesMetricSystem=NO\"/>\n";
        // Non-metric keeps the NO picker and metric the YES one; lowercase yes matches neither, a
        // picker without a filter stays in both, and the text question stays in both despite its
        // filter, so only pickers are filtered.
        String[][] kept = { { "no", "all", "text" }, { "yes", "all", "text" } };
        for (int m = 0; m < 2; m++) {
            Vector q = parse(pickers, m == 1);
            assertEquals(kept[m].length, q.size());
            for (int i = 0; i < kept[m].length; i++)
                assertEquals(kept[m][i], ((PlayerState) q.elementAt(i)).key);
        }
    }

    @Test
    public void preQuestionTipShowsTheQuestionsAnswerTime() throws Exception {
        Vector q = parse(
              "<question type=\"choice\" key=\"a\" title=\"A\" answerTime=\"30\"><preQuestionTip>You have [[AnswerTime]] seconds.</preQuestionTip></question>\n"
            + "<question type=\"date\" key=\"b\" title=\"B\" answerTime=\"30\"><preQuestionTip>[[AnswerTime]]</preQuestionTip></question>\n"
            + "<question type=\"text\" key=\"c\" title=\"C\" answerTime=\"30\"><questionTip>No card.</questionTip></question>\n", false);
        // [[AnswerTime]] in the card text becomes the question's answerTime, here 30, which the
        // card also keeps as its time.
        PreQuestionTip tip = ((PlayerState) q.elementAt(0)).preQuestionTip;
        assertEquals("You have 30 seconds.", tip.title);
        assertEquals(30, tip.time);
        // On the date question the placeholder reads -1 although its answerTime attribute is 30.
        assertEquals("-1", ((PlayerState) q.elementAt(1)).preQuestionTip.title);
        // A questionTip alone builds no card.
        assertNull(((PlayerState) q.elementAt(2)).preQuestionTip);
    }

    @Test
    public void literalsFollowTheLanguageAndUnknownKeysGiveNull() {
        Input input = Input.getInstance();
        // Mid.lang chooses which language's literals loadConfig loads: 0 gives English, 1 French.
        Mid.lang = 0;
        input.loadConfig();
        input.setLanguage("en");
        assertEquals("Full of energy!", input.getLiteral("R1Title"));
        assertEquals("Time for a change", input.getLiteral("R3Title"));
        // A key missing from the literals gives null.
        assertNull(input.getLiteral("R4Title"));
        // Changing Mid.lang takes effect on the next loadConfig, with no further setLanguage call.
        Mid.lang = 1;
        input.loadConfig();
        assertEquals("En pleine forme !", input.getLiteral("R1Title"));
    }
}
