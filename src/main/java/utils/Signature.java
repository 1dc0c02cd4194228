/*
 * Computes WeChat signatures by sorting the inputs, joining them and hashing with SHA-1 into
 * lowercase hex; WeiXinUtil also reuses sha1.
 */
package utils;

import java.security.MessageDigest;
import java.util.Arrays;

/**
 * 微信服务器签名校验
 */
public class Signature {

	/**
	 * 校验签名：token、timestamp、nonce 排序拼接后做 SHA-1
	 *
	 * @return 签名是否与微信传入的一致
	 */
	public static boolean checkSignature(String signature, String timestamp, String nonce, String token) {
		// A missing argument fails the check instead of throwing.
		if (signature == null || timestamp == null || nonce == null || token == null) {
			return false;
		}
		return signature.equals(sha1(token, timestamp, nonce));
	}

	/**
	 * 参数排序拼接后的 SHA-1 十六进制串
	 */
	public static String sha1(String... values) {
		String[] array = values.clone();
		Arrays.sort(array);
		StringBuilder sb = new StringBuilder();
		for (String value : array) {
			sb.append(value);
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x renders each byte as two unsigned hex digits, so the result is always 40
				// characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

}
