/*
 * Jackson bean for a created QR code. ticket and url bind by name, expire_seconds binds through
 * its annotation, and unknown keys are ignored.
 */
package mp.weixin.component.WXpublic.qrcode;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 生成的二维码：凭 ticket 换取二维码图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QrcodeEntity {
	private String ticket;
	//二维码图片解析后的地址
	private String url;
	//有效秒数，永久二维码为 0
	@JsonProperty("expire_seconds")
	private int expireSeconds;

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A response without expire_seconds also reads 0 here, the same value a permanent code has.
	 */
	public int getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(int expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

}
