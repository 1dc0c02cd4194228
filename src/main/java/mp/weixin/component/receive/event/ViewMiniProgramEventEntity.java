/*
 * Carries a menu jump-to-mini-program event with the event key and menu id; it extends
 * WXBaseEvent, and getEvent answers VIEW_MINIPROGRAM, which sets it apart from ViewEventEntity.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 点击菜单跳转小程序事件
 */
public class ViewMiniProgramEventEntity extends WXBaseEvent {
	private String eventKey;
	private String menuId;

	@Override
	public EventEnum getEvent() {
		return EventEnum.VIEW_MINIPROGRAM;
	}

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

}
