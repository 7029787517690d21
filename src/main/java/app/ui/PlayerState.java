/*
 * Carries the fields common to every question: text, key, category, filter, tips, background, a
 * per-question time and answer flags. A subclass constructor runs after this one and sets type; a
 * bare PlayerState keeps type null. answered and loaded are cleared again by Input.reset, and
 * answerTime reads -1 until set.
 */
package app.ui;

/**
 * Base of all question types. Each subclass sets type in its constructor, and Input and
 * QuestionNavigator cast by type.typeCode, so the code must match the subclass.
 */
public class PlayerState
{
    
    /**
     * Codes run 0 and 2 through 7; PlayMode rejects any other value, including 1.
     */
    public static final byte DATE_ENTRY = (byte)2;
    public static final byte PICKER = (byte)3;
    public static final byte CHOICE_BUTTON_IMAGE = (byte)4;
    public static final byte TEXT_ENTRY = (byte)5;
    public static final byte CHOICE_IMAGE = (byte)6;
    public static final byte CHOICE_IMAGE_SCROLL = (byte)7;
    public static final byte CHOICE = (byte)0;
    
    /**
     * QuestionNavigator.advance matches this key, ignoring case, against
     * AnswerRecord.nextQuestionKey.
     */
    public String key;
    /**
     * shuffleQuestions never draws a question whose title is null.
     */
    public String title;
    public String questionTip;
    public PlayMode type;
    public boolean mandatory;
    public String category;
    public String filter;
    /**
     * May be null; QuestionNavigator.hasPreQuestionTip checks for that before reading its title.
     */
    public PreQuestionTip preQuestionTip;
    public String background;
    
    public boolean answered;
    /**
     * Only set to false and printed by toString.
     */
    private boolean tipVisible;
    
    /**
     * Starts at -1; getAnswerTimeInSeconds returns it unchanged.
     */
    public int answerTime;
    
    public boolean loaded;
    
    /**
     * Also prints a line to standard output on every call, including from this constructor and
     * Input.reset.
     */
    public final void setAnswered(boolean value)
    {
        System.out.println("Answered1");
        this.answered = value;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final void setCategory(String category)
    {
        this.category = category;
    }
    
    public final void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }
    
    public final void setQuestionKey(String key)
    {
        this.key = key;
    }
    
    public final int getAnswerTimeInSeconds()
    {
        return answerTime;
    }
    
    public final void setAnswerTimeInSeconds(int answerTime)
    {
        this.answerTime = answerTime;
    }
    
    public final String getFilter()
    {
        return filter;
    }
    
    public final void setFilter(String filter)
    {
        this.filter = filter;
    }
    
    public final void setQuestionTip(String questionTip)
    {
        this.questionTip = questionTip;
    }
    
    public final void setPreQuestionTip(PreQuestionTip preQuestionTip)
    {
        this.preQuestionTip = preQuestionTip;
    }
    
    public final void setBackground(String background)
    {
        this.background = background;
    }
    
    /**
     * filter, tipVisible, loaded and answerTime get explicit starting values; type is left for the
     * subclass.
     */
    public PlayerState()
    {
        filter = null;
        setAnswered(false);
        tipVisible = false;
        loaded = false;
        answerTime = -1;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Question [");
        buf.append("title=");
        buf.append(this.title);
        buf.append(", type=");
        // PlayMode has no toString of its own, so this prints Object's default form of class name
        // and hash.
        buf.append(this.type);
        buf.append(", mandatory=");
        buf.append(this.mandatory);
        buf.append(", category=");
        buf.append(this.category);
        buf.append(", questionTip=");
        buf.append(this.questionTip);
        buf.append(", preQuestionTip=");
        buf.append(this.preQuestionTip);
        buf.append(", isAnswered=");
        buf.append(this.answered);
        buf.append(", isTipVisible=");
        buf.append(this.tipVisible);
        buf.append(", previousQuestionIndex=");
        // previousQuestionIndex is always printed as 0; no field backs it.
        buf.append(0);
        buf.append(", answerTime=");
        buf.append(this.answerTime);
        buf.append(", isLoaded=");
        buf.append(this.loaded);
        buf.append(", key=");
        buf.append(key);
        buf.append(", filter=");
        buf.append(filter);
        buf.append("]");
        
        return buf.toString();
    }
    
}
