/*
 * Holds a received text message whose body is the single content field; its message type is always
 * TEXT.
 */
package mp.weixin.component.receive;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接收的文本消息
 */
public class RTextEntity extends BaseReceiveMessage {
	/**
	 * Bound to the property named Content.
	 */
	@JsonProperty("Content")
	private String content;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.TEXT;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
