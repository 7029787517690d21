package app.ui;

import java.util.Vector;

/**
 * Text helpers for the XML handlers and the key queue (CLDC has no String.split).
 */
public final class TextUtil {

	/**
	 * False for null; true for "true" or "yes" in any case.
	 */
	public static boolean parseBoolean(String value) {
		return value != null && (Util.equalsIgnoreCase(value, "true") || Util.equalsIgnoreCase(value, "yes"));
	}

	/**
	 * Pieces of text around each literal occurrence of separator; [text] when it does not occur.
	 */
	public static Vector split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int index;
		while ((index = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, index));
			start = index + separator.length();
		}
		// The tail is always added, so n separators give n+1 parts. Example: split("a^^b", "^")
		// gives "a", "" and "b".
		parts.addElement(text.substring(start));
		return parts;
	}

	/**
	 * Queue character for a non-digit key: '\0' left soft, '\1' right soft, '\2' fire, '\3' left,
	 * '\4' right, '\5' up, '\6' down; '\b' for any other key.
	 */
	public static char charForKey(int keyCode) {
		// The same codes as Emulator's key constants; ChoiceListView's onKey treats '\5' as up and
		// '\6' as down.
		switch (keyCode) {
			case -6: return '\0';
			case -7: return '\1';
			case -5: return '\2';
			case -3: return '\3';
			case -4: return '\4';
			case -1: return '\5';
			case -2: return '\6';
			default: return '\b';
		}
	}
}
