/*
 * Wraps the WeChat customer-service endpoints: account management, sending messages, sessions and
 * chat history. Each method builds a URL with the access token and, where needed, a JSON body from
 * MAPPER, then calls WeiXinUtil, so a nonzero errcode arrives as WeixinMessageException. List
 * replies are read as a tree, and the relevant array is converted with MAPPER into typed lists.
 */
package utils.component;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mp.weixin.component.KefuMessage;
import mp.weixin.component.WXpublic.WeixinMessageException;
import mp.weixin.component.WXpublic.kefu.KefuDialog;
import mp.weixin.component.WXpublic.kefu.KefuDialogList;
import mp.weixin.component.WXpublic.kefu.SessionKefu;
import mp.weixin.component.WXpublic.kefu.SessionUser;
import mp.weixin.component.WXpublic.kefu.WaitingSession;
import mp.weixin.component.WXpublic.kefu.WaitingSessionList;
import mp.weixin.component.WXpublic.kefu.WeiXinKeFuUser;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;

import utils.WeiXinUtil;

/**
 * 客服接口：客服账号、客服消息、会话与聊天记录
 */
public class CustomApiUtil {

    /**
     * Builds request bodies and converts reply trees; shared by every method here.
     */
    static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * 添加客服账号，password 按微信要求为密码明文的32位MD5；返回微信的json
     */
    public static String createKeFu(String accessToken, String account, String nickname, String password) throws WeixinMessageException {
        // Same body as updateKeFu; only the endpoint differs.
        return WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/customservice/kfaccount/add?access_token=" + accessToken, kfAccountJson(account, nickname, password));
    }

    /**
     * 修改客服账号；返回微信的json
     */
    public static String updateKeFu(String accessToken, String account, String nickname, String password) throws WeixinMessageException {
        return WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/customservice/kfaccount/update?access_token=" + accessToken, kfAccountJson(account, nickname, password));
    }

    /**
     * 删除客服账号；返回微信的json，出错时为微信的错误内容
     */
    public static String deleteKeFu(String accessToken, String account) {
        try {
            return WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/customservice/kfaccount/del?access_token=" + accessToken + "&kf_account=" + account);
        } catch (WeixinMessageException ex) {
            // Errors are returned as the exception's message instead of thrown, so callers get a
            // string either way.
            return ex.getMessage();
        }
    }

    /**
     * 获取全部客服，online 为 true 时只取在线客服及其接待数
     */
    public static List<WeiXinKeFuUser> getKeFuList(String accessToken, boolean online) throws WeixinMessageException {
        // online chooses both the endpoint and, below, the array field read from the reply.
        JsonNode back = WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/cgi-bin/customservice/" + (online ? "getonlinekflist" : "getkflist")
                + "?access_token=" + accessToken), JsonNode.class);
        // path returns a missing node rather than null when the field is absent.
        return MAPPER.convertValue(back.path(online ? "kf_online_list" : "kf_list"), new TypeReference<List<WeiXinKeFuUser>>() {
        });
    }

    /**
     * 上传客服头像（multipart 字段 media）
     */
    public static void uploadKeFuHeadimg(String accessToken, InputStream inputStream, String fileName, String kefuAccount) throws WeixinMessageException, IOException {
        // The reply is discarded; failure shows only as an exception from uploadBackDomStr.
        WeiXinUtil.uploadBackDomStr("https://api.weixin.qq.com/customservice/kfaccount/uploadheadimg?access_token=" + accessToken
                + "&kf_account=" + kefuAccount, inputStream, fileName, null);
    }

    /**
     * 发送客服消息，公众号与小程序共用
     */
    public static void sendKefuMessage(String accessToken, KefuMessage msg) throws WeixinMessageException {
        // The message object renders its own JSON, so this method adds only the token.
        WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token=" + accessToken, msg.toWeiXinKefuMessageJsonString());
    }

    /**
     * 关闭客服会话
     */
    public static void closeKefuSession(String accessToken, String openid, String kfAccount, String text) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("kf_account", kfAccount);
        body.put("openid", openid);
        // text is optional and omitted from the body when null.
        if (text != null) {
            body.put("text", text);
        }
        WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/customservice/kfsession/close?access_token=" + accessToken, body.toString());
    }

    /**
     * 获取用户当前的会话状态
     */
    public static SessionKefu getSessionForUser(String accessToken, String openId) throws WeixinMessageException {
        // The reply JSON maps straight onto SessionKefu.
        return WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/customservice/kfsession/getsession?access_token=" + accessToken + "&openid=" + openId), SessionKefu.class);
    }

    /**
     * 获取客服正在接待的会话列表
     */
    public static List<SessionUser> getKefuSessionList(String accessToken, String kefuAccount) throws WeixinMessageException {
        JsonNode back = WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/customservice/kfsession/getsessionlist?access_token=" + accessToken
                + "&kf_account=" + kefuAccount), JsonNode.class);
        return MAPPER.convertValue(back.path("sessionlist"), new TypeReference<List<SessionUser>>() {
        });
    }

    /**
     * 获取未接入会话，kefuAccount 不为空时只留下指定给该客服或未指定客服的会话；count 为微信返回的总数
     */
    public static WaitingSessionList getKefuWaitingSession(String accessToken, String kefuAccount) throws WeixinMessageException {
        // WeChat returns every waiting session; filtering by account happens locally.
        JsonNode back = WeiXinUtil.readValue(WeiXinUtil.getHttpBackDomStr("https://api.weixin.qq.com/customservice/kfsession/getwaitcase?access_token=" + accessToken), JsonNode.class);
        WaitingSessionList wsl = new WaitingSessionList();
        // count keeps WeChat's total, not the filtered size: with sessions for accounts a, none
        // and b and kefuAccount a, the list holds two while count stays three.
        wsl.setCount(back.path("count").getIntValue());
        List<WaitingSession> sessions = new ArrayList<>();
        // Iterating a missing waitcaselist yields nothing, leaving an empty list.
        for (JsonNode node : back.path("waitcaselist")) {
            WaitingSession ws = MAPPER.convertValue(node, WaitingSession.class);
            // Kept when no filter is given, when the session names no account (null or empty), or
            // when it names this one.
            if (kefuAccount == null || ws.getKfAccount() == null || ws.getKfAccount().isEmpty() || kefuAccount.equals(ws.getKfAccount())) {
                sessions.add(ws);
            }
        }
        wsl.setWsList(sessions);
        return wsl;
    }

    /**
     * 获取时间段内的聊天记录，pageindex 从1开始，按 msgid 顺序分页
     */
    public static KefuDialogList getKefuDialogList(String accessToken, Date starttime, Date endtime, int pageindex, int pagesize) throws WeixinMessageException {
        ObjectNode body = MAPPER.createObjectNode();
        // Dates are sent as Unix seconds; milliseconds are truncated.
        body.put("starttime", starttime.getTime() / 1000);
        body.put("endtime", endtime.getTime() / 1000);
        // msgid is the first record of the page. Example: pageindex 3 and pagesize 50 give 2*50+1
        // = 101; the long cast keeps large pages from overflowing int.
        body.put("msgid", (long) (pageindex - 1) * pagesize + 1);
        body.put("number", pagesize);
        JsonNode back = WeiXinUtil.readValue(WeiXinUtil.httpBackDomStr("https://api.weixin.qq.com/customservice/msgrecord/getmsglist?access_token=" + accessToken, body.toString()), JsonNode.class);
        KefuDialogList kdl = new KefuDialogList();
        // A nonzero errcode has already thrown inside the request, so this records the code of a
        // successful reply.
        kdl.setRetcode(back.path("errcode").getIntValue());
        kdl.setDialogList(MAPPER.convertValue(back.path("recordlist"), new TypeReference<List<KefuDialog>>() {
        }));
        return kdl;
    }

    /**
     * Shared body for createKeFu and updateKeFu, with the password passed through as given.
     */
    private static String kfAccountJson(String account, String nickname, String password) {
        ObjectNode body = MAPPER.createObjectNode();
        body.put("kf_account", account);
        body.put("nickname", nickname);
        body.put("password", password);
        return body.toString();
    }


}
