/*
 * Encrypts text to Base64 of its AES cipher text and decrypts such Base64 back to text. Both
 * directions go through run with the one shared key, and both use UTF-8, so a round trip gives
 * back the same text. Only Base64 made with this key decrypts without error.
 */
package com.doodleapp.doodleutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a fixed 128-bit key; the cipher text travels as Base64 text.
 */
public class AESEncrypt {
	private static final SecretKeySpec KEY = new SecretKeySpec(
			"AmLotteryPrefKey".getBytes(StandardCharsets.UTF_8), "AES");

	public static String getEncryptedBase64String(String plain) {
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE,
				plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public static String getDecryptBase64String(String encrypted) {
		// Malformed Base64 fails inside Base64.decode before run is reached, so that error is not
		// wrapped as IllegalStateException.
		return new String(run(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)),
				StandardCharsets.UTF_8);
	}

	private static byte[] run(int mode, byte[] input) {
		try {
			// A new Cipher is made on every call, so no cipher state is shared between callers or
			// threads.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, KEY);
			return cipher.doFinal(input);
		} catch (Exception e) {
			// Any cipher failure comes out unchecked with its cause kept, for example input that
			// is not a whole block, or bad padding on decrypt.
			throw new IllegalStateException(e);
		}
	}
}
