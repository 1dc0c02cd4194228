/*
 * Voice reply message that holds one media id and emits it, after the shared header fields, as a
 * MediaId nested in a Voice element; the structure mirrors the image reply, differing only in the
 * wrapper name and message type.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SVoiceEntity extends BaseSendMessage {
	private String mediaId;

	public SVoiceEntity() {
		super();
	}

	public SVoiceEntity(BaseReceiveMessage brm, String mediaId) {
		super(brm);
		this.mediaId = mediaId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VOICE;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());

		// The wrapper element must be named Voice, and the MediaId under it is its only body
		// content.
		Element el = rootXML.addElement("Voice");
		el.addElement("MediaId").setText(this.getMediaId());

		return rootXML.asXML();
	}

}
