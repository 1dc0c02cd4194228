/*
 * Carries a mini-program audit success event with only its success time; like the failure event it
 * extends BaseEvent and answers WEAPP_AUDIT_SUCCESS.
 */
package mp.weixin.component.receive.event;

import java.util.Date;

import mp.weixin.component.BaseEvent;

/**
 * 小程序审核成功事件
 */
public class WebAppAuditSuccessEntity extends BaseEvent {
	private Date succTime;

	@Override
	public EventEnum getEvent() {
		return EventEnum.WEAPP_AUDIT_SUCCESS;
	}

	public Date getSuccTime() {
		return succTime;
	}

	public void setSuccTime(Date succTime) {
		this.succTime = succTime;
	}

}
