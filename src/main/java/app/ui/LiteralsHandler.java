/*
 * Collects LiteralEntry objects from a literal XML document as parser callbacks arrive: a literal
 * start tag opens an entry keyed by its key attribute, the next text callback sets its value, and
 * the end tag appends it to literals.
 */
package app.ui;

import java.util.Vector;

public final class LiteralsHandler extends SaxHandler
{
    public Vector literals;
    private LiteralEntry currentLiteral;
    private boolean readingText;
    
    public LiteralsHandler()
    {
        literals = new Vector();
        currentLiteral = null;
        readingText = false;
    }
    
    public final void startElement(String name, XmlAttributes attrib)
    {
        try
        {
            //a literal element starts a new entry; its text follows
            if(name.equals("literal"))
            {
                
                readingText = true;
                
                currentLiteral = new LiteralEntry();
                currentLiteral.key = attrib.getValue("key");
            }
        }
        catch(Exception e)
        {
            
        }
    }
    
    public final void endElement(String name)
    {
        //if is literal element, add it to literals vector
        if(name.equals("literal") && currentLiteral!=null)
        {
            literals.addElement(currentLiteral);
        }
    }
    
    public final void characters(char ch[], int start, int length)
    {
        if(readingText)
        {
            // Cleared at once, so only the first text chunk after the start tag is kept and text
            // between elements is ignored.
            readingText = false;
            if(currentLiteral!=null)
            {
                currentLiteral.value = new String(ch,start,length);
            }
        }
        
    }	
}
