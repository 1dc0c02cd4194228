/*
 * Video reply message carrying a media id, a title and a description. It serializes them after the
 * shared header fields as children of a single Video element, returning the root element's XML as
 * a string.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 *被动响应消息 
 *
 */
public class SVideoEntity extends BaseSendMessage {
	private String mediaId;
	private String title;
	private String description;

	public SVideoEntity() {
		super();
	}

	/**
	 * The parameter order is mediaId, title, description, all Strings, so a swapped argument is
	 * not caught by the compiler.
	 */
	public SVideoEntity(BaseReceiveMessage brm, String mediaId, String title, String description) {
		super(brm);
		this.mediaId = mediaId;
		this.title = title;
		this.description = description;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VIDEO;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());

		// Children go into the Video element in the order MediaId, Title, Description, matching
		// the constructor's parameter order.
		Element el = rootXML.addElement("Video");
		el.addElement("MediaId").setText(this.getMediaId());
		el.addElement("Title").setText(this.getTitle());
		el.addElement("Description").setText(this.getDescription());

		// asXML on the root element yields the bare xml element with no declaration.
		return rootXML.asXML();
	}

}
