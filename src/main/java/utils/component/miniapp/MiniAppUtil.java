package utils.component.miniapp;

import java.util.logging.Level;
import java.util.logging.Logger;

import mp.weixin.component.WXpublic.WeixinMessageException;

import utils.WeiXinUtil;

/**
 * 小程序接口请求工具
 */
public class MiniAppUtil {

    /**
     * GET 请求微信接口，出错时记录日志并返回微信的错误内容
     */
    public static String getHttpBackDomStr(String url) {
        try {
            return WeiXinUtil.getHttpBackDomStr(url);
        } catch (WeixinMessageException ex) {
            Logger.getLogger(MiniAppUtil.class.getName()).log(Level.SEVERE, null, ex);
            return ex.getMessage();
        }
    }

}
