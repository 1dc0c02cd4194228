package utils.component.WXpublic;

import mp.weixin.component.WXpublic.WeixinMessageException;

import utils.WeiXinUtil;

/**
 * 公众号自定义菜单接口
 */
public class MenuApiUtil {

    /**
     * 创建（覆盖）自定义菜单，微信返回错误码时抛出异常
     */
    public static boolean updateMenu(String accessToken, String menuJson) throws WeixinMessageException {
        WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/menu/create?access_token=" + accessToken, menuJson);
        return true;
    }

    /**
     * 查询自定义菜单，返回微信的json
     */
    public static String getSelfMenu(String accessToken) throws WeixinMessageException {
        return WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/menu/get?access_token=" + accessToken);
    }

}
