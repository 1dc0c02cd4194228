/*
 * Bundles what is known about one authorizer: the permission grant, the account profile and the
 * access token. AuthorizerInfo also has its own authorizationInfo field, so the grant can be
 * reached by two paths, and nothing here ties the two together.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权方的授权信息、帐号信息与令牌
 */
public class AuthorizerWrap {
	private AuthorizationInfo authorizationInfo;
	private AuthorizerInfo authorizerInfo;
	private AuthorizerAccessToken accessToken;

	public AuthorizationInfo getAuthorizationInfo() {
		return authorizationInfo;
	}

	public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	public AuthorizerInfo getAuthorizerInfo() {
		return authorizerInfo;
	}

	public void setAuthorizerInfo(AuthorizerInfo authorizerInfo) {
		this.authorizerInfo = authorizerInfo;
	}

	public AuthorizerAccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(AuthorizerAccessToken accessToken) {
		this.accessToken = accessToken;
	}

}
