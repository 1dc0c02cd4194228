package mp.weixin.component;

/**
 * 客服消息
 */
public interface KefuMessage {

	/**
	 * 封装成 微信客服消息 JSON 字符串
	 * 
	 * @return
	 */
	String toWeiXinKefuMessageJsonString();
	
	/**
	 * 设置用户
	 * @param openId
	 */
	void setToUser(String openId);

}
