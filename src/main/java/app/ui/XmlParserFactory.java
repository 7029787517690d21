/*
 * Hands out a new XmlParser on each call; XmlParser keeps no fields, so parsers share nothing.
 */
package app.ui;

public final class XmlParserFactory {

	public XmlParser newParser() {
		return new XmlParser();
	}
}
