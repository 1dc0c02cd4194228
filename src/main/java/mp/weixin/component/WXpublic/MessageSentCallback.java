/*
 * Single hook, messageSent, that a SendMessageWrap carries alongside its reply message.
 */
package mp.weixin.component.WXpublic;

/**
 * @description 消息发送成功后的回掉
 * 
 */
public interface MessageSentCallback {

	void messageSent();

}
