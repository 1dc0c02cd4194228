/*
 * Holds a received link message: a title, description and url on top of the shared header.
 * getMsgType always returns LINK. These fields carry no JsonProperty rename, unlike the
 * capitalised header keys.
 */
package mp.weixin.component.receive;

/**
 * 接收的链接消息
 */
public class RLinkEntity extends BaseReceiveMessage {
	private String title;
	private String description;
	private String url;

	@Override
	public ReceiveTypeEnum getMsgType() {
		return ReceiveTypeEnum.LINK;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
