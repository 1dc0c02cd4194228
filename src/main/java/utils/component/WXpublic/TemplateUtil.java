package utils.component.WXpublic;

import java.io.IOException;
import java.util.List;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.WXpublic.templatemessage.TemplateData;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import utils.WeiXinUtil;

/**
 * 公众号模板消息接口
 */
public class TemplateUtil {

    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 获取已添加的模板列表，返回微信的json
     */
    public static String getTempList(String accessToken) throws WeixinMessageException {
        return WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/template/get_all_private_template?access_token=" + accessToken);
    }

    /**
     * 发送模板消息，color 为未设颜色的数据项的默认颜色，可为 null
     */
    public static boolean templteMessage(String openId, String templateId, String url, String color, List<TemplateData> dataList, String accessToken) throws IOException, WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("touser", openId);
        body.put("template_id", templateId);
        if (url != null) {
            body.put("url", url);
        }
        ObjectNode data = body.putObject("data");
        for (TemplateData td : dataList) {
            ObjectNode item = data.putObject(td.getName());
            item.put("value", td.getValue());
            String itemColor = td.getColor() != null ? td.getColor() : color;
            if (itemColor != null) {
                item.put("color", itemColor);
            }
        }
        String backStr = WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/message/template/send?access_token=" + accessToken, body.toString());
        return WeiXinUtil.readValue(backStr, JsonNode.class).path("errcode").getIntValue() == 0;
    }

}
