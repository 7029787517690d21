/*
 * Holds a PICKER question; Input.reset casts each entry of pickers to ChoicePickerOptions, so it
 * must be non-null.
 */
package app.ui;

import java.util.Vector;

public final class ChoicePickerQuestion extends PlayerState
{
    public Vector pickers;
    
    public ChoicePickerQuestion()
    {
        super.type = new PlayMode(PlayerState.PICKER);
    }
    
    public final void setChoicePickerOptions(Vector pickers)
    {
        this.pickers = pickers;
    }
}
