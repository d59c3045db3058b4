/*
 * Hashes bytes or a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters,
 * or an empty string if the MD5 algorithm cannot be obtained.
 */
package com.qihoo360.videosdk.crypto;

import java.security.MessageDigest;

public class Md5Util {

	public static String md5Hex(final byte[] data) {

		StringBuffer md5 = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			byte[] md5val = md.digest();
			for (int i = 0; i < md5val.length; i++) {
				String s = Integer.toHexString(0xFF & md5val[i]);
				// Pads single-digit values: byte 0x0A gives "a" and becomes "0a".
				if (s.length() < 2) s = "0" + s;
				md5.append(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return md5.toString();
	}

	public static String md5Hex(final String data) {
		// Converts with the platform default charset.
		return md5Hex(data.getBytes());
	}
}
