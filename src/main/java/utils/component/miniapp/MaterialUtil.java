package utils.component.miniapp;

import java.io.InputStream;
import java.net.HttpURLConnection;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.miniapp.material.TempMaterial;

import utils.WeiXinUtil;

/**
 * 小程序临时素材接口
 */
public class MaterialUtil {

    /**
     * 上传临时素材（multipart 字段 media）
     */
    public static TempMaterial uploadTempMaterial(InputStream inputStream, String fileName, long fileLength, TempMaterial.MediaType type, String accessToken) throws WeixinMessageException {
        String backStr = WeiXinUtil.uploadBackDomStr("https://api.weixin.qq.com/cgi-bin/media/upload?access_token=" + accessToken
                + "&type=" + type.getType(), inputStream, fileName, null);
        return WeiXinUtil.readValue(backStr, TempMaterial.class);
    }

    /**
     * 获取临时素材，返回已打开的连接，由调用方读取文件内容；微信返回错误json时抛出异常
     */
    public static HttpURLConnection getImgOrVoiceMaterial(String mediaId, String accessToken) throws WeixinMessageException {
        return WeiXinUtil.openMaterial("https://api.weixin.qq.com/cgi-bin/media/get?access_token=" + accessToken + "&media_id=" + mediaId, null);
    }

}
