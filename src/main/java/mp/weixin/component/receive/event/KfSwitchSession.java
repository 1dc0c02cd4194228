/*
 * Carries a customer-service session transfer event, recording the kf account the session left and
 * the one it moved to; getEvent answers KF_SWITCH_SESSION.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 客服会话转接事件
 */
public class KfSwitchSession extends WXBaseEvent {
	private String fromKfAccount;
	private String toKfAccount;

	@Override
	public EventEnum getEvent() {
		return EventEnum.KF_SWITCH_SESSION;
	}

	public String getFromKfAccount() {
		return fromKfAccount;
	}

	public void setFromKfAccount(String fromKfAccount) {
		this.fromKfAccount = fromKfAccount;
	}

	public String getToKfAccount() {
		return toKfAccount;
	}

	public void setToKfAccount(String toKfAccount) {
		this.toKfAccount = toKfAccount;
	}

}
