package com.wellevel.b.b.a.auth;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

	private String toHex(byte[] input) {
		StringBuffer strBuf = new StringBuffer();
		for (int i=0 ; i<input.length ; i++) {
			int low, cl;
			int hi, ch;

			// The mask undoes sign extension: byte 0xA7 is -89, and -89 >>> 4 keeps the high bits
			// set; & 0x0F leaves 10, so the pair is "a7".
			hi = (input[i] >>> 4)&0x0F;
			ch = 2; // loop is done the next time
			// Converts the character to an Hexadecimal value :
			// 0->'0'; 1->'1';...9->'9';
			// 10->'a'; 11->'b';...15->'f';
			do {
				if ((hi >= 0 ) && (hi <= 9)) {
					cl = '0' + hi;
				} else {
					cl = 'a' + (hi-10);
				}
				strBuf.append((char) cl);
				low = input[i]&0x0F;
				hi = low;
				ch--;
			} while (ch > 0);
		}
		return strBuf.toString();
	}

	/**
	 * Returns the SHA1 matching a given string, read as ISO-8859-1 octets,
	 * as lowercase hexadecimal characters
	 * @param input (String to be hashed, or null)
	 */
	public String sha1(String input) {
		MessageDigest md;
		byte[] digest;
		if (input == null) {
			return null;
		}
		// ISO-8859-1 gives one byte per char, so input.length() is the byte count; every Java
		// platform ships SHA-1 and this charset.
		try {
			// Choose SHA1
			md = MessageDigest.getInstance("SHA-1");
			// Get the corresponding octets (data bytes)
			md.update(input.getBytes("iso-8859-1"), 0, input.length());
			// Take the SHA1 key, and convert it to printable.
			digest = md.digest();
			return toHex(digest);
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
			System.exit(1);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
		// Not reached after System.exit, but the method still needs a return on this path.
		return null;
	}

}
