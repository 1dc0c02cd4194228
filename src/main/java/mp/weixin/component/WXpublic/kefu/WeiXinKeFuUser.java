/*
 * One Jackson bean serves both the full account list and the online list. Every kf_ key binds
 * through @JsonProperty, and a key present in only one list stays at its default in items from the
 * other. status and acceptedCase are ints, so items from the full list read 0 for both, the same
 * as a real zero.
 */
package mp.weixin.component.WXpublic.kefu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 客服账号（getkflist 的 kf_list 项，或 getonlinekflist 的 kf_online_list 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiXinKeFuUser {
	@JsonProperty("kf_account")
	private String kfAccount;
	@JsonProperty("kf_nick")
	private String kfNick;
	/**
	 * Typed as a String, so a textual kf_id is kept exactly as sent.
	 */
	@JsonProperty("kf_id")
	private String kfId;
	@JsonProperty("kf_headimgurl")
	private String kfHeadimgurl;
	//绑定的客服微信号
	@JsonProperty("kf_wx")
	private String kfWx;
	//在线状态，仅在线客服列表有
	private int status;
	//正在接待的会话数，仅在线客服列表有
	@JsonProperty("accepted_case")
	private int acceptedCase;

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

	public String getKfNick() {
		return kfNick;
	}

	public void setKfNick(String kfNick) {
		this.kfNick = kfNick;
	}

	public String getKfId() {
		return kfId;
	}

	public void setKfId(String kfId) {
		this.kfId = kfId;
	}

	public String getKfHeadimgurl() {
		return kfHeadimgurl;
	}

	public void setKfHeadimgurl(String kfHeadimgurl) {
		this.kfHeadimgurl = kfHeadimgurl;
	}

	public String getKfWx() {
		return kfWx;
	}

	public void setKfWx(String kfWx) {
		this.kfWx = kfWx;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAcceptedCase() {
		return acceptedCase;
	}

	public void setAcceptedCase(int acceptedCase) {
		this.acceptedCase = acceptedCase;
	}

}
