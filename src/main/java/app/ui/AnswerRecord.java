/*
 * Describes one selectable answer of a choice question: the text and image to show, the value it
 * stands for, a tip, and the key that QuestionNavigator.advance uses to pick the next question.
 * Its setters only store what they are given.
 */
package app.ui;

public final class AnswerRecord
{
    public String image;
    public String title;
    public String value;
    public String tip;
    /**
     * Null means move to the next question in order; "result", in any case, means no further
     * question; any other value is matched against PlayerState.key.
     */
    public String nextQuestionKey;
    
    public AnswerRecord(){}
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final void setValue(String value)
    {
        this.value = value;
    }
    
    public final void setImage(String image)
    {
        this.image = image;
    }
    
    public final void setNextQuestionKey(String nextQuestionKey)
    {
        this.nextQuestionKey = nextQuestionKey;
    }
    
    public final void setTip(String tip)
    {
        this.tip = tip;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Choice [");
        buf.append("title=");
        buf.append(this.title);
        buf.append(", value=");
        buf.append(this.value);
        buf.append(", tip=");
        buf.append(this.tip);
        buf.append(", nextQuestionKey=");
        buf.append(nextQuestionKey);
        buf.append(", image=");
        buf.append(image);
        buf.append("]");
        
        return buf.toString();
    }
}
