/*
 * Streams a document through a StAX reader and replays its start tags, end tags and text to a
 * SaxHandler in document order. One XmlAttributes object wraps the reader for the whole parse, so
 * it reads whatever start tag the reader is on and is only meaningful inside startElement.
 */
package app.ui;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a document with the StAX reader and hands its elements and coalesced text nodes to a
 * SaxHandler.
 */
public final class XmlParser {

	public void parse(InputStream in, SaxHandler handler) throws Exception {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Coalescing joins adjacent character and CDATA runs, so each text node reaches characters
		// in one call.
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		XMLStreamReader reader = factory.createXMLStreamReader(in);
		XmlAttributes attributes = new XmlAttributes(reader);
		try {
			while (reader.hasNext()) {
				switch (reader.next()) {
					case XMLStreamConstants.START_ELEMENT:
						handler.startElement(reader.getLocalName(), attributes);
						break;
					case XMLStreamConstants.END_ELEMENT:
						handler.endElement(reader.getLocalName());
						break;
					case XMLStreamConstants.CHARACTERS:
					case XMLStreamConstants.CDATA:
					case XMLStreamConstants.SPACE:
						// Each text node gets a new array, always passed from offset 0 with its
						// full length.
						char[] text = reader.getText().toCharArray();
						handler.characters(text, 0, text.length);
						break;
				}
			}
		} finally {
			// Runs even when a handler throws.
			reader.close();
		}
	}
}
