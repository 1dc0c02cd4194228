/*
 * Base for customer-service messages shared by official accounts and mini programs. It keeps the
 * receiving openid and the optional sending service account, and each subclass names its kind
 * through getMsgType, which returns one SendTypeEnum constant.
 */
package mp.weixin.component.common;

import mp.weixin.component.KefuMessage;

/**
 * 公众号与小程序通用的客服消息
 */
public abstract class CommonKefuMessage implements KefuMessage {

	//消息接收方的微信 openid
	private String toUser;

	//以某个客服帐号来发消息
	private String kfAccount;

	public CommonKefuMessage() {
	}

	/**
	 * Sets only the receiver, so kfAccount stays null until its setter runs.
	 */
	public CommonKefuMessage(String openId) {
		this.toUser = openId;
	}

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

	public enum SendTypeEnum {
		TEXT("文本","text"), IMAGE("图片","image"), VOICE("语音","voice"), VIDEO("视频","video");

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

	}

}
