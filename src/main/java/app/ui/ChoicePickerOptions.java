/*
 * Configures one picker inside a ChoicePickerQuestion: a title, width, style name, default value,
 * and either a list of options or a numeric range. selectedValue holds the pick and is cleared to
 * null by Input.reset; toString leaves out options and selectedValue.
 */
package app.ui;

import java.util.Vector;

public final class ChoicePickerOptions
{
    public String title;
    public int width;
    public String style;
    public String defaultValue;
    /**
     * Set directly rather than through a setter; null means nothing picked yet.
     */
    public String selectedValue;
    public Vector options;
    /**
     * Stays null unless setRangeOption is called.
     */
    public RangeOption range;
    
    public ChoicePickerOptions()
    {
    }
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
    
    public final void setWidth(int width)
    {
        this.width = width;
    }
    
    public final void setStyle(String style)
    {
        this.style = style;
    }
    
    public final void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }
    
    public final void setOptions(Vector options)
    {
        this.options = options;
    }
    
    public final void setRangeOption(RangeOption range)
    {
        this.range = range;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Picker [");
        buf.append("title=");
        buf.append(this.title);
        buf.append(", width=");
        buf.append(this.width);
        buf.append(", style=");
        buf.append(this.style);
        buf.append(", defaultValue=");
        buf.append(this.defaultValue);
        buf.append(", range=");
        buf.append(this.range);
        buf.append("]");
        
        return buf.toString();
    }
}
