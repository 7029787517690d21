/*
 * Holds a choice question tagged CHOICE_IMAGE plus one image reference kept as a string; the image
 * is only stored and printed here.
 */
package app.ui;

import java.util.Vector;

/**
 * Choice question with a single image. choices holds AnswerRecord entries, and selectedChoice's
 * nextQuestionKey drives QuestionNavigator.advance.
 */
public final class ChoiceImageQuestion extends PlayerState
{
    public Vector choices;
    /**
     * While null, QuestionNavigator.advance finds no key and moves to the next question in order,
     * or fails on the last one.
     */
    public AnswerRecord selectedChoice;
    public String image;
    
    public ChoiceImageQuestion()
    {
        super.type = new PlayMode(PlayerState.CHOICE_IMAGE);
    }
    
    public final void setChoices(Vector choices)
    {
        this.choices = choices;
    }
    
    public final void setImage(String image)
    {
        this.image = image;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("ChoiceImageQuestion [");
        buf.append("choices=");
        buf.append(this.choices);
        buf.append(", selectedValue=");
        buf.append(this.selectedChoice);
        buf.append(", image=");
        buf.append(this.image);
        buf.append("]");
        
        return buf.toString();
    }
}
