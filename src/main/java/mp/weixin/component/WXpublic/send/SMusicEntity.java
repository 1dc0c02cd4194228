/*
 * Music reply message holding a title, a description, two music URLs, two media ids and a message
 * id. toWeiXinMessageXMLString writes the shared header fields and then a Music element whose
 * children are drawn from these fields. Values come either from the full constructor or from
 * setters called after the no-argument constructor.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SMusicEntity extends BaseSendMessage {
	private String title;
	private String description;
	private String musicURL;
	/**
	 * The accessors are named getHQMusicUrl and setHQMusicUrl, while the field itself starts with
	 * a lowercase h.
	 */
	private String hQMusicUrl;
	private String mediaId;
	private String thumbMediaId;
	private long msgId;

	public SMusicEntity() {
		super();
	}

	/**
	 * Arguments are positional and mostly Strings, so swapping musicURL and hQMusicUrl, or mediaId
	 * and thumbMediaId, still compiles without warning.
	 */
	public SMusicEntity(BaseReceiveMessage brm, String title, String description, String musicURL, String hQMusicUrl,
			String mediaId, String thumbMediaId, long msgId) {
		super(brm);
		this.title = title;
		this.description = description;
		this.musicURL = musicURL;
		this.hQMusicUrl = hQMusicUrl;
		this.mediaId = mediaId;
		this.thumbMediaId = thumbMediaId;
		this.msgId = msgId;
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

	public String getMusicURL() {
		return musicURL;
	}

	public void setMusicURL(String musicURL) {
		this.musicURL = musicURL;
	}

	public String getHQMusicUrl() {
		return hQMusicUrl;
	}

	public void setHQMusicUrl(String hQMusicUrl) {
		this.hQMusicUrl = hQMusicUrl;
	}

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.MUSIC;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		this.thumbMediaId = thumbMediaId;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());

		// Children are appended in the order Title, Description, MusicUrl, HQMusicUrl,
		// ThumbMediaId, and they appear in that order in the output.
		Element el = rootXML.addElement("Music");

		el.addElement("Title").setText(this.getTitle());
		el.addElement("Description").setText(this.getDescription());
		// Tag names are fixed string literals, so the element is MusicUrl even though the field
		// and getter spell it musicURL; renaming accessors does not change the output.
		el.addElement("MusicUrl").setText(this.getMusicURL());
		el.addElement("HQMusicUrl").setText(this.getHQMusicUrl());
		el.addElement("ThumbMediaId").setText(this.getThumbMediaId());

		return rootXML.asXML();
	}

}
