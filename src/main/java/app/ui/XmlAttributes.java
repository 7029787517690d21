package app.ui;

import javax.xml.stream.XMLStreamReader;

/**
 * Attributes of the start tag that XmlParser is reporting; valid only during startElement.
 */
public final class XmlAttributes {

	private final XMLStreamReader reader;

	XmlAttributes(XMLStreamReader reader) {
		this.reader = reader;
	}

	/**
	 * Returns null when the attribute is absent.
	 */
	public String getValue(String name) {
		// A null namespace URI matches the attribute by local name alone.
		return reader.getAttributeValue(null, name);
	}
}
