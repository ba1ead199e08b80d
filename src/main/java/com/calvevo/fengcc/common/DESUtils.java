/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode and PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks.
 */
package com.calvevo.fengcc.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密，结果为 Base64 文本
 */
public class DESUtils {

	private static Cipher getCipher(String key, int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException when
		// there are fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}

	public static String encode(String key, String plain) throws Exception {
		return Base64.encodeToString(getCipher(key, Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	// 解密失败返回null
	public static String decode(String key, String cipher) {
		try {
			// Bad Base64, a wrong key or broken padding all end in the catch below.
			return new String(getCipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipher, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
