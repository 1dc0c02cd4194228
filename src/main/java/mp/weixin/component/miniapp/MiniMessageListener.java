package mp.weixin.component.miniapp;

import mp.weixin.component.MessageListener;
import mp.weixin.component.receive.BaseReceiveMessage;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RMiniProgramPageEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.event.UserEnterTempsession;

/**
 * 小程序消息回调接口
 */
public interface MiniMessageListener extends MessageListener {

    /**
     * 无论消息是什么类型，在对应类型的回调之前先执行的方法
     *
     * @param brm 消息实体
     */
    @Override
    void befor(BaseReceiveMessage brm);

    /**
     * 无论消息是什么类型、微信提交过来的json是什么，消息处理完成后执行的方法
     * 这个回调的参数就是处理后所得到的实体消息
     *
     * @param brm 消息实体
     */
    @Override
    void after(BaseReceiveMessage brm);

    /**
     * 文本消息回调接口
     * @param te
     */
    void text(RTextEntity te);

    /**
     * 图片消息回调接口
     * @param ie
     */
    void image(RImageEntity ie);

    /**
     * 小程序用户进入客服会话回调接口<br>
     * 当用户用户进入客服会话时，开放给第三方该接口
     * @param uet
     */
    void userEnterTempsession(UserEnterTempsession uet);

    /**
     * 小程序卡片回调接口
     * @param mpe
     */
    void miniProgramPage(RMiniProgramPageEntity mpe);
}
