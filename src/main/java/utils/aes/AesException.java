/*
 * Checked exception for XML parsing, signature, AES and appId failures in WeiXinUtil's message
 * crypto.
 */
package utils.aes;

/**
 * 微信消息加解密异常
 */
public class AesException extends Exception {

	public AesException(String message, Throwable cause) {
		super(message, cause);
	}

}
