/*
 * Carries the delivery-result event of a template message, whose only payload is the status
 * string; getEvent answers TEMPLATESENDJOBFINISH.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 模板消息送达事件
 */
public class TemplateSendJobFinish extends WXBaseEvent {
	private String status;

	@Override
	public EventEnum getEvent() {
		return EventEnum.TEMPLATESENDJOBFINISH;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
