package mp.weixin.component;

import mp.weixin.component.receive.BaseReceiveMessage;

/**
 * 《消息监听》
 * 
 * <p>
 * 需要创建一个<code>MessageListener</code>的实现，用于在接收到各种各样的消息包时执行逻辑。
 * </p>
 */
public interface MessageListener {

	/**
	 * 《接收消息前方法调用》
	 * 
	 * @param base
	 */
	void befor(BaseReceiveMessage base);

	/**
	 * 《接收消息后方法调用》
	 * 
	 * @param base
	 */
	void after(BaseReceiveMessage base);

}
