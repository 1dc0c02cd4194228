package utils.component.miniapp;


import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.miniapp.activity.Activity;
import mp.weixin.component.miniapp.data.template.BleMsg;
import mp.weixin.component.miniapp.data.template.Keyword;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import utils.WeiXinUtil;

/**
 * 小程序动态消息接口
 */
public class ActivityUtil {

    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 创建动态消息的活动id
     */
    public static Activity createActivityid(String accessToken) throws WeixinMessageException {
        String backStr = WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/message/wxopen/activityid/create?access_token=" + accessToken);
        return WeiXinUtil.readValue(backStr, Activity.class);
    }

    /**
     * 修改已发出的动态消息
     */
    public static void updataBleMsg(BleMsg msg, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("activity_id", msg.getActivityId());
        body.put("target_state", msg.getTargetState());
        ArrayNode parameters = body.putObject("template_info").putArray("parameter_list");
        for (Keyword parameter : msg.getParameterList()) {
            ObjectNode node = parameters.addObject();
            node.put("name", parameter.getName());
            node.put("value", parameter.getValue());
        }
        WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/message/wxopen/updatablemsg/send?access_token=" + accessToken, body.toString());
    }

}
