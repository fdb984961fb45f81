/*
 * Encrypts text with AES in CBC mode without cipher padding, pads the input with spaces itself,
 * and returns the ciphertext as lowercase hex. One static Cipher is re-initialised on every call.
 */
package cn.vallaren.shengqian.net;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesUtils {

	private static String iv = "";
	private static String key = "";
	private static IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
	private static SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
	private static Cipher cipher;
	static {
		try {
			cipher = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String encrypt(String message) {
		String hex = "";
		try {
			hex = toHex(encryptBytes(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, including null or empty input, is swallowed and yields an empty string.
		return hex + "";
	}

	public static byte[] encryptBytes(String message) throws Exception {
		if (message == null || message.length() == 0) {
			throw new Exception("Empty string");
		}
		try {
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] data = padToBlock(message).getBytes("UTF-8");
			int bytesLength = data.length;

			int blockSize = 16;
			// NoPadding needs whole 16-byte blocks, and padToBlock counts chars rather than UTF-8
			// bytes, so spaces are added again, always 1 to 16 of them. For "abc", padToBlock
			// gives 16 chars, len becomes 32, and the output is 32 bytes, or 64 hex digits.
			int len = bytesLength + (blockSize - bytesLength % blockSize);

			byte[] plaintext = new byte[len];

			for (int i = 0; i < bytesLength; i++)
				plaintext[i] = data[i];

			for (int i = bytesLength; i < len; i++)
				plaintext[i] = ' ';

			return cipher.doFinal(plaintext);
		} catch (Exception e) {
			throw new Exception("[encrypt] " + e.getMessage());
		}
	}

	public static String toHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Bytes below 16 get a leading zero so that every byte becomes two digits; for
				// example, 0x0A becomes "0a".
				if ((b & 0xFF) < 16) {
					sb.append("0" + Integer.toHexString(b & 0xFF));
				} else {
					sb.append(Integer.toHexString(b & 0xFF));
				}
			}
			return sb.toString();
		}
	}

	private static String padToBlock(String message) {
		int len = message.length() % 16;
		for (int i = 0; i < 16 - len; i++) {
			message = message + " ";
		}
		return message;
	}

}
