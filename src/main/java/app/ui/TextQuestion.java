/*
 * A TEXT_ENTRY question whose typed answer is selectedValue, null until entered and cleared by
 * Input.reset; toString prints only that value, not the inherited fields.
 */
package app.ui;

public final class TextQuestion extends PlayerState
{
    public String selectedValue;
    
    public TextQuestion()
    {
        super.type = new PlayMode(PlayerState.TEXT_ENTRY);
    }

    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("TextQuestion [");
        buf.append("selectedValue=");
        buf.append(this.selectedValue);
        buf.append("]");
        
        return buf.toString();
    }
}
