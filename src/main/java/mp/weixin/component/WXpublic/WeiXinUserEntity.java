/*
 * Jackson 1 bean for a user info response. Unknown JSON keys are ignored, the annotated fields
 * bind to snake_case keys, and every other field binds by its own name. The numeric fields are
 * primitives, so a key missing from the response reads as 0 rather than null.
 */
package mp.weixin.component.WXpublic;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 公众号用户基本信息（/cgi-bin/user/info）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WeiXinUserEntity {
	//是否关注公众号，0 未关注
	private int subscribe;
	private String openid;
	private String nickname;
	/**
	 * Kept as the raw integer from the response; no mapping to a named value happens here.
	 */
	private int sex;
	private String language;
	private String city;
	private String province;
	private String country;
	private String headimgurl;
	//关注时间戳（秒）
	@JsonProperty("subscribe_time")
	private long subscribeTime;
	/**
	 * Null when the response carries no unionid key.
	 */
	private String unionid;
	private String remark;
	/**
	 * A missing groupid also reads as 0, which cannot be told apart from a real group whose id is
	 * 0.
	 */
	private int groupid;
	/**
	 * Stays null when the response has no tagid_list; an empty JSON array gives an empty list
	 * instead.
	 */
	@JsonProperty("tagid_list")
	private List<Integer> tagidList;
	/**
	 * Bound as a String, so the scene value is kept exactly as the response gives it.
	 */
	@JsonProperty("subscribe_scene")
	private String subscribeScene;

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public long getSubscribeTime() {
		return subscribeTime;
	}

	public void setSubscribeTime(long subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public List<Integer> getTagidList() {
		return tagidList;
	}

	public void setTagidList(List<Integer> tagidList) {
		this.tagidList = tagidList;
	}

	public String getSubscribeScene() {
		return subscribeScene;
	}

	public void setSubscribeScene(String subscribeScene) {
		this.subscribeScene = subscribeScene;
	}

}
