/*
 * Manages WeChat public-account media: uploading permanent and temporary material, counting and
 * paging permanent material, and fetching it. Uploads go through WeiXinUtil.uploadBackDomStr, JSON
 * requests through httpBackDomStr and file downloads through openMaterial; batchget and
 * mediaIdJson build the shared request bodies.
 */
package utils.component.WXpublic;

import java.io.InputStream;
import java.net.HttpURLConnection;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.WXpublic.material.MaterialCount;
import mp.weixin.component.WXpublic.material.MaterialNewsList;
import mp.weixin.component.WXpublic.material.MaterialOther;
import mp.weixin.component.WXpublic.material.MaterialOthers;
import mp.weixin.component.WXpublic.material.TempMaterial;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import utils.WeiXinUtil;

/**
 * 公众号素材管理接口
 */
public class MaterialUtil {

    /**
     * Builds request bodies; shared by all methods here.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 新增图片、语音、视频或缩略图永久素材，视频需带标题和介绍
     */
    public static MaterialOther uploadPermanentMaterial(String accessToken, InputStream inputStream, long filelength, String fileName,
            MaterialOther.MaterialType type, String title, String introduction) throws WeixinMessageException {
        String description = null;
        // Only video needs the title and introduction, sent as the extra description part; other
        // types send none.
        if (type == MaterialOther.MaterialType.VIDEO) {
            ObjectNode desc = MAPPER.createObjectNode();
            desc.put("title", title);
            desc.put("introduction", introduction);
            description = desc.toString();
        }
        String backStr = WeiXinUtil.uploadBackDomStr("https://api.weixin.qq.com/cgi-bin/material/add_material?access_token=" + accessToken
                + "&type=" + type.getType(), inputStream, fileName, description);
        // The reply maps directly onto MaterialOther.
        return WeiXinUtil.readValue(backStr, MaterialOther.class);
    }

    /**
     * 获取各类永久素材的总数
     */
    public static MaterialCount getMaterialCount(String accessToken) throws WeixinMessageException {
        return WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/material/get_materialcount?access_token=" + accessToken), MaterialCount.class);
    }

    /**
     * 分页获取永久图文素材
     */
    public static MaterialNewsList getMaterialNewsList(String accessToken, int offset, int count) throws WeixinMessageException {
        // News material uses the literal type news, which has its own list class.
        return batchget(accessToken, "news", offset, count, MaterialNewsList.class);
    }

    /**
     * 分页获取图文以外的永久素材
     */
    public static MaterialOthers getMaterialList(String accessToken, int offset, int count, MaterialOther.MaterialType type) throws WeixinMessageException {
        // Other types reuse batchget with the type's own name and a shared result class.
        return batchget(accessToken, type.getType(), offset, count, MaterialOthers.class);
    }

    /**
     * 获取永久视频素材的下载地址
     */
    public static String getVideoMaterialUrl(String accessToken, String mediaId) throws WeixinMessageException {
        // Shares the get_material endpoint with image and voice download; here the reply is read
        // as JSON and only down_url is kept, null if absent.
        String backStr = WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/material/get_material?access_token=" + accessToken, mediaIdJson(mediaId));
        return WeiXinUtil.readValue(backStr, JsonNode.class).path("down_url").getTextValue();
    }

    /**
     * 获取永久图片或语音素材，返回已打开的连接，由调用方读取文件内容；微信返回json（错误或非图片语音素材）时抛出异常
     */
    public static HttpURLConnection getImgOrVoiceMaterial(String accessToken, String mediaId) throws WeixinMessageException {
        // A JSON reply, whether an error or a non-file material, becomes an exception inside
        // openMaterial.
        return WeiXinUtil.openMaterial("https://api.weixin.qq.com/cgi-bin/material/get_material?access_token=" + accessToken, mediaIdJson(mediaId));
    }

    /**
     * 上传临时素材
     */
    public static TempMaterial uploadTempMaterial(String accessToken, InputStream inputStream, String fileName, long fileLength, TempMaterial.MediaType type) throws WeixinMessageException {
        // Temporary uploads carry no description part.
        JsonNode back = WeiXinUtil.readValue(WeiXinUtil.uploadBackDomStr("https://api.weixin.qq.com/cgi-bin/media/upload?access_token=" + accessToken
                + "&type=" + type.getType(), inputStream, fileName, null), JsonNode.class);
        TempMaterial tm = new TempMaterial();
        tm.setType(type);
        //缩略图返回 thumb_media_id
        tm.setMediaId(back.has("media_id") ? back.get("media_id").getTextValue() : back.path("thumb_media_id").getTextValue());
        // created_at is kept as the raw number WeChat sends.
        tm.setCreatedAt(back.path("created_at").getLongValue());
        return tm;
    }

    /**
     * Posts type, offset and count unchanged; the reply maps onto answerClass.
     */
    private static <T> T batchget(String accessToken, String type, int offset, int count, Class<T> answerClass) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("type", type);
        body.put("offset", offset);
        body.put("count", count);
        return WeiXinUtil.readValue(WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/material/batchget_material?access_token=" + accessToken, body.toString()), answerClass);
    }

    /**
     * Body shared by both get_material requests.
     */
    private static String mediaIdJson(String mediaId) {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("media_id", mediaId);
        return body.toString();
    }


}
