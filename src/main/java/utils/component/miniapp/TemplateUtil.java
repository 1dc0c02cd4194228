package utils.component.miniapp;

import java.util.List;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.miniapp.data.BaseData;
import mp.weixin.component.miniapp.data.template.Keyword;
import mp.weixin.component.miniapp.data.template.TemplateId;
import mp.weixin.component.miniapp.data.template.TemplateKeywordList;
import mp.weixin.component.miniapp.data.template.TemplateList;
import mp.weixin.component.miniapp.data.template.TemplateTitleList;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import utils.WeiXinUtil;

/**
 * 小程序模板消息接口
 */
public class TemplateUtil {

    static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String URL = "https://api.weixin.qq.com/cgi-bin/wxopen/template/";

    /**
     * 获取小程序模板库标题列表
     */
    public static TemplateTitleList getTempLibraryList(int offset, int count, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("offset", offset);
        body.put("count", count);
        return post(URL + "library/list?access_token=" + accessToken, body, TemplateTitleList.class);
    }

    /**
     * 获取模板库某个标题下的关键词库
     */
    public static TemplateKeywordList getTemplateKeyword(String id, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("id", id);
        return post(URL + "library/get?access_token=" + accessToken, body, TemplateKeywordList.class);
    }

    /**
     * 组合模板并添加到帐号下，返回模板id
     */
    public static TemplateId getTemplateId(String id, List<Integer> keywordIdList, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("id", id);
        ArrayNode ids = body.putArray("keyword_id_list");
        for (Integer keywordId : keywordIdList) {
            ids.add(keywordId);
        }
        return post(URL + "add?access_token=" + accessToken, body, TemplateId.class);
    }

    /**
     * 获取帐号下已存在的模板列表
     */
    public static TemplateList getTemplateList(int offset, int count, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("offset", offset);
        body.put("count", count);
        return post(URL + "list?access_token=" + accessToken, body, TemplateList.class);
    }

    /**
     * 删除帐号下的某个模板
     */
    public static BaseData deleteTemplate(String templateId, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("template_id", templateId);
        return post(URL + "del?access_token=" + accessToken, body, BaseData.class);
    }

    /**
     * 发送模板消息，keywords 依次为 data 中的 keyword1、keyword2...
     */
    public static BaseData sendTemplateMessage(String touser, String templateId, String page, String formId, List<Keyword> keywords, String accessToken) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("touser", touser);
        body.put("template_id", templateId);
        if (page != null) {
            body.put("page", page);
        }
        body.put("form_id", formId);
        ObjectNode data = body.putObject("data");
        for (Keyword keyword : keywords) {
            data.putObject(keyword.getName()).put("value", keyword.getValue());
        }
        return post("https://api.weixin.qq.com/cgi-bin/message/wxopen/template/send?access_token=" + accessToken, body, BaseData.class);
    }

    private static <T> T post(String url, ObjectNode body, Class<T> type) throws WeixinMessageException {
        String backStr = WeiXinUtil.httpBackDomStr(url, body.toString());
        return WeiXinUtil.readValue(backStr, type);
    }

}
