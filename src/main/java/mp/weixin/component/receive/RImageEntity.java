/*
 * Holds a received image message, adding the picture URL and the media id, mapped from PicUrl and
 * MediaId, to the shared header. getMsgType always returns IMAGE.
 */
package mp.weixin.component.receive;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接收的图片消息
 */
public class RImageEntity extends BaseReceiveMessage {
	@JsonProperty("PicUrl")
	private String picUrl;
	@JsonProperty("MediaId")
	private String mediaId;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.IMAGE;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

}
