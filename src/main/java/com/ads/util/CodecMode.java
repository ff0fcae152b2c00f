/*
 * Selects which direction SecureCodec.transform runs: encoding plaintext or decoding ciphertext.
 */
package com.ads.util;

// 编码模式
public enum CodecMode {
	Encode, Decode
}
