/*
 * Jackson-bound page of user openids for a tag: a count, the openid list and the next_openid
 * cursor.
 */
package mp.weixin.component.WXpublic;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class TagUserDTO {
	private int count;

	/**
	 * Maps the JSON key next_openid onto this camel-case field; count and openid bind by their own
	 * names.
	 */
	@JsonProperty("next_openid")
	private String nextOpenid;

	private List<String> openid;

	public int getCount() {
		return count;
	}

	public String getNextOpenid() {
		return nextOpenid;
	}

	public List<String> getOpenid() {
		return openid;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNextOpenid(String nextOpenid) {
		this.nextOpenid = nextOpenid;
	}

	public void setOpenid(List<String> openid) {
		this.openid = openid;
	}

}
