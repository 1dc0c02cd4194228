/*
 * Jackson bean for one user's current session state. kf_account binds to kfAccount, any other
 * unknown key is ignored, and a missing createtime reads as 0.
 */
package mp.weixin.component.WXpublic.kefu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户当前的会话状态（kfsession/getsession）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionKefu {
	//正在接待的客服，为空表示没有人在接待
	@JsonProperty("kf_account")
	private String kfAccount;
	//会话接入的时间（秒）
	private long createtime;

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

}
