/*
 * Base for passive reply messages. It holds the two account names and a creation time, and each
 * subclass supplies its message type and renders the reply XML. A reply is usually built from the
 * received message with sender and receiver swapped, so the answer goes back to whoever wrote.
 */
package mp.weixin.component.WXpublic;

import java.util.Date;

import mp.weixin.component.receive.BaseReceiveMessage;

/**
 * @description 被动回复消息基类
 * 
 */
public abstract class BaseSendMessage {
	// 接收方帐号（收到的OpenID）
	private String toUserName;
	// 开发者微信号
	private String fromUserName;
	// 消息创建时间
	private Date createTime;

	public BaseSendMessage() {
		this.createTime = new Date();
	}

	/**
	 * @description 回复收到的消息：收发双方互换
	 * @param brm 收到的消息
	 */
	public BaseSendMessage(BaseReceiveMessage brm) {
		// Chaining to the no-arg constructor stamps createTime here too. Example: a message from
		// user U to account A gives a reply addressed to U from A.
		this();
		this.toUserName = brm.getFromUserName();
		this.fromUserName = brm.getToUserName();
	}

	/**
	 * @description 具体类型，由子类实现
	 * @return
	 */
	public abstract SendTypeEnum getMsgType();

	/**
	 * @description 封装成微信被动回复的xml
	 * @return
	 */
	public abstract String toWeiXinMessageXMLString();

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public enum SendTypeEnum {
		/**
		 * Each constant pairs a label with a lowercase type code, for example TEXT with "text".
		 */
		TEXT("文本","text"), IMAGE("图片","image"), VOICE("语音","voice"), VIDEO("视频","video"), MUSIC("音乐","music"), TRANSFER_CUSTOMER_SERVICE("转发到客服","transfer_customer_service");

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
