package app.ui;

/**
 * Element callbacks that XmlParser makes while it reads a document, in document order.
 */
public abstract class SaxHandler {

	public SaxHandler() {
	}

	/**
	 * The attributes object is reused for every tag; read any values needed later during this
	 * call.
	 */
	public abstract void startElement(String name, XmlAttributes attributes);

	public abstract void endElement(String name);

	/**
	 * One whole text node, whitespace between tags included, in a fresh array from index 0.
	 */
	public abstract void characters(char[] buf, int offset, int len);
}
