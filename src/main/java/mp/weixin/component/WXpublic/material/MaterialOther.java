/*
 * Jackson bean for one non-news permanent material, used both for an upload result and for a list
 * item. A field missing from either response stays null or 0.
 */
package mp.weixin.component.WXpublic.material;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 图文以外的永久素材（add_material 的返回，或 batchget_material 的 item 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialOther {
	@JsonProperty("media_id")
	private String mediaId;
	//文件名称
	private String name;
	//最后更新时间（秒）
	@JsonProperty("update_time")
	private long updateTime;
	//图片素材的url
	private String url;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Each constant pairs a label with a lowercase type code, for example THUMB with "thumb";
	 * unlike TempMaterial.MediaType, this enum also has NEWS.
	 */
	public enum MaterialType {
		IMAGE("图片", "image"), VOICE("语音", "voice"), VIDEO("视频", "video"), THUMB("缩略图", "thumb"), NEWS("图文", "news");

		private final String desc;
		private final String type;

		private MaterialType(String desc, String type) {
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
