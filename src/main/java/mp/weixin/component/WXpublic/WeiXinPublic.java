/*
 * Wraps one WeChat official account. It answers the platform's push callbacks and exposes account
 * API calls, most of which read the access token from a cache instead of fetching it. The
 * constructor can start two background threads that loop forever. One refreshes the access token
 * into the AccessTokenCache. The other waits a minute and then refreshes the JS-API ticket into
 * the JSAPITicketCache, using the cached token. Incoming requests go through messageReceive, which
 * checks the signature against token and then either echoes echostr or passes the body to
 * MessageConvert and writes back its XML reply. Other methods hand the cached token to helper
 * utilities or build their own HttpURLConnection requests and parse the JSON with Jackson.
 */
package mp.weixin.component.WXpublic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.component.WXpublic.datastatistics.DataStatisticsParameter;
import mp.weixin.component.WXpublic.datastatistics.UserCumulateEntity;
import mp.weixin.component.WXpublic.datastatistics.UserSummaryEntity;
import mp.weixin.component.WXpublic.group.GroupEntity;
import mp.weixin.component.WXpublic.kefu.KefuDialogList;
import mp.weixin.component.WXpublic.kefu.SessionKefu;
import mp.weixin.component.WXpublic.kefu.SessionUser;
import mp.weixin.component.WXpublic.kefu.WaitingSessionList;
import mp.weixin.component.WXpublic.kefu.WeiXinKeFuUser;
import mp.weixin.component.WXpublic.material.MaterialCount;
import mp.weixin.component.WXpublic.material.MaterialNewsList;
import mp.weixin.component.WXpublic.material.MaterialOther;
import mp.weixin.component.WXpublic.material.MaterialOthers;
import mp.weixin.component.WXpublic.material.TempMaterial;
import mp.weixin.component.WXpublic.qrcode.QrcodeEntity;
import mp.weixin.component.WXpublic.qrcode.QrcodeParameter;
import mp.weixin.component.WXpublic.templatemessage.TemplateData;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom.JDOMException;

import utils.Signature;
import utils.WeiXinUtil;
import utils.component.CustomApiUtil;
import utils.component.WXpublic.DataStatisticsUtil;
import utils.component.WXpublic.MaterialUtil;
import utils.component.WXpublic.MenuApiUtil;
import utils.component.WXpublic.QrcodeUtil;
import utils.component.WXpublic.TemplateUtil;
import utils.component.WXpublic.WeiXinUserUtil;

/**
 * Serializable holder of the account credentials. The caches passed in are shared with the refresh
 * threads, whose loops have no break, so the threads outlive any single request.
 */
public class WeiXinPublic implements Serializable {

    /**
     * Shared secret used in the shown code only to verify callback signatures in messageReceive.
     */
    private final String token;
    //用于消息解密的EncodingAESKey
    private final String encodingAesKey;
    /**
     * appId and appSecret are placed in the query string of the token request built in
     * getAccessTokenJson.
     */
    private final String appId;
    private final String appSecret;

    /**
     * Turns the raw callback XML into a reply wrapper; the public constructor binds the listener
     * to it before storing anything else.
     */
    private final MessageConvert messageConvert = new MessageConvert();
    //缓存access token
    private final AccessTokenCache atc;

    /**
     * Unlike the other fields this is not final, and it is assigned only after the access-token
     * thread has already started.
     */
    private JSAPITicketCache ticketCache;

    /**
     * Leaves every final field null and ticketCache unset, so getAccessTokenFromCache on such an
     * instance always returns null.
     */
    private WeiXinPublic() {
        token = null;
        encodingAesKey = null;
        appId = null;
        appSecret = null;
        atc = null;
    }

    /**
     * Either cache may be null. In that case its refresh thread is not started and the matching
     * FromCache getter returns null.
     */
    public WeiXinPublic(String token, String encodingAesKey, String appId, String appSecret, WXMessageListener ml, AccessTokenCache atc, JSAPITicketCache ticketCache) {
        this.messageConvert.bindingListener(ml);
        this.token = token;
        this.encodingAesKey = encodingAesKey;
        this.appId = appId;
        this.appSecret = appSecret;
        this.atc = atc;
        //后台线程按有效期循环刷新access_token
        if (atc != null) {
            // Refresh loop: fetch a token, cache it, then sleep for its lifetime minus timeDelay.
            // After a failure it keeps the previous delay, so before the first success the retry
            // interval is 260 - 200 = 60 seconds.
            Thread accessTokenThread = new Thread() {
                //提前刷新的余量（秒）
                int timeDelay = 200;
                //正在等待的刷新延迟
                int expiresIn = 260 - timeDelay;

                @Override
                public void run() {
                    // A single AccessToken instance is refilled on every round and passed to
                    // atc.cache each time.
                    AccessToken accessToken = new AccessToken();
                    while (true) {
                        int errorCount = 0;
                        // When the cache reports it is not runnable, no request is made, but the
                        // thread still sleeps for the current delay and checks again.
                        if (atc.runable()) {
                            try {
                                JsonNode jsono = WeiXinPublic.this.getAccessTokenJson();
                                accessToken.accessToken = jsono.get("access_token").getTextValue();
                                accessToken.expiresIn = jsono.get("expires_in").getIntValue();
                                // Absolute expiry in epoch milliseconds with no margin subtracted;
                                // for expires_in 7200 it is now plus 7,200,000 ms.
                                accessToken.expiresTime = System.currentTimeMillis() + (accessToken.expiresIn) * 1000;
                                atc.cache(accessToken);
                            } catch (WeixinMessageException ex) {
                                errorCount++;
                                System.out.println(ex.getMessage());
                            } catch (NullPointerException ex) {
                                errorCount++;
                                System.out.println(ex.getMessage());
                                ex.printStackTrace();
                            }
                            // Worked example: expires_in 7200 gives a 7000-second sleep before the
                            // next refresh.
                            if (errorCount == 0) {
                                expiresIn = accessToken.expiresIn - timeDelay;
                            } else {
                                errorCount = 0;
                            }
                        }

                        try {
                            synchronized (this) {
                                // Sleeps on the thread object itself, so a notify on this thread
                                // wakes it early. An interrupt is only printed, and the loop
                                // continues.
                                wait(expiresIn * 1000);
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            accessTokenThread.start();
        }

        this.ticketCache = ticketCache;
        //后台线程按有效期循环刷新jsapi_ticket
        if (ticketCache != null) {
            // Same pattern as the token thread, but each fetch reads the cached access token, so
            // the thread first waits to give the token thread time to fill the cache.
            Thread jsapiThread = new Thread() {
                //提前刷新的余量（秒）
                int timeDelay = 200;
                //正在等待的刷新延迟
                int expiresIn = 260 - timeDelay;

                @Override
                public void run() {
                    //等待主线程优先执行
                    try {
                        // One-time 60-second wait before the first ticket request.
                        synchronized (this) {
                            wait(1000 * 60);
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                    // As with the token thread, one JSAPITicket instance is reused and handed to
                    // the cache on every successful round.
                    JSAPITicket ticket = new JSAPITicket();
                    while (true) {
                        int errorCount = 0;
                        if (ticketCache.runable()) {
                            try {
                                JsonNode jsono = WeiXinPublic.this.getJsapiTicketJson();
                                ticket.ticket = jsono.get("ticket").getTextValue();
                                ticket.expiresIn = jsono.get("expires_in").getIntValue();
                                // Unlike the access token, the stored expiry already has timeDelay
                                // subtracted. For expires_in 7200 it is now plus 7,000,000 ms, so
                                // getJSAPITicketFromCaahe stops returning the ticket 200 seconds
                                // early.
                                ticket.expiresTime = System.currentTimeMillis() + (ticket.expiresIn - timeDelay) * 1000;
                                // errcode and errmsg must both be present in the reply. If either
                                // is missing, the catch below is reached and cache is not called
                                // this round.
                                ticket.errcode = jsono.get("errcode").getIntValue();
                                ticket.errmsg = jsono.get("errmsg").getTextValue();
                                ticketCache.cache(ticket);
                            } catch (Exception ex) {
                                errorCount++;
                                ex.printStackTrace();
                            }
                            if (errorCount == 0) {
                                // With expires_in 7200 the next fetch happens after 7000 seconds.
                                expiresIn = ticket.expiresIn - timeDelay;
                            } else {
                                errorCount = 0;
                            }
                        }

                        try {
                            synchronized (this) {
                                wait(expiresIn * 1000);
                            }
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            };
            jsapiThread.start();
        }
    }

    /**
     * 微信公众平台接收消息
     *
     *
     * @param request
     * @param response
     * @return 消息是否来自微信服务器
     * @throws java.io.UnsupportedEncodingException
     * @throws java.io.IOException
     * @throws java.lang.Exception
     */
    public boolean messageReceive(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException, IOException, Exception {
        //读取当前请求的输入流
        InputStream requestStream = request.getInputStream();
        // The whole body is read as UTF-8 and joined without line breaks before the signature is
        // checked. The request streams are closed here, so the body cannot be read again.
        InputStreamReader requestReader = new InputStreamReader(requestStream, "UTF-8");
        ServletOutputStream outputStream = response.getOutputStream();
        boolean fromWeiXin = false;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(requestReader);
        String line = "";
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        br.close();
        requestReader.close();
        requestStream.close();
        // signature, timestamp and nonce come from the request parameters; a non-null echostr
        // marks the URL verification handshake.
        String signature = request.getParameter("signature");
        String timestamp = request.getParameter("timestamp");
        String nonce = request.getParameter("nonce");
        String echostr = request.getParameter("echostr");

        SendMessageWrap wrap = null;
        // A failed check writes nothing, still flushes and closes the response, and returns false.
        if (Signature.checkSignature(signature, timestamp, nonce, token)) {
            fromWeiXin = true;
            if (echostr == null) {
                try {

                    // echostr is always null here, because this branch is entered only when it is
                    // absent.
                    wrap = messageConvert.preConvert(sb.toString() , echostr);
                    if (wrap != null && wrap.getBsm() != null) {
                        // The reply message is serialized to XML and written as UTF-8.
                        outputStream.write(wrap.getBsm().toWeiXinMessageXMLString().getBytes("UTF-8"));
                    } else {
                        // An empty body is written when the converter produced no reply message.
                        outputStream.write("".getBytes());
                    }
                } catch (JDOMException ex) {
                    // The exception leaves the method before the flush and close below, and the
                    // sent callback does not run.
                    outputStream.write("".getBytes());
                    throw new Exception("微信传入数据格式异常，不是一个有效的xml。");
                } catch (IOException ex) {
                    ex.printStackTrace();
                    outputStream.write("".getBytes());
                }
            } else {
                // Verification handshake: echostr is written back unchanged, encoded with the
                // platform default charset.
                outputStream.write(echostr.getBytes());
            }
        }
        outputStream.flush();
        outputStream.close();
        // Runs only after the response stream has been closed, so the reply has already been
        // handed to the container.
        if (wrap != null && wrap.getMsc() != null) {
            //最后触发消息被发送成功后的回调函数 并非一定要
            wrap.getMsc().messageSent();
        }
        return fromWeiXin;
    }

    /**
     * Builds the client_credential token URL and parses the reply. It does not inspect errcode, so
     * an error reply comes back as a node without access_token.
     */
    private JsonNode getAccessTokenJson() throws WeixinMessageException {
        StringBuilder url = new StringBuilder();
        url.append("https://api.weixin.qq.com/cgi-bin/token?");
        url.append("grant_type=client_credential");
        url.append("&appid=").append(appId);
        url.append("&secret=").append(appSecret);
        String jsonStr = WeiXinUtil.getHttpBackDomStr(url.toString());
        ObjectMapper objectMapper = new ObjectMapper();
        // Lets raw control characters inside JSON strings parse instead of failing.
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        JsonNode jsono = null;
        try {
            jsono = objectMapper.readTree(jsonStr);
        } catch (IOException ex) {
            // Parse failures are reported with code -1 and the exception text.
            throw new WeixinMessageException(-1, ex.toString());
        }
        return jsono;
    }

    /**
     * Depends on the cached access token rather than a fresh one; when the cache is empty or
     * expired, the URL carries access_token=null.
     */
    private JsonNode getJsapiTicketJson() throws Exception {
        StringBuilder url = new StringBuilder();
        url.append("https://api.weixin.qq.com/cgi-bin/ticket/getticket?");
        url.append("access_token=").append(this.getAccessTokenFromCache());
        url.append("&type=jsapi");
        String jsonStr = WeiXinUtil.getHttpBackDomStr(url.toString());
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        JsonNode jsono = objectMapper.readTree(jsonStr);
        // A missing ticket field makes get return null and throws NullPointerException. A ticket
        // value that is not text gives null here, and the raw reply is thrown as the message.
        String ticket = jsono.get("ticket").getTextValue();
        if (ticket == null) {
            throw new Exception(jsonStr);
        }
        return jsono;
    }

    
    
    /**
     * 实时通过网络请求其中未经过加密的token
     *
     * @return
     * @throws java.lang.Exception
     */
    public String getAccessTokenRealTime() throws Exception {
        // Bypasses both caches and does not update them; every call is a new network request.
        JsonNode jsono = this.getAccessTokenJson();
        return jsono.get("access_token").getTextValue();

    }

    /**
     * 获取缓存中未加密的token 当有缓存器时，
     *
     * @return
     */
    public String getAccessTokenFromCache() {
        // All three conditions must hold: a cache exists, it holds a token, and the expiry is
        // still in the future. Otherwise this returns null, which the wrappers below pass straight
        // on.
        if (this.atc != null && this.atc.getCache() != null && this.atc.getCache().expiresTime > System.currentTimeMillis()) {
            return this.atc.getCache().accessToken;
        } else {
            return null;
        }
    }

    /**
     * Same rule as the token getter, but the stored expiry already has the 200-second margin taken
     * off.
     */
    public String getJSAPITicketFromCaahe() {
        if (this.ticketCache != null && this.ticketCache.getCache() != null && this.ticketCache.getCache().expiresTime > System.currentTimeMillis()) {
            return this.ticketCache.getCache().ticket;
        } else {
            return null;
        }
    }

    //用户相关
    public WeiXinUserEntity getUser(String openId) throws WeixinMessageException {
        // Each wrapper reads the token at call time, so a call made before the refresh thread's
        // first success sends a null token.
        return WeiXinUserUtil.getUser(getAccessTokenFromCache(), openId);
    }

    //多媒体相关
    /**
     * 上传图片接口
     *
     * @param inputStream 图片内容文件流
     * @param fileName 图片文件名
     * @return 资源可访问url
     */
    public String uploadImg(InputStream inputStream, String fileName) {
        StringBuilder sb = new StringBuilder();
        // A name with no dot, such as photo, splits into one part and returns null before any
        // request is made; photo.jpg splits into two parts and proceeds.
        String[] fileNameSp = fileName.split("\\.");
        if (fileNameSp.length < 2) {
            return null;
        }

        String urlStr = "https://api.weixin.qq.com/cgi-bin/media/uploadimg?access_token=" + getAccessTokenFromCache();
        // The boundary changes with the current time in milliseconds and must match the
        // Content-Type header set below.
        String BOUNDARY = "----------" + System.currentTimeMillis();
        StringBuilder boundary = new StringBuilder();
        boundary.append("--");
        boundary.append(BOUNDARY);
        boundary.append("\r\n");
        // Part header for the form field named file; the file name is inserted exactly as given.
        boundary.append("Content-Disposition: form-data;name=\"file\";filename=\"").append(fileName).append("\"\r\n");
        boundary.append("Content-Type:application/octet-stream\r\n\r\n");

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // 设置连接超时为10秒
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Post请求必须设置允许输出
            conn.setDoOutput(true);

            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.connect();
            try(OutputStream os=conn.getOutputStream()) {
                // Writes the part header, then copies the stream in 1 MiB chunks, then writes the
                // closing delimiter.
                byte[] buffer = new byte[1024 * 1024];
                os.write(boundary.toString().getBytes("utf-8"));
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                // The closing delimiter is the boundary with two trailing dashes, which ends the
                // multipart body.
                os.write(("\r\n" + "--" + BOUNDARY + "--" + "\r\n").getBytes("utf-8"));
                // The caller's stream is closed here only on the success path; if copying throws,
                // this line is skipped.
                inputStream.close();
            }
            
            try (    // 将返回的输入流转换成字符串
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            conn.disconnect();
            ObjectMapper objectMapper = new ObjectMapper();
            // Returns the url field of the reply, or null when an error reply lacks it. Malformed
            // JSON surfaces as IOException and also yields null.
            JsonNode ifjson = objectMapper.readTree(sb.toString());
            if (ifjson.get("url") == null) {
                return null;
            }
            return ifjson.get("url").getTextValue();
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return null;

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * 更新菜单
     *
     * @param menuJsonStr 菜单的json对象
     * @return 是否成功
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public boolean updateMenu(String menuJsonStr) throws WeixinMessageException {
        return MenuApiUtil.updateMenu(getAccessTokenFromCache(), menuJsonStr);
    }

    /**
     * Filled only by the refresh thread of the enclosing class, which writes the private fields
     * directly; other code can only read them through the getters.
     */
    public static class AccessToken implements Serializable {

        //当前缓存的token
        private String accessToken;
        //token有效持续时间 second
        private int expiresIn;
        /**
         * * 有效时间结束的时间 毫秒
         */
        private long expiresTime;

        public String getAccessToken() {
            return accessToken;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public long getExpiresTime() {
            return expiresTime;
        }

    }

    
    /**
     * Has no accessors; the enclosing class reads ticket and expiresTime directly when serving
     * getJSAPITicketFromCaahe.
     */
    public static class JSAPITicket implements Serializable {

        private int errcode;
        private String errmsg;
        private String ticket;
        //ticket有效持续时间 second
        private int expiresIn;
        /**
         * * 有效时间结束的时间 毫秒
         */
        private long expiresTime;
    }

    /**
     * 新增永久素材
     *
     * @param inputStream 文件流
     * @param filelength 文件长度
     * @param fileName 文件名称
     *
     * @param type 文件类型
     * @param title 如果文件类型时视频则必传 标题
     * @param introduction 如果类型时视频则必传 介绍
     * @return 素材信息
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public MaterialOther uploadPermanentMaterial(InputStream inputStream, long filelength, String fileName, MaterialOther.MaterialType type, String title, String introduction) throws WeixinMessageException {
        return MaterialUtil.uploadPermanentMaterial(getAccessTokenFromCache(), inputStream, filelength, fileName, type, title, introduction);
    }

    /**
     * 获取当前公众号的所有菜单组成json
     *
     * @return 菜单json对象
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public String getMenu() throws WeixinMessageException {
        return MenuApiUtil.getSelfMenu(getAccessTokenFromCache());
    }

    /**
     * 批量获取用户的OpenId
     */
    public static class BatchOpenIdObject implements Serializable {

        /**
         * One page of follower openids; nextOpenid is what a caller passes back into
         * getBatchOpenIdObject to ask for the following page.
         */
        private int total;
        private int count;
        private List<String> list;
        private String nextOpenid;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public String getNextOpenid() {
            return nextOpenid;
        }

        public void setNextOpenid(String nextOpenid) {
            this.nextOpenid = nextOpenid;
        }

    }

    public String getTempList() throws WeixinMessageException {
        return TemplateUtil.getTempList(getAccessTokenFromCache());
    }

    public boolean templteMessage(String openId, String templateId, String url, List<TemplateData> dataList) throws IOException, WeixinMessageException {
        // Passes null for the argument that follows url, and the cached token last.
        return TemplateUtil.templteMessage(openId, templateId, url, null, dataList, getAccessTokenFromCache());
    }

    public BatchOpenIdObject getBatchOpenIdObject(String nextOpenId) throws WeixinMessageException {
        return WeiXinUserUtil.getBatchOpenIdObject(getAccessTokenFromCache(), nextOpenId);
    }

    /**
     * Static and independent of any account or token. The reply is parsed as JSON and serialized
     * again, so the result is compact JSON, not the raw text.
     */
    public static String sendGet(String requestUrl) {
        StringBuilder sb = new StringBuilder();
        JsonNode ifjson = null;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection httpUrlConn = (HttpURLConnection) url.openConnection();
            httpUrlConn.setDoInput(true);
            httpUrlConn.setRequestMethod("GET");
            try(    InputStream inputStream  = httpUrlConn.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
           BufferedReader bufferedReader = new BufferedReader(inputStreamReader) ) {
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }

            }
            httpUrlConn.disconnect();
            ObjectMapper objectMapper = new ObjectMapper();
            ifjson = objectMapper.readTree(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, including a body that is not JSON, is printed and returns null.
        return ifjson == null ? null : ifjson.toString();
    }

    /**
     * 创建带参数二维码
     *
     * @param qp 带参数生成二维码信息对象
     * @return 生成二维码所需数据
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public QrcodeEntity createQrcode(QrcodeParameter qp) throws WeixinMessageException {
        return QrcodeUtil.createQrcode(getAccessTokenFromCache(), qp);
    }

    /**
     * Posts a mass-send mpnews request limited to groupId, with is_to_all false. It returns the
     * raw reply text; I/O errors are logged and give an empty or partly filled string.
     */
    public String groupMessage(int groupId) {
        String jsonStr = "{\"filter\":{\"is_to_all\":false,\"group_id\":\"" + groupId + "\"},\"mpnews\":{\"media_id\":\"JKTryU2nK8A528phUlC0AXD37PnN3v0blAMPd3ih0sA\"},\"msgtype\":\"mpnews\"}";
        StringBuilder sb = new StringBuilder();
        try {
            String urlStr = "https://api.weixin.qq.com/cgi-bin/message/mass/sendall?access_token=" + getAccessTokenFromCache();
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // 设置连接超时为10秒
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Post请求必须设置允许输出
            conn.setDoOutput(true);
            try(OutputStream os = conn.getOutputStream()) {
                // getOutputStream has already opened the connection, so this connect call is
                // ignored.
                conn.connect();
                os.write(jsonStr.getBytes("utf-8"));
            }
            // 将返回的输入流转换成字符串
             try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(WeiXinPublic.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(WeiXinPublic.class.getName()).log(Level.SEVERE, null, ex);
        }

        return sb.toString();
    }

    /**
     * Posts with no body and builds one GroupEntity per element of groups. The list is empty when
     * the reply has no groups or an I/O error occurs. A group missing count, id or name raises
     * NullPointerException to the caller.
     */
    public List<GroupEntity> getAllGroup() {
        StringBuilder sb = new StringBuilder();
        List<GroupEntity> ges = new LinkedList<>();
        try {
            String apiUrl = "https://api.weixin.qq.com/cgi-bin/groups/get?access_token=" + getAccessTokenFromCache();
            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // 设置连接超时为10秒
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Post请求必须设置允许输出
            conn.setDoOutput(true);
            conn.connect();
            try(    // 将返回的输入流转换成字符串
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

            }
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode ifjson = objectMapper.readTree(sb.toString());
            // An error reply has no groups field and leaves the list empty rather than throwing.
            if (ifjson.has("groups")) {
                JsonNode groups = ifjson.get("groups");
                for (JsonNode group : groups) {
                    GroupEntity ge = new GroupEntity();
                    ge.setCount(group.get("count").getIntValue());
                    ge.setId(group.get("id").getIntValue());
                    ge.setName(group.get("name").getTextValue());
                    ges.add(ge);
                }
            }

        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return ges;
    }

    /**
     * The kefu methods below only forward the cached token and their arguments to CustomApiUtil.
     */
    public String createKeFu(String account, String nickname, String password) throws WeixinMessageException {
        return CustomApiUtil.createKeFu(getAccessTokenFromCache(), account, nickname, password);

    }

    public String updateKeFu(String account, String nickname, String password) throws WeixinMessageException {
        return CustomApiUtil.updateKeFu(getAccessTokenFromCache(), account, nickname, password);
    }

    public String deleteKeFu(String account) {
        return CustomApiUtil.deleteKeFu(getAccessTokenFromCache(), account);
    }

    public List<WeiXinKeFuUser> getKeFuList(boolean online) throws WeixinMessageException {
        return CustomApiUtil.getKeFuList(getAccessTokenFromCache(), online);
    }

    public void uploadKeFuHeadimg(InputStream inputStream, String fileName, String kefuAccount) throws WeixinMessageException, IOException {
        CustomApiUtil.uploadKeFuHeadimg(getAccessTokenFromCache(), inputStream, fileName, kefuAccount);
    }

    public void sendKefuMessage(WXKefuMessage bskm) throws WeixinMessageException {
        CustomApiUtil.sendKefuMessage(getAccessTokenFromCache(), bskm);
    }

    public void closeKefuSession(String openid, String kfAccount, String text) throws WeixinMessageException {
        CustomApiUtil.closeKefuSession(getAccessTokenFromCache(), openid, kfAccount, text);
    }

    public SessionKefu getSessionForUser(String openId) throws WeixinMessageException {
        return CustomApiUtil.getSessionForUser(getAccessTokenFromCache(), openId);
    }

    public List<SessionUser> getKefuSessionList(String kefuAccount) throws WeixinMessageException {
        return CustomApiUtil.getKefuSessionList(getAccessTokenFromCache(), kefuAccount);
    }

    public WaitingSessionList getKefuWaitingSession(String kefuAccount) throws WeixinMessageException {
        return CustomApiUtil.getKefuWaitingSession(getAccessTokenFromCache(), kefuAccount);
    }
    
    
    /**
     * Dates and paging values are passed through unchanged, in the same order.
     */
    public KefuDialogList getKefuDialogList(Date starttime,Date endtime, int pageindex, int pagesize) throws WeixinMessageException{
        return CustomApiUtil.getKefuDialogList(getAccessTokenFromCache(), starttime,endtime, pageindex, pagesize);
    }

    /**
     * The material methods forward the cached token to MaterialUtil; offsets, counts and media ids
     * are passed unchanged.
     */
    public MaterialCount getMaterialCount() throws WeixinMessageException {
        return MaterialUtil.getMaterialCount(getAccessTokenFromCache());
    }

    public MaterialNewsList getMaterialNewsList(int offset, int count) throws WeixinMessageException {
        return MaterialUtil.getMaterialNewsList(getAccessTokenFromCache(), offset, count);
    }

    public MaterialOthers getMaterialList(int offset, int count, MaterialOther.MaterialType type) throws WeixinMessageException {
        return MaterialUtil.getMaterialList(getAccessTokenFromCache(), offset, count, type);
    }

    public String getVideoMaterialUrl(String mediaId) throws WeixinMessageException {
        return MaterialUtil.getVideoMaterialUrl(getAccessTokenFromCache(), mediaId);
    }

    public HttpURLConnection getImgOrVoiceMaterial(String mediaId) throws WeixinMessageException {
        return MaterialUtil.getImgOrVoiceMaterial(getAccessTokenFromCache(), mediaId);
    }

    public TempMaterial uploadTempMaterial(InputStream inputStream, String fileName, long fileLength, TempMaterial.MediaType type) throws WeixinMessageException {
        return MaterialUtil.uploadTempMaterial(getAccessTokenFromCache(), inputStream, fileName, fileLength, type);
    }

    /**
     * Fetches the auto-reply configuration by POST. A reply carrying errcode becomes a
     * WeixinMessageException with that code and the raw body, so success means the field is
     * absent.
     */
    public JsonNode getCurrentAutoreplyInf() throws WeixinMessageException {
        JsonNode jsono=null;
        try {
            String url = "https://api.weixin.qq.com/cgi-bin/get_current_autoreply_info?access_token=" + getAccessTokenFromCache();
            StringBuilder sb = new StringBuilder();

            URL endpoint = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();
            conn.setRequestMethod("POST");
            // 设置连接超时为10秒
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Post请求必须设置允许输出
            conn.setDoOutput(true);
            conn.connect();
            try(BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            }
            ObjectMapper objectMapper = new ObjectMapper();
            JsonNode ifjson = objectMapper.readTree(sb.toString());
            // Any errcode counts as a failure here, including a zero value.
            if(ifjson.has("errcode")){
                throw new WeixinMessageException(ifjson.get("errcode").getIntValue(), sb.toString());
            }else{
                jsono=ifjson;
            }
        } catch (IOException e) {
            // Connection and parse failures use code -1 with the exception text.
            throw new WeixinMessageException(-1, e.toString());
        }
        return jsono;
    }

    /**
     * 获取公众号的用户增减统计数据
     *
     * @param param 参数对象
     * @return 统计数据集合
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public List<UserSummaryEntity> getUserSummary(DataStatisticsParameter param) throws WeixinMessageException {
        // The statistics wrappers pass the parameter object unchanged together with the cached
        // token.
        return DataStatisticsUtil.getUserSummary(getAccessTokenFromCache(), param);
    }

    /**
     * 获取公众号的累计用户数据
     *
     * @param param 参数对象
     * @return 统计数据集合
     * @throws mp.weixin.component.WXpublic.WeixinMessageException
     */
    public List<UserCumulateEntity> getUserCumulate(DataStatisticsParameter param) throws WeixinMessageException {
        return DataStatisticsUtil.getUserCumulate(getAccessTokenFromCache(), param);
    }

}
