/*
 * Carries a cancel-authorization push with the appid of the authorizer that withdrew access.
 * getInfoType always returns Unauthorized.
 */
package mp.weixin.component.pushauthevent;

/**
 * 取消授权通知
 */
public class Unauthorized extends BaseAuthEvent {
	private String authorizerAppid;

	@Override
	public InfoTypeEnum getInfoType() {
		return InfoTypeEnum.Unauthorized;
	}

	public String getAuthorizerAppid() {
		return authorizerAppid;
	}

	public void setAuthorizerAppid(String authorizerAppid) {
		this.authorizerAppid = authorizerAppid;
	}

}
