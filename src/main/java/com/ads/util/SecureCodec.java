package com.ads.util;

import com.ads.Base64Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureCodec {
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
			String lstrHex = md5Hex(key);
			String lstrStart = md5Hex(substringRange(lstrHex, 0, 16));
			String lstrEnd = md5Hex(substringRange(lstrHex, 16, 16));
			String lstrRc4Input = "";
			String lstrRc4Key = lstrStart + md5Hex(lstrStart + lstrRc4Input);
			if (mode == CodecMode.Decode) {
				byte[] encryed = Base64Util.decode(substringFrom(str, 0));
				byte[] result1 = rc4Crypt(encryed, lstrRc4Key);
				String pString1 = new String(result1);
				String Mhex = md5Hex(substringFrom(pString1, 26) + lstrEnd);
				if (substringRange(pString1, 10, 16).equals(
						substringRange(Mhex, 0, 16))) {
					result = substringFrom(pString1, 26);
				} else {
					byte[] secryed = Base64Util.decode(substringFrom(str + "=", 0));

					byte[] result2 = rc4Crypt(secryed, lstrRc4Key);
					String pString = new String(result2);
					String phex = md5Hex(substringFrom(pString, 26) + lstrEnd);

					if (substringRange(pString, 10, 16).equals(
							substringRange(phex, 0, 16))) {
						result = substringFrom(pString, 26);
					} else {
						byte[] encryed1 = Base64Util.decode(substringFrom(str + "==", 0));

						byte[] result3 = rc4Crypt(encryed1, lstrRc4Key);
						String pString2 = new String(result3);
						String phex2 = md5Hex(substringFrom(pString2, 26) + lstrEnd);

						if (substringRange(pString2, 10, 16).equals(
								substringRange(phex2, 0, 16))) {
							result = substringFrom(pString2, 26);
						} 
						else {
							result = "2";
						}
					}

				}
			} else {
				String decode = "0000000000"
						+ substringRange(
								md5Hex(str + lstrEnd),
								0, 16) + str;
				byte[] plainBytes = decode.getBytes("GBK");
				byte[] result4 = rc4Crypt(plainBytes, lstrRc4Key);
				result = lstrRc4Input + Base64Util.encode(result4);
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] rc4Crypt(byte[] input, String mKkey) {
		if (input == null || mKkey == null)
			return null;
		byte[] output = new byte[input.length];
		byte mkey[] = mKkey.getBytes();
		byte s[] = new byte[256];
		for (int i = 0; i < 256; i++) {
			s[i] = (byte) i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + toUnsigned(s[i]) + mkey[i % mkey.length]) % 256;
			byte tmp = s[i];
			s[i] = s[j]; // 交换s[i]和s[j]
			s[j] = tmp;
		}
		int x = 0;
		int y = 0;
		byte[] bykey = s;
		for (int i = 0; i < input.length; i++) {
			x = (x + 1) % 256;
			y = (y + toUnsigned(bykey[x])) % 256;
			byte tmp = bykey[x];
			bykey[x] = bykey[y];
			bykey[y] = tmp;
			int xorIndex = (toUnsigned(bykey[x]) + toUnsigned(bykey[y])) % 256;
			output[i] = (byte) (input[i] ^ toUnsigned(bykey[xorIndex]));
		}
		return output;
	}

	private static String md5Hex(String instr) {
		StringBuffer value = new StringBuffer();
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			byte[] md = instance.digest(instr.getBytes());
			for (int i = 0; i < md.length; i++) {
				String newInt = Integer.toHexString(0xff & md[i]);
				if (newInt.length() == 1) {
					newInt = "0" + newInt;
				}
				value.append(newInt);
			}
		} catch (NoSuchAlgorithmException e) {

		}
		return value.toString();
	}

	private static int toUnsigned(byte value) {
		return (value + 256) % 256;
	}
}
