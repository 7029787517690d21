/*
 * Describes a numeric picker range by start, end, step and a count of decimal digits; the setters
 * store values as given and toString prints all four.
 */
package app.ui;

public final class RangeOption
{
    public int from;
    public int to;
    public int interval;
    public int decimalDigits;
    
    public RangeOption()
    {
    }
    
    public final void setFrom(int from)
    {
        this.from = from;
    }
    
    public final void setTo(int to)
    {
        this.to = to;
    }
    
    public final void setInterval(int interval)
    {
        this.interval = interval;
    }
    
    public final void setDecimalDigits(int decimalDigits)
    {
        this.decimalDigits = decimalDigits;
    }
    
    public final String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Range [");
        buf.append("from=");
        buf.append(this.from);
        buf.append(", to=");
        buf.append(this.to);
        buf.append(", interval=");
        buf.append(this.interval);
        buf.append(", decimalDigits=");
        buf.append(this.decimalDigits);
        buf.append("]");
        
        return buf.toString();
    }
}
