/*
 * Carries a mini-program audit failure event: the reason text, the failure time as a Date and a
 * list of screenshot strings. It extends BaseEvent directly rather than WXBaseEvent, and getEvent
 * answers WEAPP_AUDIT_FAIL.
 */
package mp.weixin.component.receive.event;

import java.util.Date;
import java.util.List;

import mp.weixin.component.BaseEvent;

/**
 * 小程序审核失败事件
 */
public class WebAppAuditFailEntity extends BaseEvent {
	private String reason;
	private Date failTime;
	private List<String> screenShot;

	@Override
	public EventEnum getEvent() {
		return EventEnum.WEAPP_AUDIT_FAIL;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public Date getFailTime() {
		return failTime;
	}

	public void setFailTime(Date failTime) {
		this.failTime = failTime;
	}

	public List<String> getScreenShot() {
		return screenShot;
	}

	public void setScreenShot(List<String> screenShot) {
		this.screenShot = screenShot;
	}

}
