/*
 * Encodes and decodes strings with a secret key. Encode prepends a 10-character header and a
 * 16-hex-digit MD5 check of the text, RC4-encrypts the result with a key derived from the secret's
 * MD5, and Base64-encodes it. Decode reverses these steps and accepts the output only if the check
 * matches. substringRange does all the slicing and md5Hex supplies every hash. rc4Crypt is its own
 * inverse, so both directions share one key derivation.
 */
package com.ads.util;

import com.ads.Base64Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureCodec {
	/**
	 * Clamps instead of throwing. A negative length takes characters before startIndex, e.g.
	 * ("abcdef", 4, -2) gives "cd". A negative start shortens the length, e.g. ("abcdef", -2, 3)
	 * gives "a". A start past the end gives an empty string.
	 */
	private static String substringRange(String str, int startIndex, int length) {
		if (startIndex >= 0) {
			if (length < 0) {
				length = length * -1;
				if (startIndex - length < 0) {
					length = startIndex;
					startIndex = 0;
				} else {
					startIndex = startIndex - length;
				}
			}
			if (startIndex > str.length())
				return "";
		} else {
			if (length < 0)
				return "";
			if (length + startIndex <= 0)
				return "";
			length = length + startIndex;
			startIndex = 0;
		}
		if (str.length() - startIndex < length) {
			length = str.length() - startIndex;
		}
		return str.substring(startIndex, startIndex + length);
	}

	private static String substringFrom(String str, int startIndex) {
		return substringRange(str, startIndex, str.length());
	}
	
	public static String encode(String str, String key) {
		return transform(str, key, CodecMode.Encode);
	}

	/**
	 * 
	 * <p>
	 * encode 字符串和解码字符串的方法
	 * 
	 * @param str
	 *            被编码，解码的字符串
	 * @param key
	 *            密钥
	 * @param mode
	 *            编码模式,解码模式
	 */
	private static String transform(String str, String key, CodecMode mode) {
		String result = "2";
		if (str == null || key == null) {
			return "";
		}
		try {
			// The first half of the key's MD5 hex feeds the RC4 key, and the second half feeds
			// checkKey, which is appended to the payload before it is hashed for the integrity
			// check.
			String keyHash = md5Hex(key);
			String cryptKeyHead = md5Hex(substringRange(keyHash, 0, 16));
			String checkKey = md5Hex(substringRange(keyHash, 16, 16));
			String salt = "";
			String rc4Key = cryptKeyHead + md5Hex(cryptKeyHead + salt);
			if (mode == CodecMode.Decode) {
				byte[] encrypted = Base64Util.decode(substringFrom(str, 0));
				byte[] decrypted = rc4Crypt(encrypted, rc4Key);
				String text = new String(decrypted);
				// The decrypted text is laid out as 10 header characters, then 16 check digits at
				// positions 10 to 25, then the payload from 26. The check must equal the first 16
				// digits of MD5(payload + checkKey).
				String textHash = md5Hex(substringFrom(text, 26) + checkKey);
				if (substringRange(text, 10, 16).equals(
						substringRange(textHash, 0, 16))) {
					result = substringFrom(text, 26);
				} else {
					// On a mismatch the input is retried with one and then two '=' appended, so
					// text whose Base64 padding was dropped still decodes. If all three attempts
					// fail, the result is "2".
					byte[] encryptedPad1 = Base64Util.decode(substringFrom(str + "=", 0));

					byte[] decryptedPad1 = rc4Crypt(encryptedPad1, rc4Key);
					String textPad1 = new String(decryptedPad1);
					String textHashPad1 = md5Hex(substringFrom(textPad1, 26) + checkKey);

					if (substringRange(textPad1, 10, 16).equals(
							substringRange(textHashPad1, 0, 16))) {
						result = substringFrom(textPad1, 26);
					} else {
						byte[] encryptedPad2 = Base64Util.decode(substringFrom(str + "==", 0));

						byte[] decryptedPad2 = rc4Crypt(encryptedPad2, rc4Key);
						String textPad2 = new String(decryptedPad2);
						String textHashPad2 = md5Hex(substringFrom(textPad2, 26) + checkKey);

						if (substringRange(textPad2, 10, 16).equals(
								substringRange(textHashPad2, 0, 16))) {
							result = substringFrom(textPad2, 26);
						} 
						else {
							result = "2";
						}
					}

				}
			} else {
				String plain = "0000000000"
						+ substringRange(
								md5Hex(str + checkKey),
								0, 16) + str;
				// The plaintext is converted to GBK bytes before encryption.
				byte[] plainBytes = plain.getBytes("GBK");
				byte[] encrypted = rc4Crypt(plainBytes, rc4Key);
				result = salt + Base64Util.encode(encrypted);
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The same call encrypts and decrypts, because the bytes are XORed with a keystream that
	 * depends only on keyText. The output length always equals the input length.
	 */
	private static byte[] rc4Crypt(byte[] input, String keyText) {
		if (input == null || keyText == null)
			return null;
		byte[] output = new byte[input.length];
		byte keyBytes[] = keyText.getBytes();
		byte s[] = new byte[256];
		for (int i = 0; i < 256; i++) {
			s[i] = (byte) i;
		}
		// The key schedule permutes the identity table s using the key bytes cyclically. The loop
		// below then produces one keystream byte per input byte.
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + toUnsigned(s[i]) + keyBytes[i % keyBytes.length]) % 256;
			byte tmp = s[i];
			s[i] = s[j]; // 交换s[i]和s[j]
			s[j] = tmp;
		}
		int x = 0;
		int y = 0;
		for (int i = 0; i < input.length; i++) {
			x = (x + 1) % 256;
			y = (y + toUnsigned(s[x])) % 256;
			byte tmp = s[x];
			s[x] = s[y];
			s[y] = tmp;
			int xorIndex = (toUnsigned(s[x]) + toUnsigned(s[y])) % 256;
			output[i] = (byte) (input[i] ^ toUnsigned(s[xorIndex]));
		}
		return output;
	}

	private static String md5Hex(String text) {
		StringBuffer value = new StringBuffer();
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] md = instance.digest(text.getBytes());
			for (int i = 0; i < md.length; i++) {
				// Masking to 0..255 and left-padding single digits keeps every byte two characters
				// wide, e.g. 0x0a becomes "0a", giving 32 lowercase hex characters.
				String hex = Integer.toHexString(0xff & md[i]);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				value.append(hex);
			}
		} catch (NoSuchAlgorithmException e) {

		}
		return value.toString();
	}

	private static int toUnsigned(byte value) {
		// Maps a signed byte to 0..255, e.g. -1 becomes 255.
		return (value + 256) % 256;
	}
}
