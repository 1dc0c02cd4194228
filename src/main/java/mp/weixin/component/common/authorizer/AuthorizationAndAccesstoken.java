/*
 * Pairs an authorizer's authorization info with its access token so both can travel as one value.
 * Either field stays null until its setter runs.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权信息及授权方令牌
 */
public class AuthorizationAndAccesstoken {
	private AuthorizationInfo authorizationInfo;
	private AuthorizerAccessToken authorizerAccessToken;

	public AuthorizationInfo getAuthorizationInfo() {
		return authorizationInfo;
	}

	public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	public AuthorizerAccessToken getAuthorizerAccessToken() {
		return authorizerAccessToken;
	}

	public void setAuthorizerAccessToken(AuthorizerAccessToken authorizerAccessToken) {
		this.authorizerAccessToken = authorizerAccessToken;
	}

}
