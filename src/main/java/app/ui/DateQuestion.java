/*
 * A DATE_ENTRY question; date is null until answered, and Input.reset clears it.
 */
package app.ui;

import java.util.Date;

public final class DateQuestion extends PlayerState
{
    public Date date;
    
    public DateQuestion()
    {
        super.type = new PlayMode(PlayerState.DATE_ENTRY);
    }
}
