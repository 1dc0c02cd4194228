/*
 * Declares the callbacks a handler implements to react to each kind of inbound message or event,
 * re-declaring every method of ComponentMessageListener with @Override. befor and after receive
 * the raw BaseReceiveMessage and return nothing, while each typed handler receives a parsed entity
 * and returns a SendMessageWrap as its reply. The two location handlers are told apart only by
 * parameter type: RLocationEntity for a location message, LocationEventEntity for a
 * reported-location event.
 */
package mp.weixin.component.WXpublic;

import mp.weixin.component.ComponentMessageListener;
import mp.weixin.component.receive.BaseReceiveMessage;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RLinkEntity;
import mp.weixin.component.receive.RLocationEntity;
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
import mp.weixin.component.receive.event.ViewEventEntity;
import mp.weixin.component.receive.event.ViewMiniProgramEventEntity;

/**
 * There are no default methods, so an implementing class must supply every handler below.
 * subscribe and scanAndSubscribe both take SubscribeEventEntity, so the caller's dispatch, not the
 * entity type, decides which one runs.
 */
public interface WXMessageListener extends ComponentMessageListener {
    /**
     * Takes the raw message and returns void, so it cannot produce a reply itself.
     */
    @Override
    void befor(BaseReceiveMessage brm);

    /**
     * Like befor, takes the raw message and returns void.
     */
    @Override
    void after(BaseReceiveMessage brm);

    // 地理位置消息
    @Override
    SendMessageWrap location(RLocationEntity location);

    // 文本消息
    @Override
    SendMessageWrap text(RTextEntity text);

    // 图片消息
    @Override
    SendMessageWrap image(RImageEntity image);

    // 语音消息
    @Override
    SendMessageWrap voice(RVoiceEntity voice);

    // 视频消息
    @Override
    SendMessageWrap video(RVideoEntity video);

    // 小视频消息
    @Override
    SendMessageWrap shortVideo(RShortVideoEntity shortVideo);

    // 链接消息
    @Override
    SendMessageWrap link(RLinkEntity link);

    // 关注事件
    @Override
    SendMessageWrap subscribe(SubscribeEventEntity subscribe);

    // 取消关注事件
    @Override
    SendMessageWrap unsubscribe(UnSubscribeEventEntity unsubscribe);

    // 用户已关注时的事件推送
    @Override
    SendMessageWrap scan(ScanEventEntity scan);

    // 上报地理位置事件
    @Override
    SendMessageWrap location(LocationEventEntity location);

    // 点击菜单跳转链接时的事件推送
    @Override
    SendMessageWrap view(ViewEventEntity view);

    // 点击菜单跳转小程序的事件推送
    @Override
    SendMessageWrap viewMiniProgram(ViewMiniProgramEventEntity viewMiniProgram);

    // 自定义菜单事件
    @Override
    SendMessageWrap click(ClickEventEntity click);

    // 用户未关注时，进行关注后的事件推送
    @Override
    SendMessageWrap scanAndSubscribe(SubscribeEventEntity scanAndSubscribe);

    /**
     * Handler for TemplateSendJobFinish pushes, returning a SendMessageWrap like the message
     * handlers.
     */
    @Override
    SendMessageWrap templateSendJobFinish(TemplateSendJobFinish templateSendJobFinish);

    /**
     * kfCreateSession, kfSwitchSession and kfCloseSession each take a distinct entity type, so
     * unlike location none of them is overloaded.
     */
    @Override
    SendMessageWrap kfCreateSession(KfCreateSession kfCreateSession);

    @Override
    SendMessageWrap kfSwitchSession(KfSwitchSession kfSwitchSession);

    @Override
    SendMessageWrap kfCloseSession(KfCloseSession kfCloseSession);
}
