/*
 * Models pushed event messages: each subclass reports the message type EVENT and supplies its own
 * EventEnum value, which maps a wire type string and a description to a constant.
 */
package mp.weixin.component;

import mp.weixin.component.receive.BaseReceiveMessage;

public abstract class BaseEvent extends BaseReceiveMessage {

	//事件类型
	public abstract EventEnum getEvent();

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.EVENT;
	}

	public enum EventEnum{

		SUBSCRIBE("订阅","subscribe"),

		UNSUBSCRIBE("取消订阅","unsubscribe"),

		SCAN("扫码","SCAN"),

		LOCATION("上报位置","LOCATION"),

		CLICK("点击菜单","CLICK"),

		VIEW("点击菜单跳转","VIEW"),
		
		VIEW_MINIPROGRAM("点击菜单跳转小程序","VIEW_MINIPROGRAM"),

		TEMPLATESENDJOBFINISH("模板消息送达","TEMPLATESENDJOBFINISH"),

		FK_CREATE_SESSION("客服会话创建","KF_CREATE_SESSION"),

		KF_CLOSE_SESSION("客服会话关闭","KF_CLOSE_SESSION"),

		KF_SWITCH_SESSION("客服会话转接","KF_SWITCH_SESSION"),

		MASSSENDJOBFINISH("事件推送群发结果","MASSSENDJOBFINISH"),

		USER_ENTER_TEMPSESSION("客服会话创建","USER_ENTER_TEMPSESSION"),

		WX_VERIFY_DISPATCH("验证调度","WX_VERIFY_DISPATCH"),

		ANNUAL_RENEW("提醒公众号需要去年审了","ANNUAL_RENEW"),

		NAMING_VERIFY_SUCCESS("名称认证成功（即命名成功）","NAMING_VERIFY_SUCCESS"),

		WEAPP_AUDIT_SUCCESS("小程序待开发微信审核结果成功通知","WEAPP_AUDIT_SUCCESS"),

		WEAPP_AUDIT_FAIL("小程序待开发微信审核结果失败通知","WEAPP_AUDIT_FAIL");

		private final String desc;
		private final String type;

		public String getDesc() {
			return desc;
		}

		public String getType() {
			return type;
		}

		private EventEnum(String desc,String type){
			this.desc = desc;
			this.type = type;
		}

		/**
		 * Scans constants in declaration order and ignores case, so "subscribe" gives SUBSCRIBE
		 * and "kf_create_session" gives FK_CREATE_SESSION.
		 */
		public static EventEnum getEventByType(String type){
			//按事件类型匹配，常量名与类型不一致时也能找到
			for (EventEnum event : EventEnum.values()) {
				if(event.getType().equalsIgnoreCase(type)){
					return event;
				}
			}
			// Reached only when no type string matches; it falls back to lookup by constant name,
			// which throws IllegalArgumentException for an unknown string and NullPointerException
			// for null.
			return EventEnum.valueOf(type.toUpperCase());
		}
	}

}
