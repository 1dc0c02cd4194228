/*
 * Carries the fields of an authorization success push: the authorizer appid, the authorization
 * code with its expiry time kept as a String, and the pre-auth code. These sit on top of the appId
 * and createTime from BaseAuthEvent. Updateauthorized extends this class to reuse these fields
 * under a different info type.
 */
package mp.weixin.component.pushauthevent;

/**
 * 授权成功通知
 */
public class Authorized extends BaseAuthEvent {
	private String authorizerAppid;
	private String authorizationCode;
	private String authorizationCodeExpiredTime;
	private String preAuthCode;

	@Override
	public InfoTypeEnum getInfoType() {
		return InfoTypeEnum.Authorized;
	}

	public String getAuthorizerAppid() {
		return authorizerAppid;
	}

	public void setAuthorizerAppid(String authorizerAppid) {
		this.authorizerAppid = authorizerAppid;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getAuthorizationCodeExpiredTime() {
		return authorizationCodeExpiredTime;
	}

	public void setAuthorizationCodeExpiredTime(String authorizationCodeExpiredTime) {
		this.authorizationCodeExpiredTime = authorizationCodeExpiredTime;
	}

	public String getPreAuthCode() {
		return preAuthCode;
	}

	public void setPreAuthCode(String preAuthCode) {
		this.preAuthCode = preAuthCode;
	}

}
