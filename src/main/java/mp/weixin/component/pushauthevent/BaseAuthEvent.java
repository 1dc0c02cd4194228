/*
 * Shared base for authorization pushes. It keeps the appId and creation time, and each subclass
 * fixes its kind by returning one InfoTypeEnum constant from getInfoType.
 */
package mp.weixin.component.pushauthevent;

import java.util.Date;

/**
 * 第三方平台授权事件推送基类
 */
public abstract class BaseAuthEvent {
	private String appId;
	private Date createTime;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	/**
	 * 推送的 InfoType，由具体事件实现
	 */
	public abstract InfoTypeEnum getInfoType();

	public enum InfoTypeEnum {
		ComponentVerifyTicket, Authorized, Unauthorized, Updateauthorized, NotifyThirdFasteRegister
	}

}
