/*
 * Holds a choice question tagged CHOICE_BUTTON_IMAGE; Input.isFinished and
 * QuestionNavigator.advance find it by that type code and cast to this class, so the code set in
 * the constructor must stay in step with those switches.
 */
package app.ui;

import java.util.Vector;

/**
 * Choice question shown as image buttons. choices holds AnswerRecord entries;
 * QuestionNavigator.advance follows the nextQuestionKey of selectedChoice.
 */
public final class ChoiceButtonImageQuestion extends PlayerState
{
    
    public Vector choices;
    /**
     * Null until an answer is chosen; advance then falls back to the next question in order.
     */
    public AnswerRecord selectedChoice;
    
    public ChoiceButtonImageQuestion()
    {
        super.type = new PlayMode(PlayerState.CHOICE_BUTTON_IMAGE);
    }
    
    public final void setChoices(Vector choices)
    {
        this.choices = choices;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("ChoiceButtonImageQuestion [");
        buf.append("choices=");
        buf.append(this.choices);
        buf.append(", selectedValue=");
        buf.append(this.selectedChoice);
        buf.append(", remainingBonus=");
        buf.append(0.0);
        buf.append("]");
        
        return buf.toString();
    }
}
