/*
 * Holds the text and a time in seconds for a tip attached to a question through
 * PlayerState.preQuestionTip; setTip stores the text.
 */
package app.ui;

/**
 * Tip shown before a question. QuestionNavigator.hasPreQuestionTip counts it only when title is
 * non-empty; time starts at 0.
 */
public final class PreQuestionTip
{
    public String title;
    public int time;
    
    public PreQuestionTip()
    {
        // hasPreQuestionTip calls title.length(), so any tip attached to a question needs setTip
        // called with a non-null value.
        title = null;
        time = 0;
    }
    
    public final int getAnswerTimeInSeconds()
    {
        return time;
    }
    
    public final void setAnswerTimeInSeconds(int time)
    {
        this.time = time;
    }
    
    public final void setTip(String title)
    {
        this.title = title;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("PreQuestionTip [");
        buf.append("title=");
        buf.append(title);
        buf.append(", time=");
        buf.append(time);
        buf.append("]");
        
        return buf.toString();
    }
}
