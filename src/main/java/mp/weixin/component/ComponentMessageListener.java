package mp.weixin.component;

import mp.weixin.component.WXpublic.SendMessageWrap;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RLinkEntity;
import mp.weixin.component.receive.RLocationEntity;
import mp.weixin.component.receive.RMiniProgramPageEntity;
import mp.weixin.component.receive.RShortVideoEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.RVideoEntity;
import mp.weixin.component.receive.RVoiceEntity;
import mp.weixin.component.receive.event.ClickEventEntity;
import mp.weixin.component.receive.event.KfCloseSession;
import mp.weixin.component.receive.event.KfCreateSession;
import mp.weixin.component.receive.event.KfSwitchSession;
import mp.weixin.component.receive.event.LocationEventEntity;
import mp.weixin.component.receive.event.ScanEventEntity;
import mp.weixin.component.receive.event.SubscribeEventEntity;
import mp.weixin.component.receive.event.TemplateSendJobFinish;
import mp.weixin.component.receive.event.UnSubscribeEventEntity;
import mp.weixin.component.receive.event.UserEnterTempsession;
import mp.weixin.component.receive.event.ViewEventEntity;
import mp.weixin.component.receive.event.ViewMiniProgramEventEntity;
import mp.weixin.component.receive.event.WebAppAuditFailEntity;
import mp.weixin.component.receive.event.WebAppAuditSuccessEntity;

/**
 * 《第三方授权公众号消息监听》
 */
public interface ComponentMessageListener extends MessageListener {

	/**
	 * 《接收地理位置消息》
	 * 
	 * @param entity - 接收地理位置
	 * @return
	 */
	SendMessageWrap location(RLocationEntity entity);

	/**
	 * 《接收文本消息》
	 * 
	 * @param entity - 接收文本消息
	 * @return
	 */
	SendMessageWrap text(RTextEntity entity);

	/**
	 * 《接收图片消息》
	 * 
	 * @param entity - 接收图片消息
	 * @return
	 */
	SendMessageWrap image(RImageEntity entity);

	/**
	 * 《接收语音消息》
	 * 
	 * @param entity - 接收语音消息
	 * @return
	 */
	SendMessageWrap voice(RVoiceEntity entity);

	/**
	 * 《接收视频消息》
	 * 
	 * @param entity - 接收视频消息
	 * @return
	 */
	SendMessageWrap video(RVideoEntity entity);

	/**
	 * 《接收小视频消息》
	 * 
	 * @param entity - 接收小视频消息
	 * @return
	 */
	SendMessageWrap shortVideo(RShortVideoEntity entity);

	/**
	 * 《接收链接推送消息》
	 * 
	 * @param entity - 接收链接推送消息
	 * @return
	 */
	SendMessageWrap link(RLinkEntity entity);

	// event

	/**
	 * 《订阅消息》
	 * 
	 * @param entity - 订阅
	 * @return
	 */
	SendMessageWrap subscribe(SubscribeEventEntity entity);

	/**
	 * 《取消订阅事件》
	 * 
	 * @param entity - 取消订阅
	 * @return
	 * @see UnSubscribeEventEntity
	 */
	SendMessageWrap unsubscribe(UnSubscribeEventEntity entity);

	/**
	 * 《用户已关注时的事件推送》
	 * 
	 * <p>
	 * 用户已关注时的事件推送
	 * </p>
	 * 
	 * @param entity - scan事件
	 */
	SendMessageWrap scan(ScanEventEntity entity);

	/**
	 * 《上报地理位置事件》
	 * 
	 * @param entity - 上报地理位置事件
	 * @return
	 */
	SendMessageWrap location(LocationEventEntity entity);

	/**
	 * 《自定义菜单事件》
	 * 
	 * <p>
	 * 用户点击自定义菜单跳转链接时的事件推送
	 * </p>
	 * 
	 * @param entity - 自定义菜单事件
	 */
	SendMessageWrap view(ViewEventEntity entity);

	/**
	 * 《点击菜单跳转小程序的事件推送》
	 * 
	 * <p>
	 * 点击菜单跳转小程序的事件推送
	 * </p>
	 * 
	 * @param entity - 点击菜单跳转小程序的事件推送
	 */
	SendMessageWrap viewMiniProgram(ViewMiniProgramEventEntity entity);

	/**
	 * 《点击菜单拉取消息的事件推送》
	 * 
	 * <p>
	 * 点击菜单拉取消息的事件推送
	 * </p>
	 * 
	 * @param entity - 点击菜单拉取消息的事件推送
	 */
	SendMessageWrap click(ClickEventEntity entity);

	/**
	 * 这里写 微信公众平台回复扫描二维码会收到 订阅事件
	 * 
	 * @param entity
	 * @return
	 */
	SendMessageWrap scanAndSubscribe(SubscribeEventEntity entity);

	/**
	 * 《模板消息任务完成后事件推送》
	 * 
	 * @param entity - 模板消息任务完成后事件推送
	 */
	SendMessageWrap templateSendJobFinish(TemplateSendJobFinish entity);

	// 客服对话相关事件
	SendMessageWrap kfCreateSession(KfCreateSession kfCreateSession);

	SendMessageWrap kfSwitchSession(KfSwitchSession kfSwitchSession);

	SendMessageWrap kfCloseSession(KfCloseSession kfCloseSession);

	/**
	 * 《用户进入会话事件》
	 * 
	 * @param entity - 用户进入会话事件
	 */
	void userEnterTempsession(UserEnterTempsession entity);

	/**
	 * 《小程序卡片（点击）》
	 * 
	 * @param entity - 小程序卡片
	 */
	void miniProgramPage(RMiniProgramPageEntity entity);

	// 审核
	void webAppAuditSuccess(WebAppAuditSuccessEntity entity);

	void webAppAuditFail(WebAppAuditFailEntity entity);

}
