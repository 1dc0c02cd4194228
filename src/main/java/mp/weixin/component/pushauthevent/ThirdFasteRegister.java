/*
 * Carries the result pushed after a fast mini program registration: the new app id, status,
 * message and auth code, plus the name, code, code type, legal person and phone details. Every
 * value is kept as a String, status included. getInfoType always returns NotifyThirdFasteRegister.
 * toString lists appId and every field of this class but leaves out createTime.
 */
package mp.weixin.component.pushauthevent;

/**
 * 快速创建小程序的结果通知
 */
public class ThirdFasteRegister extends BaseAuthEvent {
	private String registMiniAppId;
	/**
	 * Stored as text, so any comparison against a numeric code must go through the String.
	 */
	private String status;
	private String authCode;
	private String msg;
	private String name;
	private String code;
	/**
	 * Paired with code; nothing here checks that the two agree.
	 */
	private String codeType;
	private String legalPersonaWechat;
	private String legalPersonaName;
	private String componentPhone;

	@Override
	public InfoTypeEnum getInfoType() {
		return InfoTypeEnum.NotifyThirdFasteRegister;
	}

	public String getRegistMiniAppId() {
		return registMiniAppId;
	}

	public void setRegistMiniAppId(String registMiniAppId) {
		this.registMiniAppId = registMiniAppId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getLegalPersonaWechat() {
		return legalPersonaWechat;
	}

	public void setLegalPersonaWechat(String legalPersonaWechat) {
		this.legalPersonaWechat = legalPersonaWechat;
	}

	public String getLegalPersonaName() {
		return legalPersonaName;
	}

	public void setLegalPersonaName(String legalPersonaName) {
		this.legalPersonaName = legalPersonaName;
	}

	public String getComponentPhone() {
		return componentPhone;
	}

	public void setComponentPhone(String componentPhone) {
		this.componentPhone = componentPhone;
	}

	/**
	 * Builds the text by plain concatenation, so null fields print as null. It reads appId through
	 * getAppId because that field is private to the base class.
	 */
	@Override
	public String toString() {
		return "ThirdFasteRegister{appId=" + getAppId() + ", registMiniAppId=" + registMiniAppId + ", status=" + status + ", authCode=" + authCode + ", msg=" + msg + ", name=" + name + ", code=" + code + ", codeType=" + codeType + ", legalPersonaWechat=" + legalPersonaWechat + ", legalPersonaName=" + legalPersonaName + ", componentPhone=" + componentPhone + '}';
	}

}
