/*
 * Pairs a display title with an integer value for a picker; it has setters and a toString that
 * prints both, and does no checking.
 */
package app.ui;

public final class PickerOption
{
    public String title;
    public int value;
    
    public PickerOption()
    {
    }
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final void setValue(int value)
    {
        this.value = value;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Option [");
        buf.append("title=");
        buf.append(this.title);
        buf.append(", value=");
        buf.append(this.value);
        buf.append("]");
        
        return buf.toString();
    }
}
