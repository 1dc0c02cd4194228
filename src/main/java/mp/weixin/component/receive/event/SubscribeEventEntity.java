/*
 * Subscribe event that reuses ScanEventEntity for optional scan details; getEvent answers
 * SUBSCRIBE.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 关注事件，扫码关注时带有扫码信息
 */
public class SubscribeEventEntity extends WXBaseEvent {
	/**
	 * Stays null unless a caller sets it.
	 */
	private ScanEventEntity scan;

	@Override
	public EventEnum getEvent() {
		return EventEnum.SUBSCRIBE;
	}

	public ScanEventEntity getScan() {
		return scan;
	}

	public void setScan(ScanEventEntity scan) {
		this.scan = scan;
	}

}
