/*
 * One key and text pair read by LiteralsHandler and put into Input's lookup table.
 */
package app.ui;

public final class LiteralEntry 
{
    public String key;
    public String value;
    
    public LiteralEntry() 
    {
    }
}
