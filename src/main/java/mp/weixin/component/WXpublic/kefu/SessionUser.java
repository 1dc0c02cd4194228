/*
 * Jackson bean for one session a customer service account is handling. Fields bind by name,
 * unknown keys are ignored, and a missing createtime reads as 0.
 */
package mp.weixin.component.WXpublic.kefu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 客服正在接待的会话（kfsession/getsessionlist 的 sessionlist 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionUser {
	private String openid;
	//会话接入的时间（秒）
	private long createtime;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

}
