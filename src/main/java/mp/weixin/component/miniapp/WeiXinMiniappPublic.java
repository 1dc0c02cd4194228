/*
 * Ties one mini program's credentials to its message handling and server APIs. messageReceive
 * reads the request body and checks the signature against the token. It then either echoes echostr
 * for endpoint verification or hands the body to MessageConvert, which calls the listener given to
 * the constructor. updateAccessToken pulls a token from the WeChat token endpoint and stores it in
 * the AccessTokenCache with an absolute expiry. Every API wrapper reads the token through
 * getAccessTokenFromCache, so the cache must be filled and unexpired before those calls get a
 * token.
 */
package mp.weixin.component.miniapp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.miniapp.activity.Activity;
import mp.weixin.component.miniapp.data.BaseData;
import mp.weixin.component.miniapp.data.template.BleMsg;
import mp.weixin.component.miniapp.data.template.Keyword;
import mp.weixin.component.miniapp.data.template.TemplateId;
import mp.weixin.component.miniapp.data.template.TemplateKeywordList;
import mp.weixin.component.miniapp.data.template.TemplateList;
import mp.weixin.component.miniapp.data.template.TemplateTitleList;
import mp.weixin.component.miniapp.material.TempMaterial;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import utils.Signature;
import utils.component.CustomApiUtil;
import utils.component.miniapp.ActivityUtil;
import utils.component.miniapp.MaterialUtil;
import utils.component.miniapp.MiniAppUtil;
import utils.component.miniapp.TemplateUtil;

/**
 * 本包主类
 */
public class WeiXinMiniappPublic implements Serializable {

    /**
     * One converter per instance: the constructor binds the listener to it, and messageReceive
     * feeds it request bodies.
     */
    private final MessageConvert messageConvert = new MessageConvert();
    private final String TOKEN;
    private final String ENCODING_AES_KEY;
    private final String APPID;
    /**
     * Shared by all instances; getAccessTokenJson turns on unquoted control characters for it on
     * each fetch.
     */
    static ObjectMapper objectMapper = new ObjectMapper();
    private final String APPSECRET;
    private final AccessTokenCache atc;
    private boolean started = false;

    /**
     * Not callable from outside; it leaves the credentials and the cache null.
     */
    private WeiXinMiniappPublic() {
        this.APPID = null;
        this.APPSECRET = null;
        this.atc = null;
        TOKEN = null;
        ENCODING_AES_KEY = null;
    }

    /*
    * 构造函数
    */
    public WeiXinMiniappPublic(String token, String encodingAesKey, String appId, String appSecret, MiniMessageListener ml, AccessTokenCache atc) {
        // Credentials and cache are fixed for the instance's life. ml is bound to messageConvert
        // at once, so messages can be received right after construction.
        this.APPID = appId;
        this.APPSECRET = appSecret;
        this.atc = atc;
        this.TOKEN = token;
        this.ENCODING_AES_KEY = encodingAesKey;
        messageConvert.bindingListener(ml);
    }

    //刷新Token方法
    public void updateAccessToken() {
        // With no cache configured this method does nothing, and runable lets the cache
        // implementation decide whether this call should refresh.
        if (atc != null) {
            if (atc.runable()) {
                AccessTokenCache.AccessToken accessToken = getAccessTokenJson(); //从微信接口获取token
                //获取失败时已记录日志，缓存保持不变
                if (accessToken != null) {
                    // Absolute expiry in epoch milliseconds: expiresIn 7200 gives now + 7,200,000.
                    // The int product stays in range for lifetimes up to about 24 days.
                    accessToken.expiresTime = System.currentTimeMillis() + accessToken.expiresIn * 1000;

                    atc.cache(accessToken);
                }
            }
        }
    }

    //消息转发器方法
    public boolean messageReceive(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
        boolean fromWeiXin = false;

        StringBuilder sb;
        ServletOutputStream outputStream;
        // try-with-resources closes the request stream. The output stream is taken here but
        // written and closed after the block.
        try (InputStream is = request.getInputStream()) {
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            outputStream = response.getOutputStream();//得到输出流
            
            sb = new StringBuilder();
            BufferedReader br = new BufferedReader(isr);
            String s = "";
            // readLine strips line terminators, so a multi-line body is joined without them, which
            // JSON parsing tolerates.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            br.close();
            isr.close();
        }

        String signature = request.getParameter("signature");
        String timestamp = request.getParameter("timestamp");
        String nonce = request.getParameter("nonce");
        String echostr = request.getParameter("echostr");

        // A failed check writes nothing, still closes the response, and returns false.
        if (Signature.checkSignature(signature, timestamp, nonce, TOKEN)) {
            fromWeiXin = true;
            // An echostr parameter marks the verification handshake, which is answered by echoing
            // it; without it, the body is a pushed message.
            if (echostr == null) {
                messageConvert.preConvert(sb.toString(), echostr);
            } else {
                // getBytes uses the platform default charset.
                outputStream.write(echostr.getBytes());
            }
        }

        outputStream.flush();
        outputStream.close();

        return fromWeiXin;
    }

    //下载微信Token到服务器
    private AccessTokenCache.AccessToken getAccessTokenJson() {
        //传入appid secret 拉取token方法
        StringBuilder url = new StringBuilder();
        url.append("https://api.weixin.qq.com/cgi-bin/token?");
        url.append("grant_type=client_credential");
        url.append("&appid=").append(APPID);
        url.append("&secret=").append(APPSECRET);

        String jsonStr = MiniAppUtil.getHttpBackDomStr(url.toString());
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

        AccessTokenCache.AccessToken accessToken = null;
        try {
            accessToken = objectMapper.readValue(jsonStr, AccessTokenCache.AccessToken.class);
            accessToken.expiresTime = System.currentTimeMillis() + accessToken.getExpiresTime() * 1000L;
        } catch (IOException ex) {
            Logger.getLogger(WeiXinMiniappPublic.class.getName()).log(Level.SEVERE, null, ex);
        }

        return accessToken;
    }

    //检查缓存中token的时效--- 缓存获取方法
    public String getAccessTokenFromCache() {
        // Returns null when there is no cache, nothing is cached, or the token's expiresTime is
        // not after now. An expiry equal to the current millisecond counts as expired.
        String acToken = null;
        if (atc != null && atc.getCache() != null) {
            if (atc.getCache().expiresTime > System.currentTimeMillis()) {
                acToken = atc.getCache().accessToken;
            }
        }

        return acToken;
    }

    /*
     * 获取模板库方法
     */
    public TemplateTitleList getTempLibraryList(int offset, int count) throws WeixinMessageException {
        // Each wrapper below reads the token at call time and passes it to its utility class; an
        // absent or expired token is passed as null.
        return TemplateUtil.getTempLibraryList(offset, count, getAccessTokenFromCache());
    }

    /*
     * 获取关键字方法
     */
    public TemplateKeywordList getTemplateKeyword(String id) throws WeixinMessageException {
        return TemplateUtil.getTemplateKeyword(id, getAccessTokenFromCache());
    }

    /*
     * 添加模板方法
     */
    public TemplateId getTemplateId(String id, List<Integer> keywordIdList) throws WeixinMessageException {
        return TemplateUtil.getTemplateId(id, keywordIdList, getAccessTokenFromCache());
    }

    /*
     * 获取私有模板列表
     */
    public TemplateList getTemplateList(int offset, int count) throws WeixinMessageException {
        return TemplateUtil.getTemplateList(offset, count, getAccessTokenFromCache());
    }

    /*
     * 删除模板方法
     */
    public BaseData deleteTemplate(String templateId) throws WeixinMessageException {
        return TemplateUtil.deleteTemplate(templateId, getAccessTokenFromCache());
    }

    /*
     * 发送模板消息方法
     */
    public BaseData sendTemplateMessage(String touser, String templateId, String page, String formId, List<Keyword> keywords) throws WeixinMessageException {
        return TemplateUtil.sendTemplateMessage(touser, templateId, page, formId, keywords, getAccessTokenFromCache());
    }

    /*
     * 发送客服消息方法
     */
    public void sendKefuMessage(MiniProgramKefuMessage bskm) throws WeixinMessageException {
        // Recipient and content come from the message object; only the token is supplied here.
        CustomApiUtil.sendKefuMessage(getAccessTokenFromCache(), bskm);
    }

    /*
     * 上传临时素材方法
     */
    public TempMaterial uploadTempMaterial(InputStream inputStream, String fileName, long fileLength, TempMaterial.MediaType type) throws WeixinMessageException {
        return MaterialUtil.uploadTempMaterial(inputStream, fileName, fileLength, type, getAccessTokenFromCache());
    }

    /*
     * 获取素材方法
     */
    public HttpURLConnection getImgOrVoiceMaterial(String mediaId) throws WeixinMessageException {
        return MaterialUtil.getImgOrVoiceMaterial(mediaId, getAccessTokenFromCache());
    }

    /*
     * 创建活动id方法
     */
    public Activity createActivityid() throws WeixinMessageException {
        return ActivityUtil.createActivityid(getAccessTokenFromCache());
    }

    /*
     * 修改自定义消息方法
     */
    public void updataBleMsg(BleMsg msg) throws WeixinMessageException {
        ActivityUtil.updataBleMsg(msg, getAccessTokenFromCache());
    }

    /*
     * getter getappid  方法
     */
    public String getAPPID() {
        return APPID;
    }

}
