/*
 * Carries an authorizer's access token, its lifetime and the refresh token, read from a JSON reply
 * whose snake_case keys the annotations map onto the fields. Extra keys in the reply are skipped
 * rather than failing the read.
 */
package mp.weixin.component.common.authorizer;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 授权方的接口调用令牌
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizerAccessToken {
	@JsonProperty("authorizer_access_token")
	private String authorizerAccessToken;
	/**
	 * Stays 0 when the key is absent, since the field is a primitive int.
	 */
	@JsonProperty("expires_in")
	private int expiresIn;
	@JsonProperty("authorizer_refresh_token")
	private String authorizerRefreshToken;

	public String getAuthorizerAccessToken() {
		return authorizerAccessToken;
	}

	public void setAuthorizerAccessToken(String authorizerAccessToken) {
		this.authorizerAccessToken = authorizerAccessToken;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getAuthorizerRefreshToken() {
		return authorizerRefreshToken;
	}

	public void setAuthorizerRefreshToken(String authorizerRefreshToken) {
		this.authorizerRefreshToken = authorizerRefreshToken;
	}

}
