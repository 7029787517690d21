/*
 * Holds one choice question of type CHOICE: the constructor fixes the type code, setChoices stores
 * the given vector of AnswerRecord entries by reference, and toString reports the choices, the
 * selection and fixed time values.
 */
package app.ui;

import java.util.Vector;

/**
 * Plain choice question. Input.isFinished and QuestionNavigator.advance read choices and
 * selectedChoice. remainingBonus starts at 0.0 and is read only by toString.
 */
public final class Answer extends PlayerState
{
    public Vector choices;
    public AnswerRecord selectedChoice;
    private double remainingBonus;
    
    public Answer()
    {
        super.type = new PlayMode(PlayerState.CHOICE);
        remainingBonus = 0.0;
    }
    
    
    public final void setChoices(Vector choices)
    {
        this.choices = choices;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("ChoiceQuestion [");
        buf.append("choices=");
        buf.append(this.choices);
        buf.append(", selectedValue=");
        buf.append(this.selectedChoice);
        buf.append(", remainingTime=");
        // remainingTime is always reported as the constant 0.0; no field backs it.
        buf.append(0.0);
        buf.append(", remainingBonus=");
        buf.append(this.remainingBonus);
        buf.append("]");
        
        return buf.toString();
    }
}
