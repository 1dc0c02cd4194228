/*
 * Carries a customer-service session close event naming the kf account; getEvent always answers
 * KF_CLOSE_SESSION.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 客服会话关闭事件
 */
public class KfCloseSession extends WXBaseEvent {
	private String kfAccount;

	@Override
	public EventEnum getEvent() {
		return EventEnum.KF_CLOSE_SESSION;
	}

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

}
