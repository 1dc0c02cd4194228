/*
 * Holds an authorizer account's basic profile, with nested objects for its enabled features, its
 * granted permission sets and, for mini programs, its mini program details. It is a plain holder:
 * each field is set and read through its own accessor with no checks. Strings and nested objects
 * stay null, and the int codes stay 0, until they are set.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权方的帐号基本信息
 */
public class AuthorizerInfo {
	private String authorizerAppid;
	private String nickName;
	private String headImg;
	/**
	 * serviceTypeInfo and verifyTypeInfo are kept as raw int codes; nothing here turns them into
	 * enums or checks their range.
	 */
	private int serviceTypeInfo;
	private int verifyTypeInfo;
	private String userName;
	private String principalName;
	private String alias;
	private String qrcodeUrl;
	/**
	 * BusinessInfo holds primitive flags, so once this object exists each feature reads false
	 * until it is set.
	 */
	private BusinessInfo businessInfo;
	private AuthorizationInfo authorizationInfo;
	/**
	 * Stays null unless set, so callers must check it before reading mini program details.
	 */
	private MiniProgramInfo miniProgramInfo;

	public String getAuthorizerAppid() {
		return authorizerAppid;
	}

	public void setAuthorizerAppid(String authorizerAppid) {
		this.authorizerAppid = authorizerAppid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getServiceTypeInfo() {
		return serviceTypeInfo;
	}

	public void setServiceTypeInfo(int serviceTypeInfo) {
		this.serviceTypeInfo = serviceTypeInfo;
	}

	public int getVerifyTypeInfo() {
		return verifyTypeInfo;
	}

	public void setVerifyTypeInfo(int verifyTypeInfo) {
		this.verifyTypeInfo = verifyTypeInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPrincipalName() {
		return principalName;
	}

	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}

	public BusinessInfo getBusinessInfo() {
		return businessInfo;
	}

	public void setBusinessInfo(BusinessInfo businessInfo) {
		this.businessInfo = businessInfo;
	}

	public AuthorizationInfo getAuthorizationInfo() {
		return authorizationInfo;
	}

	public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
		this.authorizationInfo = authorizationInfo;
	}

	public MiniProgramInfo getMiniProgramInfo() {
		return miniProgramInfo;
	}

	public void setMiniProgramInfo(MiniProgramInfo miniProgramInfo) {
		this.miniProgramInfo = miniProgramInfo;
	}

}
