package utils.component.WXpublic;

import java.util.ArrayList;
import java.util.List;

import mp.weixin.component.WXpublic.WeiXinPublic;
import mp.weixin.component.WXpublic.WeiXinUserEntity;
import mp.weixin.component.WXpublic.WeixinMessageException;

import org.codehaus.jackson.JsonNode;

import utils.WeiXinUtil;

/**
 * 公众号用户管理接口
 */
public class WeiXinUserUtil {

    /**
     * 获取用户基本信息
     */
    public static WeiXinUserEntity getUser(String accessToken, String openId) throws WeixinMessageException {
        return WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/user/info?access_token=" + accessToken
                + "&openid=" + openId + "&lang=zh_CN"), WeiXinUserEntity.class);
    }

    /**
     * 获取关注者 openid 列表，nextOpenId 为 null 时从头拉取
     */
    public static WeiXinPublic.BatchOpenIdObject getBatchOpenIdObject(String accessToken, String nextOpenId) throws WeixinMessageException {
        JsonNode root = WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/user/get?access_token=" + accessToken
                + "&next_openid=" + (nextOpenId == null ? "" : nextOpenId)), JsonNode.class);
        WeiXinPublic.BatchOpenIdObject batch = new WeiXinPublic.BatchOpenIdObject();
        batch.setTotal(root.path("total").getIntValue());
        batch.setCount(root.path("count").getIntValue());
        List<String> openIds = new ArrayList<>();
        for (JsonNode openId : root.path("data").path("openid")) {
            openIds.add(openId.getTextValue());
        }
        batch.setList(openIds);
        batch.setNextOpenid(root.path("next_openid").getTextValue());
        return batch;
    }


}
