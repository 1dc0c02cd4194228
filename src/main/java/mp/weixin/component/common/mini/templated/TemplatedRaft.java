/*
 * Describes one code draft read from JSON: its draft id, the version label and description the
 * user gave, and its creation time. Unknown keys are ignored.
 */
package mp.weixin.component.common.mini.templated;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 草稿箱中的代码草稿
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplatedRaft {
	@JsonProperty("draft_id")
	private long draftId;
	@JsonProperty("user_version")
	private String userVersion;
	@JsonProperty("user_desc")
	private String userDesc;
	/**
	 * Kept as a raw long. Nothing here converts it, unlike BaseReceiveMessage, which turns its
	 * seconds into a Date.
	 */
	@JsonProperty("create_time")
	private long createTime;

	public long getDraftId() {
		return draftId;
	}

	public void setDraftId(long draftId) {
		this.draftId = draftId;
	}

	public String getUserVersion() {
		return userVersion;
	}

	public void setUserVersion(String userVersion) {
		this.userVersion = userVersion;
	}

	public String getUserDesc() {
		return userDesc;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
