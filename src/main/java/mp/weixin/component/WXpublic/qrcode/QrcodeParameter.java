/*
 * Plain parameter holder for creating a QR code. The fields are only stored, and no check ties
 * actionName to the scene field or to the expiry.
 */
package mp.weixin.component.WXpublic.qrcode;

/**
 * 生成带参数二维码的参数（/cgi-bin/qrcode/create）
 */
public class QrcodeParameter {
	//有效秒数，永久二维码为 null
	private Integer expireSeconds;
	//QR_SCENE、QR_STR_SCENE、QR_LIMIT_SCENE 或 QR_LIMIT_STR_SCENE
	private String actionName;
	//整型场景值，sceneStr 为 null 时使用
	private int sceneId;
	//字符串场景值
	private String sceneStr;

	/**
	 * Returned as an Integer, so unboxing a null value into an int throws NullPointerException.
	 */
	public Integer getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(Integer expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneStr() {
		return sceneStr;
	}

	public void setSceneStr(String sceneStr) {
		this.sceneStr = sceneStr;
	}

}
