/*
 * Jackson bean for the permanent material totals. Each *_count key binds to one int field, unknown
 * keys are ignored, and a type missing from the response reads as 0. The four counts are
 * independent, and no total is derived here.
 */
package mp.weixin.component.WXpublic.material;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 永久素材的总数（/cgi-bin/material/get_materialcount）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialCount {
	/**
	 * The annotation, not the field name, decides the JSON key, so it has to stay in step with the
	 * response.
	 */
	@JsonProperty("voice_count")
	private int voiceCount;
	@JsonProperty("video_count")
	private int videoCount;
	@JsonProperty("image_count")
	private int imageCount;
	@JsonProperty("news_count")
	private int newsCount;

	public int getVoiceCount() {
		return voiceCount;
	}

	public void setVoiceCount(int voiceCount) {
		this.voiceCount = voiceCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getImageCount() {
		return imageCount;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	public int getNewsCount() {
		return newsCount;
	}

	public void setNewsCount(int newsCount) {
		this.newsCount = newsCount;
	}

}
