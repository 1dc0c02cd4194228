/*
 * Represents a menu click event; its only payload is the event key string, and getEvent always
 * reports CLICK.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 点击菜单拉取消息事件
 */
public class ClickEventEntity extends WXBaseEvent {
	private String eventKey;

	@Override
	public EventEnum getEvent() {
		return EventEnum.CLICK;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

}
