/*
 * Carries a QR-code scan event with its event key and ticket string; getEvent answers SCAN, and
 * SubscribeEventEntity embeds one as its scan field.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 扫描带参数二维码事件
 */
public class ScanEventEntity extends WXBaseEvent {
	private String eventKey;
	private String ticket;

	@Override
	public EventEnum getEvent() {
		return EventEnum.SCAN;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

}
