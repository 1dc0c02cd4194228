/*
 * Runs the server side of a WeChat third-party platform component. It checks and decrypts pushed
 * authorization events, keeps a component access token refreshed on a background thread, and
 * trades authorization codes for authorizer tokens. Pushed events enter through
 * componentVerifyTicket, are parsed by getComponentVerifyTicket into a BaseAuthEvent subtype, and
 * are handed to the ComponentConfigTemplate, which holds the shared state: the verify ticket, the
 * component access token and the authorizer tokens. The refresh thread can fetch a token only
 * after a ticket has been cached, and getPreauthcode, getApiQueryAuth and updateApiAuthorizerToken
 * all read that cached token. Ordinary messages pass through messageResive, and sendKefuMessage
 * posts JSON messages with an authorizer's token.
 */
package mp.weixin.component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mp.weixin.component.WXpublic.SendMessageWrap;
import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.common.authorizer.AuthorizationAndAccesstoken;
import mp.weixin.component.common.authorizer.AuthorizerAccessToken;
import mp.weixin.component.common.authorizer.AuthorizerInfo;
import mp.weixin.component.common.authorizer.AuthorizerWrap;
import mp.weixin.component.pushauthevent.Authorized;
import mp.weixin.component.pushauthevent.BaseAuthEvent;
import mp.weixin.component.pushauthevent.ComponentVerifyTicket;
import mp.weixin.component.pushauthevent.ThirdFasteRegister;
import mp.weixin.component.pushauthevent.Unauthorized;
import mp.weixin.component.pushauthevent.Updateauthorized;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom.JDOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import utils.Signature;
import utils.WeiXinUtil;
import utils.aes.AesException;
import utils.component.WeixinComponentApiUtil;

/**
 * Holds the component credentials and delegates every cache and callback to the
 * ComponentConfigTemplate; the only state kept here besides the credentials is the started flag.
 */
public class WeixinComponent implements Serializable {

    /**
     * Static, so one mapper is shared by all instances; sendKefuMessage uses it to read the JSON
     * reply of the send call.
     */
    static ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Used both for the plain signature check and as the first argument to WeiXinUtil.decryptMsg
     * and encryptMsg.
     */
    private final String token;
    /**
     * Passed with token and appId to WeiXinUtil for AES decryption of incoming XML and encryption
     * of replies.
     */
    private final String encodingAesKey;
    private final String appId;
    /**
     * Read only by the refresh thread, when it requests a component access token.
     */
    private final String appSecret;
    /**
     * Source of all cached values and receiver of all event callbacks; a null template makes the
     * refresh loop end at once.
     */
    private final ComponentConfigTemplate configTemplate;
    /**
     * Set before the refresh thread starts, so a second call to updateComponentAccessToken on the
     * same instance does not start another thread.
     */
    private boolean started = false;
    /**
     * Turns decrypted message XML into a reply wrapper; the listener passed to the constructor is
     * bound to it.
     */
    private final ComponentMessageConvert messageConvert = new ComponentMessageConvert();

    /**
     * Leaves every credential and the template null, so any method that reads configTemplate
     * cannot work on an instance built this way.
     */
    private WeixinComponent() {
        this.token = null;
        this.encodingAesKey = null;
        this.appId = null;
        this.appSecret = null;
        this.configTemplate = null;

    }

    /**
     * The listener is bound first, then the fields are set. Nothing is fetched and no thread
     * starts here; the caller must still call updateComponentAccessToken.
     */
    public WeixinComponent(String token, String encodingAesKey, String appId, String appSecret, ComponentMessageListener ml, ComponentConfigTemplate configTemplate) {
        this.messageConvert.bindingListener(ml);
        this.appId = appId;
        this.encodingAesKey = encodingAesKey;
        this.appSecret = appSecret;
        this.token = token;
        this.configTemplate = configTemplate;

    }

    /**
     * Returns whatever the template has cached, so it may be null until the refresh thread has
     * succeeded once.
     */
    public ComponentAccessToken getAccessToken() {
        return this.configTemplate.getComponentAccessTokenCache();
    }

// 定时器，定时获取微信的access_token  
    public void updateComponentAccessToken() {

// 线程休眠时间（单位秒），这里设置为7000秒，微信的access_token 2小时刷新一次，
//这里设置稍微小一些，隔1.9个小时刷新一次
        Thread accessTokenThread = new Thread() {
            // 每提前几秒重取微信的accessToken  
            int timeDelay = 200;
            // 7200 - 200 = 7000 seconds between successful fetches, 7,000,000 ms once multiplied.
            // It is fixed and does not follow the expiresIn the server returns.
            int expiresIn = 7200 - timeDelay;

            // The loop condition is checked again after each wait, so
            // runableComponentAccessTokenCache returning false stops the thread only when its
            // current wait ends.
            public void run() {
                while (configTemplate != null && configTemplate.runableComponentAccessTokenCache()) {

                    // Null until a component_verify_ticket push has been cached through
                    // componentVerifyTicket; without it no token request is made.
                    ComponentVerifyTicket cache = configTemplate.getVerifyTicketCache();
                    ComponentAccessToken accessToken = null;
                    if (cache != null) {
                        try {
                            // A ComponentException is logged and leaves accessToken null, which
                            // sends the loop to the one-minute retry below.
                            accessToken = WeixinComponentApiUtil.getComponentAccessToken(appId, appSecret, cache.getComponentVerifyTicket());
                        } catch (ComponentException ex) {
                            Logger.getLogger(WeixinComponent.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        if (accessToken != null) {
                            // Turns the relative lifetime into an absolute epoch time in ms: with
                            // expiresIn 7200 it is now + 7,200,000. The outer class may write this
                            // private field because ComponentAccessToken is nested in it.
                            accessToken.expiresTime = System.currentTimeMillis() + (accessToken.expiresIn * 1000);
                            configTemplate.cacheComponentAccessToken(accessToken);
                        }
                    }
                    // 没有 ticket 或获取失败时，1分钟后重试
                    if (accessToken == null) {
                        // Waiting on the thread object with a timeout works as a timed sleep; a
                        // notify on the same object would wake it early. An interrupt is printed
                        // and the loop goes on.
                        synchronized (this) {
                            try {
                                // 线程等待进1分钟，时间一到，便会自行唤醒，执行... ...下面的代码  
                                this.wait(1 * 60 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Skips the long wait, so a ticket that arrives later is picked up within
                        // about a minute instead of after 7000 seconds.
                        continue;
                    }
                    // Reached only after a token was fetched and cached; the next refresh comes
                    // 7000 seconds later.
                    synchronized (this) {
                        try {
                            // 线程等待进行计时，时间一到，便会自行唤醒，执行... ...下面的代码  
                            this.wait(expiresIn * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };

        // The thread object is built on every call but started only on the first one.
        if (!this.started) {
            this.started = true;
            accessTokenThread.start();
        }

    }

    /**
     * Returns "true" or "false" as a string. A failed signature check skips everything and returns
     * "false", and a decryption failure also returns "false". Once the signature passes, the
     * result is "true" whatever happens while the event is handled.
     */
    public String componentVerifyTicket(String signature, String timestamp, String encryptType, String msgSignature, String nonce, String replyMsg) {
        boolean checkSignature = Signature.checkSignature(signature, timestamp, nonce, token);
        //解密
        if (checkSignature) {
            // Renames every AppId in the raw pushed XML, opening and closing tags alike, so
            // <AppId>x</AppId> becomes <ToUserName>x</ToUserName> before decryption.
            replyMsg = replyMsg.replace("AppId", "ToUserName");
            String decryptMsg = null;
            try {
                decryptMsg = WeiXinUtil.decryptMsg(token, encodingAesKey, appId, msgSignature, timestamp, nonce, replyMsg);
            } catch (AesException ex) {
                Logger.getLogger(WeixinComponent.class.getName()).log(Level.SEVERE, null, ex);
                return String.valueOf(false);
            }
            // Null for an InfoType the parser does not handle or for XML that fails to parse; both
            // still answer "true".
            BaseAuthEvent event = getComponentVerifyTicket(decryptMsg);
            // 其他 InfoType 不做处理
            if (event == null) {
                return String.valueOf(checkSignature);
            }
            switch (event.getInfoType()) {
                case ComponentVerifyTicket:
                    // Caching the ticket is what lets the refresh thread obtain a component access
                    // token.
                    this.configTemplate.cacheVerifyTicket((ComponentVerifyTicket) event);
                    break;
                case Authorized:
                    // The template is told first, then the code is exchanged for the authorizer's
                    // data and token; a failed exchange is only logged.
                    this.configTemplate.authorized((Authorized) event);
                    try {
                        this.getApiQueryAuth(((Authorized) event).getAuthorizationCode(), BaseType.ComponentDevelopeType.WECHAT_DEVELOP);
                    } catch (ComponentException ex) {
                        Logger.getLogger(WeixinComponent.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;
                case Unauthorized:
                    this.configTemplate.unauthorized((Unauthorized) event);
                    break;

                case Updateauthorized:
                    // Handled like Authorized: template callback, then the same exchange through
                    // getApiQueryAuth.
                    this.configTemplate.updateauthorized((Updateauthorized) event);
                    try {
                        this.getApiQueryAuth(((Updateauthorized) event).getAuthorizationCode(), BaseType.ComponentDevelopeType.WECHAT_DEVELOP);
                    } catch (ComponentException ex) {
                        Logger.getLogger(WeixinComponent.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    break;

                case NotifyThirdFasteRegister:
                    ThirdFasteRegister reg = (ThirdFasteRegister) event;
                    try {
                        // Here the exchange runs first, with the mini-program develop type, and
                        // the template is notified afterward even when the exchange threw.
                        this.getApiQueryAuth(reg.getAuthCode(), BaseType.ComponentDevelopeType.MINIAPP_DEVELOP);
                    } catch (ComponentException ex) {
                        Logger.getLogger(WeixinComponent.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    this.configTemplate.notifyThirdFasteRegister(reg);
                    break;
                // 其他事件不做处理
                default:
                    break;
            }
        }
        // Reached both after the signature check failed and after an event was handled.
        return String.valueOf(checkSignature);
    }

    /**
     * Writes the encrypted reply, or an empty body, to outputStream and returns the signature
     * result. Decryption runs before that result is read, and an AesException from it goes to the
     * caller.
     */
    public boolean messageResive(OutputStream outputStream, String signature, String timestamp, String msgSignature, String nonce, String replyMsg) throws AesException, Exception {
        boolean checkSignature = Signature.checkSignature(signature, timestamp, nonce, token);

        String decryptMsg = WeiXinUtil.decryptMsg(token, encodingAesKey, appId, msgSignature, timestamp, nonce, replyMsg);
        SendMessageWrap wrap = null;
        if (checkSignature) {

            try {
                // The wrapper holds the reply message (getBsm) and a post-send callback (getMsc);
                // while the signature check fails it stays null.
                wrap = this.messageConvert.preConvert(decryptMsg, null);
            } catch (JDOMException | IOException ex) {
                // 解析异常
                checkSignature = false;
                
                // Nothing has been written to the stream yet when this is thrown, and the parse
                // exception is kept as its cause.
                throw new Exception("微信传入数据格式异常，不是一个有效的xml。", ex);
            }

        }
        String outPutStr = null;
        // The reply is encrypted with the request's own timestamp and nonce; with no reply an
        // empty string is written, which is zero bytes.
        if (wrap != null && wrap.getBsm() != null) {
            outPutStr = wrap.getBsm().toWeiXinMessageXMLString();
            outPutStr = WeiXinUtil.encryptMsg(token, encodingAesKey, appId, timestamp, nonce, outPutStr);
        } else {
            outPutStr = "";
        }
        outputStream.write(outPutStr.getBytes("UTF-8"));
        // The callback runs only after the reply bytes have been written to the stream.
        if (wrap != null && wrap.getMsc() != null) {
            wrap.getMsc().messageSent();
        }
        return checkSignature;
    }

    /**
     * 获取预授权码
     *
     * @return
     * @throws ComponentException
     * @throws UnsupportedEncodingException
     */
    public Preauthcode getPreauthcode() throws ComponentException, UnsupportedEncodingException {

        // Uses the cached component token's value directly, so a token must have been fetched by
        // the refresh thread first.
        return WeixinComponentApiUtil.getPreAuthCode(this.configTemplate.getComponentAccessTokenCache().accessToken, appId);
    }
    
    /**
     * 获取预授权码URL
     *
     * @param preAuthCode 预授权码
     * @param redirectUrl 授权后重定向的回调链接地址，方法内部会进行 urlEncode
     * @return
     * @throws UnsupportedEncodingException
     */
    public String getPreauthUrl(Preauthcode preAuthCode,  String redirectUrl) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder();
        url.append("https://mp.weixin.qq.com/cgi-bin/componentloginpage?");
        url.append("component_appid=").append(appId).append("&");
        url.append("pre_auth_code=").append(preAuthCode.getPreAuthCode()).append("&");
        url.append("redirect_uri=").append(URLEncoder.encode(redirectUrl, "utf-8")).append("&");
        url.append("auth_type=").append(3);
        return url.toString();
    }

    /**
     * 授权微信公众号绑定
     *
     * @param authorizationCode 授权码
     * @param developeType 授权微信号绑定类型
     * @return
     * @throws ComponentException
     */
    public AuthorizerWrap getApiQueryAuth(String authorizationCode, BaseType.ComponentDevelopeType developeType) throws ComponentException {
        // Makes two calls with the cached component token: apiQueryAuth swaps the code for
        // authorization info and a token, then apiGetAuthorizerInfo fetches details for the
        // authorizer appid taken from the first reply. The template gets wxAppJoin before the
        // token is cached under the authorizer's appid and user name.
        AuthorizerWrap aw = new AuthorizerWrap();
        AuthorizationAndAccesstoken authAndAccesstoken = WeixinComponentApiUtil.apiQueryAuth(this.configTemplate.getComponentAccessTokenCache().accessToken, appId, authorizationCode);
        AuthorizerInfo authorizerInfo = WeixinComponentApiUtil.apiGetAuthorizerInfo(this.configTemplate.getComponentAccessTokenCache().accessToken, appId, authAndAccesstoken.getAuthorizationInfo().getAuthorizerAppid(), developeType);
        aw.setAuthorizationInfo(authAndAccesstoken.getAuthorizationInfo());
        aw.setAuthorizerInfo(authorizerInfo);
        aw.setAccessToken(authAndAccesstoken.getAuthorizerAccessToken());
        this.configTemplate.wxAppJoin(aw);
        this.configTemplate.cacheAuthorizerAccessToken(authorizerInfo.getAuthorizerAppid(), authorizerInfo.getUserName(), authAndAccesstoken.getAuthorizerAccessToken());
        return aw;
    }

    /**
     * 刷新下级accesstoken
     *
     * @param originalName 公众号原始名称
     * @return
     * @throws ComponentException
     */
    public AuthorizerAccessToken updateApiAuthorizerToken(String originalName, String authorAppId) throws ComponentException {
        // Looks the old token up by originalName and refreshes it with its refresh token. When
        // nothing is stored, no request is made and null is both cached and returned.
        AuthorizerAccessToken oldAccessToken = this.configTemplate.getAuthorizerAccessToken(originalName);
        AuthorizerAccessToken newAuthorizerToken = null;
        if (oldAccessToken != null) {
            newAuthorizerToken = WeixinComponentApiUtil.apiAuthorizerToken(this.configTemplate.getComponentAccessTokenCache().accessToken, appId, authorAppId, oldAccessToken.getAuthorizerRefreshToken());
        }
        this.configTemplate.cacheAuthorizerAccessToken(authorAppId, originalName, newAuthorizerToken);
        return newAuthorizerToken;
    }
    /**
     * Builds a BaseAuthEvent subtype from decrypted push XML, printing the raw XML to standard
     * output first. InfoType, AppId and CreateTime are read for every type; if one is absent,
     * item(0) is null and the NullPointerException is not caught here. Parser, SAX and IO failures
     * are logged and give null.
     */
    public static BaseAuthEvent getComponentVerifyTicket(String msgXml) {
        System.out.println("BaseAuthEvent" + msgXml);
        BaseAuthEvent bae = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止DOCTYPE，防止外部实体注入
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            StringReader sr = new StringReader(msgXml);
            InputSource is = new InputSource(sr);
            Document document = db.parse(is);

            Element root = document.getDocumentElement();
            // getElementsByTagName searches all descendants, so the first matching element
            // anywhere under the root is used.
            NodeList nInfoType = root.getElementsByTagName("InfoType");
            String infoType = nInfoType.item(0).getTextContent();
            NodeList nAppId = root.getElementsByTagName("AppId");
            String appId = nAppId.item(0).getTextContent();
            NodeList nCreateTime = root.getElementsByTagName("CreateTime");
            //CreateTime 为秒
            long createTime = Long.parseLong(nCreateTime.item(0).getTextContent()) * 1000;
            if (infoType != null) {
                // A string switch: an InfoType matching no case leaves bae null, and
                // componentVerifyTicket treats that as nothing to do.
                switch (infoType) {
                    case "component_verify_ticket":
                        ComponentVerifyTicket cvt = new ComponentVerifyTicket();
                        NodeList nTicket = root.getElementsByTagName("ComponentVerifyTicket");
                    String ticket = nTicket.item(0).getTextContent();
                        cvt.setComponentVerifyTicket(ticket);
                        cvt.setCreateTime(new Date(createTime));
                        cvt.setAppId(appId);
                        bae = cvt;
                        break;
                    case "unauthorized":
                        Unauthorized unauthorized = new Unauthorized();
                        unauthorized.setAppId(appId);
                        NodeList nAuthorizerAppid = root.getElementsByTagName("AuthorizerAppid");
                    String authorizerAppid = nAuthorizerAppid.item(0).getTextContent();
                        unauthorized.setAuthorizerAppid(authorizerAppid);
                        unauthorized.setCreateTime(new Date(createTime));
                        bae = unauthorized;
                        break;
                    case "authorized":
                        Authorized authorized = new Authorized();
                        authorized.setAppId(appId);
                        // The code and its expiry are kept as raw strings; the expiry is not
                        // converted to a number or Date.
                        NodeList nAuthCode = root.getElementsByTagName("AuthorizationCode");
                    String authorizationCode = nAuthCode.item(0).getTextContent();
                        authorized.setAuthorizationCode(authorizationCode);
                        NodeList nAuthCodeExpiredTime = root.getElementsByTagName("AuthorizationCodeExpiredTime");
                    String authorizationCodeExpiredTime = nAuthCodeExpiredTime.item(0).getTextContent();
                        authorized.setAuthorizationCodeExpiredTime(authorizationCodeExpiredTime);
                        nAuthorizerAppid = root.getElementsByTagName("AuthorizerAppid");
                        authorizerAppid = nAuthorizerAppid.item(0).getTextContent();
                        authorized.setAuthorizerAppid(authorizerAppid);
                        authorized.setCreateTime(new Date(createTime));
                        NodeList nPreAuthCode = root.getElementsByTagName("PreAuthCode");
                    String preAuthCode = nPreAuthCode.item(0).getTextContent();
                        authorized.setPreAuthCode(preAuthCode);

                        bae = authorized;
                        break;
                    case "updateauthorized":
                        // Reads the same elements as the authorized case into an Updateauthorized,
                        // so both events carry the same fields.
                        Updateauthorized update = new Updateauthorized();
                        update.setAppId(appId);
                        nAuthCode = root.getElementsByTagName("AuthorizationCode");
                    authorizationCode = nAuthCode.item(0).getTextContent();
                        update.setAuthorizationCode(authorizationCode);
                        nAuthCodeExpiredTime = root.getElementsByTagName("AuthorizationCodeExpiredTime");
                    authorizationCodeExpiredTime = nAuthCodeExpiredTime.item(0).getTextContent();
                        update.setAuthorizationCodeExpiredTime(authorizationCodeExpiredTime);
                        nAuthorizerAppid = root.getElementsByTagName("AuthorizerAppid");
                        authorizerAppid = nAuthorizerAppid.item(0).getTextContent();
                        update.setAuthorizerAppid(authorizerAppid);
                        update.setCreateTime(new Date(createTime));
                         nPreAuthCode = root.getElementsByTagName("PreAuthCode");
                         preAuthCode = nPreAuthCode.item(0).getTextContent();
                        update.setPreAuthCode(preAuthCode);
                        bae = update;
                        break;
                      case "notify_third_fasteregister":
                        ThirdFasteRegister register = new ThirdFasteRegister();
                        register.setAppId(appId);
                        // Tag names are case sensitive, so the lowercase appid here is a different
                        // element from the AppId read above. The fields further down sit inside an
                        // info element and are still found because the search covers all depths.
                        NodeList nAppid = root.getElementsByTagName("appid");
                    String appid = nAppid.item(0).getTextContent();
                        register.setRegistMiniAppId(appid);
                        NodeList nStatus = root.getElementsByTagName("status");
                     String status = nStatus.item(0).getTextContent();
                       register.setStatus(status);
                       NodeList nAuthCode1 = root.getElementsByTagName("auth_code");
                     String authCode = nAuthCode1.item(0).getTextContent();
                       register.setAuthCode(authCode);
                     NodeList nName = root.getElementsByTagName("name");
                      String name = nName.item(0).getTextContent();
                       register.setName(name);
                       NodeList nCode = root.getElementsByTagName("code");
                     String code = nCode.item(0).getTextContent();
                       register.setCode(code);
                    NodeList nCodeType = root.getElementsByTagName("code_type");
                     String codeType = nCodeType.item(0).getTextContent();
                       register.setCodeType(codeType);
                    NodeList nLegalPersonaWechat = root.getElementsByTagName("legal_persona_wechat");
                     String legalPersonaWechat = nLegalPersonaWechat.item(0).getTextContent();
                       register.setLegalPersonaWechat(legalPersonaWechat);
                       NodeList nLegalPersonaName = root.getElementsByTagName("legal_persona_name");
                     String legalPersonaName = nLegalPersonaName.item(0).getTextContent();
                       register.setLegalPersonaName(legalPersonaName);
                    NodeList nComponentPhone = root.getElementsByTagName("component_phone");
                     String componentPhone = nComponentPhone.item(0).getTextContent();
                       register.setComponentPhone(componentPhone);
                    NodeList nMsg = root.getElementsByTagName("msg");
                     String msg = nMsg.item(0).getTextContent();
                       register.setMsg(msg);
                       bae = register;
                       break;  
                }
            }
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            // Logged under WeiXinUtil's logger name; bae stays null, or holds whatever was
            // assigned before the failure.
            Logger.getLogger(WeiXinUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        return bae;
    }
    
    
    
    
     /**
     * 发送客服消息，文字，图片，语音，视频，音乐，图文
     * @param bskm 表示message的类型
     * @param originalAppid 公众号原始appid
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public void sendKefuMessage(KefuMessage bskm, String originalAppid) throws WeixinMessageException {
        //https方式: POST
        //accesstoken 为originalAppid对应微信号的token信息
        AuthorizerAccessToken accesstoken = this.configTemplate.getAuthorizerAccessToken(originalAppid);
        // The authorizer token is fetched by the given appid key from the template. A send error
        // reported by the server and any IO failure both become WeixinMessageException.
        HttpURLConnection conn;
        try {
            // The token goes into the query string as it is, without URL encoding.
            String url = "https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token=" + accesstoken.getAuthorizerAccessToken();
            StringBuilder sb = new StringBuilder();
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);//连接超时 单位毫秒
            conn.setReadTimeout(10000);//读取超时 单位毫秒
            // Output must be enabled before getOutputStream can send the POST body.
            conn.setDoOutput(true);
            conn.connect();
            OutputStream os = conn.getOutputStream();
            // The body is the message's own JSON form, encoded as UTF-8.
            os.write(bskm.toWeiXinKefuMessageJsonString().getBytes("utf-8"));
            os.close();
            String str;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
            // Lines are joined without separators, which leaves the JSON text valid.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            JsonNode ifjson = objectMapper.readTree(sb.toString());
            // A reply without errcode, or with errcode 0, counts as success; any other code is
            // thrown with the raw reply body as the message.
            if (ifjson.has("errcode")) {

                if (ifjson.get("errcode").getIntValue() != 0) {
                    throw new WeixinMessageException(ifjson.get("errcode").getIntValue(), sb.toString());

                }
            }

        } catch (MalformedURLException ex) {
            // Errors raised locally, before or during the HTTP exchange, are reported with code -1
            // and the exception text.
            throw new WeixinMessageException(-1, ex.toString());
        } catch (IOException ex) {
            throw new WeixinMessageException(-1, ex.toString());
        }
    }
    
    
    
    

    /**
     * Jackson fills accessToken and expiresIn from component_access_token and expires_in;
     * expiresTime has no mapping and stays 0 until the refresh thread sets it.
     */
    public static class ComponentAccessToken {

        @JsonProperty(value = "component_access_token")
        private String accessToken;
        @JsonProperty(value = "expires_in")
        private int expiresIn;
        /**
         * Absolute expiry in epoch milliseconds, computed from expiresIn at fetch time.
         */
        private long expiresTime;

        /**
         * @return the accessToken
         */
        public String getAccessToken() {
            return accessToken;
        }

        /**
         * @return the expiresIn
         */
        public int getExpiresIn() {
            return expiresIn;
        }

        /**
         * @return the expiresTime
         */
        public long getExpiresTime() {
            return expiresTime;
        }

        @Override
        public String toString() {
            return "ComponentAccessToken{" + "accessToken=" + accessToken + ", expiresIn=" + expiresIn + ", expiresTime=" + expiresTime + '}';
        }

    }

    /**
     * Filled from pre_auth_code and expires_in by WeixinComponentApiUtil.getPreAuthCode and read
     * by getPreauthUrl when it builds the login URL.
     */
    public static class Preauthcode implements Serializable {

        @JsonProperty(value = "pre_auth_code")
        private String preAuthCode;
        @JsonProperty(value = "expires_in")
        private int expiresIn;

        /**
         * @return the preAuthCode
         */
        public String getPreAuthCode() {
            return preAuthCode;
        }

        /**
         * @param preAuthCode the preAuthCode to set
         */
        public void setPreAuthCode(String preAuthCode) {
            this.preAuthCode = preAuthCode;
        }

        /**
         * @return the expiresIn
         */
        public int getExpiresIn() {
            return expiresIn;
        }

        /**
         * @param expiresIn the expiresIn to set
         */
        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        @Override
        public String toString() {
            return "Preauthcode{" + "preAuthCode=" + preAuthCode + ", expiresIn=" + expiresIn + '}';
        }

    }
    
    
    /**
     * Parses a sample notify_third_fasteregister payload with the same element lookups as that
     * branch of getComponentVerifyTicket, leaving out AppId and CreateTime, and prints the
     * resulting register.
     */
    public static void main(String[] args) {
        String xml = "<xml>"
                + "                        <AppId><![CDATA[第三方平台appid]]></AppId>"
                + "                        <CreateTime>1535442403</CreateTime>"
                + "                        <InfoType><![CDATA[notify_third_fasteregister]]></InfoType>"
                + "                        <appid>创建小程序appid</appid>"
                + "                        <status>0</status>"
                + "                        <auth_code>xxxxx第三方授权码</auth_code>"
                + "                        <msg>OK</msg>"
                + "                        <info>"
                + "                        <name><![CDATA[企业名称]]></name>"
                + "                        <code><![CDATA[企业代码]]></code>"
                + "                        <code_type>1</code_type>"
                + "                        <legal_persona_wechat><![CDATA[法人微信号]]></legal_persona_wechat>"
                + "                        <legal_persona_name><![CDATA[法人姓名]]></legal_persona_name>"
                + "                        <component_phone><![CDATA[第三方联系电话]]></component_phone>"
                + "                        </info>"
                + "                    </xml>";
        // Any exception, including a null item for a missing element, is caught here and its stack
        // trace printed.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            StringReader sr = new StringReader(xml);
            InputSource is = new InputSource(sr);
            Document document = db.parse(is);

            Element root = document.getDocumentElement();
            ThirdFasteRegister register = new ThirdFasteRegister();
            NodeList nAppid = root.getElementsByTagName("appid");
            String appid = nAppid.item(0).getTextContent();
            register.setRegistMiniAppId(appid);
            NodeList nStatus = root.getElementsByTagName("status");
            String status = nStatus.item(0).getTextContent();
            register.setStatus(status);
            NodeList nAuthCode1 = root.getElementsByTagName("auth_code");
            String authCode = nAuthCode1.item(0).getTextContent();
            register.setAuthCode(authCode);
            // name, code and the fields after it sit inside info in the sample; the descendant
            // search still finds them from the root.
            NodeList nName = root.getElementsByTagName("name");
            String name = nName.item(0).getTextContent();
            register.setName(name);
            NodeList nCode = root.getElementsByTagName("code");
            String code = nCode.item(0).getTextContent();
            register.setCode(code);
            NodeList nCodeType = root.getElementsByTagName("code_type");
            String codeType = nCodeType.item(0).getTextContent();
            register.setCodeType(codeType);
            NodeList nLegalPersonaWechat = root.getElementsByTagName("legal_persona_wechat");
            String legalPersonaWechat = nLegalPersonaWechat.item(0).getTextContent();
            register.setLegalPersonaWechat(legalPersonaWechat);
            NodeList nLegalPersonaName = root.getElementsByTagName("legal_persona_name");
            String legalPersonaName = nLegalPersonaName.item(0).getTextContent();
            register.setLegalPersonaName(legalPersonaName);
            NodeList nComponentPhone = root.getElementsByTagName("component_phone");
            String componentPhone = nComponentPhone.item(0).getTextContent();
            register.setComponentPhone(componentPhone);
            NodeList nMsg = root.getElementsByTagName("msg");
            String msg = nMsg.item(0).getTextContent();
            register.setMsg(msg);
            // Output depends on ThirdFasteRegister's toString.
            System.out.println(register.toString());
           
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
