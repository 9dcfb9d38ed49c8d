/*
 * Symmetric text encryption plus an MD5 hex digest. encrypt and decrypt are inverses over the
 * class-wide key and IV, using AES in CBC mode with PKCS5 padding, UTF-8 text and Base64 with
 * default flags; decryptWithKey does the same decryption with a key and IV supplied by the caller.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	/**
	 * Bytes come from the default charset; AES accepts only 16, 24 or 32 key bytes, and CBC needs
	 * a 16-byte IV.
	 */
	static byte[] key = "AES_KEY_16_BYTES".getBytes();
	static byte[] iv = "AES_IV_16_BYTES!".getBytes();

	public static String encrypt(String strToEncrypt) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
		byte[] result = cipher.doFinal(strToEncrypt.getBytes("UTF-8"));
		// Base64.DEFAULT inserts line breaks, which decode accepts on the way back.
		return Base64.encodeToString(result, Base64.DEFAULT);
	}

	public static String decrypt(String strToDecrypt) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
		byte[] result = cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT));
		return new String(result, "UTF-8");
	}

	/**
	 * Both strings are used as raw key and IV bytes with no derivation, so each must encode to a
	 * valid AES length or init throws.
	 */
	public static String decryptWithKey(String strToDecrypt, String key, String salt) throws Exception
	{
		byte[] keyBytes = key.getBytes();
		byte[] ivBytes = salt.getBytes();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
		byte[] result = cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT));
		return new String(result, Charset.forName("UTF8"));
	}

	public static final String md5(String password) {
		byte[] buffer;
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(password.getBytes());
			buffer = algorithm.digest();
			StringBuilder hexString = new StringBuilder();
			for (byte aHash : buffer) {
				// Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not
				// "ffffffff"; the loop pads 0x0a from "a" to "0a", giving 32 hex characters.
				String value = Integer.toHexString(0xFF & aHash);
				while (value.length() < 2)
					value = "0" + value;
				hexString.append(value);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}
}
