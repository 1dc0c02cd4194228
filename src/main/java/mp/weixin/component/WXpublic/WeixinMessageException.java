package mp.weixin.component.WXpublic;

/**
 * 微信接口返回错误码时抛出的异常
 *
 */
public class WeixinMessageException extends Exception {

	//微信返回的错误码
	private final int errcode;

	/**
	 * @param errcode 微信返回的错误码
	 * @param message 微信返回的原始内容
	 */
	public WeixinMessageException(int errcode, String message) {
		super(message);
		this.errcode = errcode;
	}

	public int getErrcode() {
		return errcode;
	}

}
