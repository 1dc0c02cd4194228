/*
 * Text reply message made of the shared header fields plus a Content element holding the reply
 * text, serialized with dom4j.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 文本消息类 (被动响应消息)
 *
 */
public class STextEntity extends BaseSendMessage {
	private String content;

	public STextEntity() {
		super();
	}

	public STextEntity(BaseReceiveMessage brm, String content) {
		super(brm);
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.TEXT;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());
		// Content sits directly under the root element, unlike the image, voice and video replies,
		// which wrap their fields in a child element.
		rootXML.addElement("Content").setText(this.getContent());
		// Only the root element is serialized, so the string carries no XML declaration.
		return rootXML.asXML();
	}

}
