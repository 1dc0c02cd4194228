/*
 * Base for incoming event messages: msgType is pinned to EVENT, and each subclass names its event
 * through EventEnum. MessageConvert resolves the pushed Event string with getEventByType to choose
 * a handler.
 */
package mp.weixin.component.WXpublic;

import mp.weixin.component.receive.BaseReceiveMessage;

/**
 * @description 基类
 * 
 */
public abstract class WXBaseEvent extends BaseReceiveMessage {

	// 事件的消息类型固定为 EVENT
	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.EVENT;
	}

	/**
	 * @description 具体事件，由具体的Event 子类实现
	 * @return
	 */
	public abstract EventEnum getEvent();

	public enum EventEnum {
		SUBSCRIBE("订阅","subscribe"), UNSUBSCRIBE("取消订阅","unsubscribe"), SCAN("扫码","SCAN"), LOCATION("上报位置","LOCATION"), CLICK("点击菜单","CLICK"),VIEW("点击菜单跳转","VIEW"),VIEW_MINIPROGRAM("点击菜单跳转小程序","VIEW_MINIPROGRAM"),TEMPLATESENDJOBFINISH("模板消息送达","TEMPLATESENDJOBFINISH"),FK_CREATE_SESSION("客服会话创建","kf_create_session"),KF_CLOSE_SESSION("客服会话关闭","kf_close_session"),KF_SWITCH_SESSION("客服会话转接","kf_switch_session"),MASSSENDJOBFINISH("事件推送群发结果","masssendjobfinish"),
		/**
		 * 第三方平台事件
		 */
		WX_VERIFY_DISPATCH("验证调度","WX_VERIFY_DISPATCH"),
		NOTIFY_THIRD_FASTEREGISTER("三方平台快速创建小程序","notify_third_fasteregister"),
		WEAPP_AUDIT_SUCCESS("小程序待开发微信审核结果成功通知","weapp_audit_success"),
		WEAPP_AUDIT_FAIL("小程序待开发微信审核结果失败通知","weapp_audit_fail");
		
		private final String desc;
		/**
		 * Wire value of the Event element; casing differs between constants, for example subscribe
		 * versus SCAN.
		 */
		private final String type;
		
		public String getDesc() {
			return desc;
		}
		
		public String getType(){
			return type;
		}

		private EventEnum(String desc,String type) {
			this.desc = desc;
			this.type = type;
		}
		/**
		 * Matches ignoring case, so scan and SCAN both give SCAN, and a constant whose name
		 * differs from its type, like FK_CREATE_SESSION for kf_create_session, is still found.
		 */
		public static EventEnum getEventByType(String type) {
			for (EventEnum event : EventEnum.values()) {
				if (event.getType().equalsIgnoreCase(type)) {
					return event;
				}
			}
			// Falls back to the constant name; valueOf throws IllegalArgumentException when
			// nothing matches, and a null type throws NullPointerException here because
			// equalsIgnoreCase(null) is false for every constant.
			return EventEnum.valueOf(type.toUpperCase());
		}
	}

}
