/*
 * Plain holder for an uploaded temporary media item with no JSON annotations, so it is filled
 * through its setters. createdAt is a long that reads 0 until it is set.
 */
package mp.weixin.component.WXpublic.material;

/**
 * 临时素材（/cgi-bin/media/upload 的返回）
 */
public class TempMaterial {
	private MediaType type;
	//缩略图时为微信返回的 thumb_media_id
	private String mediaId;
	//上传时间（秒）
	private long createdAt;

	public MediaType getType() {
		return type;
	}

	public void setType(MediaType type) {
		this.type = type;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	/**
	 * Lists four upload types, each with a lowercase code, for example VOICE with "voice"; there
	 * is no NEWS constant.
	 */
	public enum MediaType {
		IMAGE("图片", "image"), VOICE("语音", "voice"), VIDEO("视频", "video"), THUMB("缩略图", "thumb");

		private final String desc;
		private final String type;

		private MediaType(String desc, String type) {
			this.desc = desc;
			this.type = type;
		}

		public String getDesc() {
			return desc;
		}

		public String getType() {
			return type;
		}

	}

}
