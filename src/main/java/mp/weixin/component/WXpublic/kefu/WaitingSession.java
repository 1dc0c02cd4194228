/*
 * Jackson bean for one session still waiting to be accepted. latest_time and kf_account bind to
 * the camel-case fields, and unknown keys are ignored.
 */
package mp.weixin.component.WXpublic.kefu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 未接入的会话（kfsession/getwaitcase 的 waitcaselist 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WaitingSession {
	/**
	 * Bound by its own name; null when a list item has no openid key.
	 */
	private String openid;
	//用户最后一条消息的时间（秒）
	@JsonProperty("latest_time")
	private long latestTime;
	//指定接待的客服，为空表示未指定
	@JsonProperty("kf_account")
	private String kfAccount;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(long latestTime) {
		this.latestTime = latestTime;
	}

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

}
