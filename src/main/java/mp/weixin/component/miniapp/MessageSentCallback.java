/*
 * Single callback to run once a message has been sent.
 */
package mp.weixin.component.miniapp;

/**
 * 消息发送回调接口
 */
public interface MessageSentCallback {
    
    void messageSent();
}
