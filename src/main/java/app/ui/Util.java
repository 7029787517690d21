/*
 * Holds static helpers for the UI code: splitting and replacing text, reading resource bytes with
 * retries or as lines, scaling images, and XTEA encryption of byte arrays. encrypt zero-pads its
 * input to whole 8-byte blocks and runs each block through xteaBlock. decrypt runs each full block
 * back through xteaBlock with the decrypting flag set. readLines reuses replace to turn each '^'
 * into a line break.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Util {
	// XTEA key
	private static int[] keys = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

	/**
	 * Splits at every separator and turns each empty piece into null, so "a,,b" with ',' gives
	 * {"a", null, "b"} and "" gives {null}; the result has one more entry than there are
	 * separators.
	 */
	public static String[] split(String text, char separator) {
		Vector vector = new Vector();
		int lastIndex = 0;
		int index = text.indexOf(separator);
		while (index >= 0) {
			String str = text.substring(lastIndex, index);
			if (str.equals("")) {
				str = null;
			}
			vector.addElement(str);
			lastIndex = index + 1; // We need to move the index one character ahead of the last separator, so we don't keep finding the same separator
			index = text.indexOf(separator, lastIndex);
		}
		String last = text.substring(lastIndex, text.length());
		if (last.equals("")) {
			last = null;
		}
		vector.addElement(last);
		String[] array = new String[vector.size()];
		for (int b = 0; b < array.length; ++b) {
			array[b] = (String) vector.elementAt(b);
		}
		return array;
	}

	/**
	 * Tries up to 10 reads, collecting garbage and pausing 50 ms after each failure, Errors
	 * included; returns null if all ten fail.
	 */
	public static final byte[] loadWithRetry(String fileName) {
		byte[] data = null;
		for (int i = 0; i < 10; ++i) {
			try {
				data = ResourceLoader.getInstance().readBytes(fileName);
				break;
			} catch (Error | Exception error) {
				Util.pauseGc();
			}
		}
		return data;
	}

	private static void pauseGc()
	{
		System.gc();
		try {
			Thread.sleep(50);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the text before each match plus the replacement, then cuts str after the match;
	 * replace("a^b", "^", "\n") appends "a\n", leaves "b", and returns "a\nb". An empty str or
	 * substring comes back unchanged.
	 */
	public static final String replace(String str, String substring, String replacement) {
		if (str.length() == 0) {
			return str;
		}
		int n = substring.length();
		if (n == 0) {
			return str;
		}
		StringBuffer buffer = new StringBuffer();
		int i = str.indexOf(substring);
		while (i != -1) {
			if (i != 0) {
				buffer.append(str.substring(0, i - n + substring.length()) + replacement);
			} else {
				buffer.append(replacement);
			}
			str = str.substring(i + n);
			i = str.indexOf(substring);
		}
		buffer.append(str);
		return buffer.toString();
	}

	public static final String[] readLines(String fileName) {
		try {
			byte[] file = ResourceLoader.getInstance().readBytes(fileName);
			Vector vector = new Vector();
			ByteArrayInputStream inputStream = new ByteArrayInputStream(file);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Byte 10 ends a line, and each line's bytes are decoded as UTF-8 only once the line
			// is complete, so multi-byte characters are not split.
			for (int byteNum = inputStream.read(); byteNum != -1; byteNum = inputStream.read()) {
				if (byteNum != 10) {
					outputStream.write(byteNum);
				}
				if (byteNum == 10) {
					vector.addElement(new String(outputStream.toByteArray(), "UTF-8"));
					outputStream.reset();
				}
			}
			String[] strings = new String[vector.size()];
			for (int b = 0; b < vector.size(); ++b) {
				strings[b] = (String) vector.elementAt(b);
				strings[b] = Util.replace(strings[b], "^", "\n");
				if (strings[b].endsWith("\r")) {
					strings[b] = strings[b].substring(0, strings[b].length() - 1);
				}
			}
			return strings;
		} catch (Exception e) {
			return null;
		}
	}

	public static final byte[] encrypt(byte[] data) {
		// Rounds the length up to whole blocks: 13 bytes gives 1 block and a remainder of 5, so 2
		// blocks and a 16-byte result, with 3 zero bytes of padding after the data.
		int blockCount = data.length / 8;
		int remainder = data.length % 8;
		if (remainder > 0) {
			++blockCount;
		}
		byte[] padded = new byte[8 * blockCount];
		byte[] result = new byte[padded.length];
		System.arraycopy(data, 0, padded, 0, data.length);
		for (int block = 0; block < blockCount; ++block) {
			System.arraycopy(Util.xteaBlock(padded, 8 * block, false), 0, result, 8 * block, 8);
		}
		return result;
	}

	private static byte[] xteaBlock(byte[] data, int offset, boolean decrypting) {
		// Reads two little-endian 32-bit words; the top byte needs no mask because shifting left
		// by 24 drops its sign-extension bits.
		int v0 = (data[offset++] & 0xFF) | (data[offset++] & 0xFF) << 8 | (data[offset++] & 0xFF) << 16 | data[offset++] << 24;
		int v1 = (data[offset++] & 0xFF) | (data[offset++] & 0xFF) << 8 | (data[offset++] & 0xFF) << 16 | data[offset] << 24;
		int rounds = 32;
		if (!decrypting) {
			int sum = 0;
			while (rounds-- > 0) {
				v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ sum + Util.keys[sum & 0x3];
				v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum -= 1640531527) + Util.keys[sum >> 11 & 0x3];
			}
		} else {
			int sum = -957401312;
			while (rounds-- > 0) {
				v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ sum + Util.keys[sum >> 11 & 0x3];
				v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum += 1640531527) + Util.keys[sum & 0x3];
			}
		}
		byte[] out = new byte[8];
		out[0] = (byte) v0;
		out[1] = (byte) (v0 >>> 8);
		out[2] = (byte) (v0 >>> 16);
		out[3] = (byte) (v0 >> 24);
		out[4] = (byte) v1;
		out[5] = (byte) (v1 >>> 8);
		out[6] = (byte) (v1 >>> 16);
		out[7] = (byte) (v1 >> 24);
		return out;
	}

	public static byte[] decrypt(byte[] data) {
		byte[] result = new byte[data.length];
		// Only whole 8-byte blocks are decrypted; encrypt output is a multiple of 8, and its
		// padding comes back as trailing bytes after the data.
		int blockCount = data.length / 8;
		for (int i = 0; i < blockCount; ++i) {
			System.arraycopy(Util.xteaBlock(data, 8 * i, true), 0, result, 8 * i, 8);
		}
		return result;
	}

	/**
	 * Nearest-neighbour scaling: each output row copies source row y * srcHeight / height, and
	 * each output pixel copies source column j * srcWidth / width, so halving a 100-pixel width
	 * reads columns 0, 2, 4 and so on.
	 */
	public static Image scale(Image image, int width, int height) {
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int[] rgbData = new int[srcWidth];
		int[] scaledPixels = new int[width * height];
		for (int y = 0; y < height; ++y) {
			image.getRGB(rgbData, 0, srcWidth, 0, y * srcHeight / height, srcWidth, 1);
			for (int j = 0; j < width; j++) {
				scaledPixels[width * y + j] = rgbData[j * srcWidth / width];
			}
		}
		Image scaledImage = Image.createRGBImage(scaledPixels, width, height, true);
		return scaledImage;
	}

	/**
	 * A null first argument gives false rather than an exception.
	 */
	public static boolean equalsIgnoreCase(String obj1, String obj2) {
		if (obj1 != null) {
			return obj1.equalsIgnoreCase(obj2);
		}
		return false;
	}
}
