/*
 * Image reply message that holds one media id and serializes it, after the shared header fields,
 * as a MediaId child nested inside an Image element.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SImageEntity extends BaseSendMessage {
	private String mediaId;

	public SImageEntity() {
		super();
	}

	/**
	 * brm goes to the BaseSendMessage constructor; mediaId is only stored here and is first read
	 * when the XML is built.
	 */
	public SImageEntity(BaseReceiveMessage brm, String mediaId) {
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
		return SendTypeEnum.IMAGE;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());

		// MediaId has to sit inside the Image wrapper, not directly under the root the way Content
		// does for text replies.
		Element el = rootXML.addElement("Image");
		el.addElement("MediaId").setText(this.getMediaId());

		return rootXML.asXML();
	}

}
