/*
 * Holds a received video message as two media ids, one for the video and one for its thumbnail,
 * with the message type fixed to VIDEO.
 */
package mp.weixin.component.receive;

/**
 * 接收的视频消息
 */
public class RVideoEntity extends BaseReceiveMessage {
	private String thumbMediaId;
	private String mediaId;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.VIDEO;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		this.thumbMediaId = thumbMediaId;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

}
