/*
 * Converts between bytes and standard Base64 text using the 64-symbol table in a. The encoder
 * turns each 3-byte group into 4 symbols, breaks lines every 76 symbols and pads the tail with
 * '='. Both decoders share one path: it strips trailing blanks and padding, skips embedded
 * whitespace, and returns null on any other character.
 */
package com.baidu.frontia.a.e;

import java.io.UnsupportedEncodingException;

public final class b_2 {

	/**
	 * Base64 suport char
	 */
	private static final byte[] a = new byte[] { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E',
			(byte) 'F', (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N',
			(byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W',
			(byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
			(byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o',
			(byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
			(byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6',
			(byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/' };

	/**
	 * Base64 encode
	 * 
	 * @param in
	 *            to encode byty array
	 * @param charset
	 *            Charsetname not null
	 * @return String
	 */
	public static String a(byte[] in, String charset) throws UnsupportedEncodingException {
		int currPos = 0;
		// Sized for 4 symbols per 3 bytes, one newline per 76 symbols and 3 spare bytes for the
		// padded tail; only the first currPos bytes become the string.
		byte[] enc = new byte[(in.length << 2) / 3 + ((((in.length << 2) / 3) / 76) + 3)];
		int fullEnd = in.length - (in.length % 3);
		int lineCount = 0;
		for (int i = 0; i < fullEnd; i += 3) {
			enc[currPos++] = a[(in[i] & 0xff) >> 2];
			enc[currPos++] = a[((in[i] & 3) << 4) | ((in[i + 1] & 0xff) >> 4)];
			enc[currPos++] = a[((in[i + 1] & 0xf) << 2) | ((in[i + 2] & 0xff) >> 6)];
			enc[currPos++] = a[in[i + 2] & 0x3f];
			// Subtracting lineCount leaves earlier newlines out of the count, so a break follows
			// every 76 symbols, that is every 19 groups.
			if (((currPos - lineCount) % 76 == 0) && (!(currPos == 0))) {
				enc[currPos++] = '\n';
				lineCount++;
			}
		}
		// Leftover bytes form a last group: the single byte 0x4D gives 0x4D>>2=19 'T' and
		// (0x4D&3)<<4=16 'Q', then '==' completes 'TQ=='.
		switch (in.length % 3) {
		case 1:
			enc[currPos++] = a[(in[fullEnd] & 0xff) >> 2];
			enc[currPos++] = a[(in[fullEnd] & 3) << 4];
			enc[currPos++] = (byte) '=';
			enc[currPos++] = (byte) '=';
			break;

		case 2:
			enc[currPos++] = a[(in[fullEnd] & 0xff) >> 2];
			enc[currPos++] = a[((in[fullEnd] & 3) << 4) | ((in[fullEnd + 1] & 0xff) >> 4)];
			enc[currPos++] = a[(in[fullEnd + 1] & 0x0f) << 2];
			enc[currPos++] = (byte) '=';
			break;
		default:
			break;
		}
		return new String(enc, 0, currPos, charset);
	}

	/**
	 * Base64 Decode
	 * 
	 * @param in
	 *            to decode byte array
	 * @return byte array
	 */
	public static byte[] a(byte[] in) {
		return a(in, in.length);
	}

	/**
	 * Base64 Decode
	 * 
	 * @param in
	 *            to decode byte array
	 * @param inLen
	 *            int
	 * @return byte array
	 */
	public static byte[] a(byte[] in, int inLen) {
		byte[] out;
		// Upper bound of 3 bytes per 4 input characters; an input shorter than 4 returns an empty
		// array at once.
		int outLen = inLen / 4 * 3;
		if (outLen != 0) {
			out = new byte[outLen];
		} else {
			return new byte[0];
		}
		int pad = 0;
		// Walks back from the end, dropping whitespace and counting each '=' into pad, until a
		// real symbol is reached.
		while (true) {
			int ineffective = in[inLen - 1];
			if ((ineffective == '\n') || (ineffective == '\r') || (ineffective == ' ') || (ineffective == '\t')) {
				inLen--;
			} else {
				if (ineffective == '=') {
					pad++;
					inLen--;
				} else {
					break;
				}
			}
		}
		int z = 0;
		int b = 0;
		int outPos = 0;
		for (int i = 0; i < inLen; i++) {
			int newByte = in[i];
			if ((newByte == '\n') || (newByte == '\r') || (newByte == ' ') || (newByte == '\t')) {
				continue;
			}
			if ((newByte >= 'A') && (newByte <= 'Z')) {
				newByte -= 'A';
			} else if ((newByte >= 'a') && (newByte <= 'z')) {
				newByte -= 71;
			} else if ((newByte >= '0') && (newByte <= '9')) {
				newByte += 4;
			} else if (newByte == '+') {
				newByte = 62;
			} else if (newByte == '/') {
				newByte = 63;
			} else {
				return null;
			}
			// z gathers 6 bits per symbol and b counts only symbols, so every fourth symbol
			// releases the low 24 bits as 3 bytes; older high bits are masked off.
			z = z << 6 | (byte) newByte;
			if (b % 4 == 3) {
				out[outPos++] = (byte) ((z >> 16) & 255);
				out[outPos++] = (byte) ((z >> 8) & 255);
				out[outPos++] = (byte) (z & 255);
			}
			b++;
		}
		// For 'TQ==' pad is 2: z=19<<6|16=1232, shifted 12 bits it is 5046272, whose top byte 77
		// is 'M'; a single pad yields two bytes instead.
		if (pad > 0) {
			z = z << 6 * pad;
			out[outPos++] = (byte) ((z >> 16) & 255);
			if (pad == 1) {
				out[outPos++] = (byte) ((z >> 8) & 255);
			}
		}
		// out was sized from the raw length, so it is cut down to the bytes actually written.
		byte[] tout = new byte[outPos];
		System.arraycopy(out, 0, tout, 0, outPos);
		return tout;
	}
}
