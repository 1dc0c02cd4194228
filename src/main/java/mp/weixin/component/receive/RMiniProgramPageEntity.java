/*
 * Holds a received mini program card message: the app id, title, page path, and thumbnail URL and
 * media id, each mapped from its capitalised JSON key, on top of the shared header. getMsgType
 * always returns MINIPROGRAMPAGE.
 */
package mp.weixin.component.receive;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 接收的小程序卡片消息
 */
public class RMiniProgramPageEntity extends BaseReceiveMessage {
	@JsonProperty("AppId")
	private String appId;
	@JsonProperty("Title")
	private String title;
	@JsonProperty("PagePath")
	private String pagePath;
	@JsonProperty("ThumbUrl")
	private String thumbUrl;
	/**
	 * Both thumbnail fields are kept, so a caller may use either the URL or the media id.
	 */
	@JsonProperty("ThumbMediaId")
	private String thumbMediaId;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.MINIPROGRAMPAGE;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPagePath() {
		return pagePath;
	}

	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}

	public void setThumbMediaId(String thumbMediaId) {
		this.thumbMediaId = thumbMediaId;
	}

}
