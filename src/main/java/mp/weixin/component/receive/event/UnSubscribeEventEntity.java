/*
 * Unsubscribe event with no payload beyond the base event; getEvent answers UNSUBSCRIBE.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 取消关注事件
 */
public class UnSubscribeEventEntity extends WXBaseEvent {
	@Override
	public EventEnum getEvent() {
		return EventEnum.UNSUBSCRIBE;
	}

}
