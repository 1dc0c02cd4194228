/*
 * Records which appid granted access and the permission sets it granted, as an array of
 * FuncscopeCategory. The array is stored and returned as given, without copying.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权信息：授权方appid与授权给开发者的权限集
 */
public class AuthorizationInfo {
	private String authorizerAppid;
	private FuncscopeCategory[] funcscopeCategorys;

	public String getAuthorizerAppid() {
		return authorizerAppid;
	}

	public void setAuthorizerAppid(String authorizerAppid) {
		this.authorizerAppid = authorizerAppid;
	}

	public FuncscopeCategory[] getFuncscopeCategorys() {
		return funcscopeCategorys;
	}

	public void setFuncscopeCategorys(FuncscopeCategory[] funcscopeCategorys) {
		this.funcscopeCategorys = funcscopeCategorys;
	}

}
