/*
 * Holds a received voice message: the media id of the audio plus its format string, with the
 * message type fixed to VOICE.
 */
package mp.weixin.component.receive;

/**
 * 接收的语音消息
 */
public class RVoiceEntity extends BaseReceiveMessage {
	private String format;
	private String mediaId;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.VOICE;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

}
