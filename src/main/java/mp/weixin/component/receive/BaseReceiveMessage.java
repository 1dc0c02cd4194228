/*
 * Shared base for messages received from users. It maps the JSON header keys ToUserName,
 * FromUserName, CreateTime and MsgId onto fields and leaves getMsgType to each subclass. Unknown
 * keys are ignored, and ReceiveTypeEnum pairs each kind with its lowercase wire string.
 */
package mp.weixin.component.receive;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * @description 接收消息基类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class BaseReceiveMessage {

	// 开发者微信号
	@JsonProperty("ToUserName")
	private String toUserName;
	// 发送方帐号（一个OpenID）
	@JsonProperty("FromUserName")
	private String fromUserName;
	// 消息创建时间
	private Date createTime;
	// 消息id
	@JsonProperty("MsgId")
	private long msgId;

	/**
	 * @description 消息类型，由具体子类实现
	 * @return
	 */
	public abstract ReceiveTypeEnum getMsgType();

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

	// 小程序推送的 json 中 CreateTime 为秒
	@JsonProperty("CreateTime")
	private void setCreateTimeSeconds(long createTime) {
		// The multiply runs in long, so a seconds value such as 1500000000 becomes 1500000000000
		// milliseconds without int overflow.
		this.createTime = new Date(createTime * 1000);
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public enum ReceiveTypeEnum {
		TEXT("文本","text"), IMAGE("图片","image"), VOICE("语音","voice"), VIDEO("视频","video"), SHORTVIDEO("小视频","shortvideo"), LOCATION("地理位置","location"), LINK("链接","link"), MINIPROGRAMPAGE("小程序卡片","miniprogrampage"), EVENT("事件","event");

		private final String desc;
		private final String type;

		public String getDesc() {
			return desc;
		}

		public String getType() {
			return type;
		}

		private ReceiveTypeEnum(String desc,String type) {
			this.desc = desc;
			this.type = type;
		}

		public static ReceiveTypeEnum getEnumByType(String type) {
			// Upper-cases the string and matches it against the constant names, so text maps to
			// TEXT. A null type throws NullPointerException, and an unknown one throws
			// IllegalArgumentException from valueOf.
			return ReceiveTypeEnum.valueOf(type.toUpperCase());
		}
	}

}
