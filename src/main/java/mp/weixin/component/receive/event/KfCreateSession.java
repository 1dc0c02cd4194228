/*
 * Carries a customer-service session creation event with the kf account that took the session;
 * getEvent answers FK_CREATE_SESSION.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 客服会话创建事件
 */
public class KfCreateSession extends WXBaseEvent {
	private String kfAccount;

	@Override
	public EventEnum getEvent() {
		return EventEnum.FK_CREATE_SESSION;
	}

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

}
