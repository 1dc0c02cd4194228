package utils.component.WXpublic;


import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.component.WXpublic.qrcode.QrcodeParameter;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import utils.WeiXinUtil;

/**
 * 公众号带参数二维码接口
 */
public class QrcodeUtil {

    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 生成带参数的二维码，sceneStr 不为空时用字符串场景值，否则用整型场景值
     */
    public static QrcodeEntity createQrcode(String accessToken, QrcodeParameter qp) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        if (qp.getExpireSeconds() != null) {
            body.put("expire_seconds", qp.getExpireSeconds().intValue());
        }
        body.put("action_name", qp.getActionName());
        ObjectNode scene = body.putObject("action_info").putObject("scene");
        if (qp.getSceneStr() != null) {
            scene.put("scene_str", qp.getSceneStr());
        } else {
            scene.put("scene_id", qp.getSceneId());
        }
        String backStr = WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/qrcode/create?access_token=" + accessToken, body.toString());
        return WeiXinUtil.readValue(backStr, QrcodeEntity.class);
    }

}
