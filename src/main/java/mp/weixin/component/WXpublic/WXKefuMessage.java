/*
 * Base for customer-service messages: it holds the recipient openid and a kfAccount, and leaves
 * the message type and JSON body to subclasses.
 */
package mp.weixin.component.WXpublic;

import mp.weixin.component.KefuMessage;

/**
 * 客服消息抽象
 * 
 *
 */
public abstract class WXKefuMessage implements KefuMessage {
	//消息接收方的微信 openid
	private String toUser;
	
	private String kfAccount;
	
	public WXKefuMessage() {
	}
	
	/**
	 * Sets the recipient openid up front; the no-argument form leaves it null until setToUser is
	 * called.
	 */
	public WXKefuMessage(String openId) {
		this.toUser = openId;
	}
	
	/**
	 * @description  具体类型
	 * @return
	 */
	public abstract SendTypeEnum getMsgType();
	
	public String getToUser() {
		return toUser;
	}

	@Override
	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getKfAccount() {
		return kfAccount;
	}

	public void setKfAccount(String kfAccount) {
		this.kfAccount = kfAccount;
	}

	/**
	 * Each subclass builds the JSON body sent for its own message type.
	 */
	@Override
	public abstract String toWeiXinKefuMessageJsonString();
	
	public enum SendTypeEnum {
		/**
		 * Type strings differ from constant names for MP_NEWS and MINI_PROGRAM_PAGE; for example
		 * MP_NEWS maps to mpnews.
		 */
		IMAGE("图片","image"), NEWS("图文","news"), MP_NEWS("点击跳转图文","mpnews"), WXCARD("卡券","wxcard"), MINI_PROGRAM_PAGE("小程序卡片","miniprogrampage");

		private final String desc;
		private final String type;

		private SendTypeEnum(String desc,String type) {
			this.desc = desc;
			this.type = type;
		}
		
		public String getDesc() {
			return desc;
		}
		
		public String getType(){
			return type;
		}
		
		public static SendTypeEnum getEnumByType(String type) {
			//按消息类型匹配，常量名与类型不一致时也能找到
			for (SendTypeEnum sendType : SendTypeEnum.values()) {
				if (sendType.getType().equalsIgnoreCase(type)) {
					return sendType;
				}
			}
			// Falls back to the constant name, so mp_news gives MP_NEWS; unmatched input throws
			// IllegalArgumentException and null throws NullPointerException.
			return SendTypeEnum.valueOf(type.toUpperCase());
		}

	}

}
