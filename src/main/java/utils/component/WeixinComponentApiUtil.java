/*
 * Wraps the Weixin third-party platform component endpoints as static calls. Each public method
 * builds a small JSON body with the shared mapper, appends the component access token to the
 * endpoint's query string where the endpoint needs one, and hands both to jsonApiToObject. That
 * helper POSTs the body, turns transport failures and nonzero errcode replies into
 * ComponentException, and maps the reply into the requested class. Simple replies are mapped
 * straight into a result type or a Map. The authorizer-info and query-auth replies are instead
 * walked as a JsonNode tree and copied field by field into the authorizer model objects by two
 * private builders.
 */
package utils.component;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import mp.weixin.component.BaseType;
import mp.weixin.component.ComponentException;
import mp.weixin.component.WeixinComponent;
import mp.weixin.component.common.authorizer.AuthorizationAndAccesstoken;
import mp.weixin.component.common.authorizer.AuthorizationInfo;
import mp.weixin.component.common.authorizer.AuthorizerAccessToken;
import mp.weixin.component.common.authorizer.AuthorizerInfo;
import mp.weixin.component.common.authorizer.BusinessInfo;
import mp.weixin.component.common.authorizer.FuncscopeCategory;
import mp.weixin.component.common.authorizer.MiniProgramInfo;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

public class WeixinComponentApiUtil {

    /**
     * Shared by every call, both for building request bodies and for parsing replies; the class
     * keeps no other state.
     */
    final static ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Sends a name and value for one authorizer option and returns the text of the reply's
     * option_name field, or null when the reply lacks it. An error reply throws inside
     * jsonApiToObject before this lookup.
     */
    public static String apiSetAuthorizerOption(String componentAccessToken, String componentAppid, String authorizerAppid,
            String optionName, String optionValue) throws ComponentException {
        String option = null;

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        objectNode.put("authorizer_appid", authorizerAppid);
        objectNode.put("option_name", optionName);
        objectNode.put("option_value", optionValue);
        Map back = jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_set_authorizer_option?component_access_token=" + componentAccessToken, Map.class);
        Object value = back.get("option_name");
        if (value != null) {
            option = value.toString();
        }
        return option;
    }

    /**
     * Asks for one option of the authorizer and returns the reply's option_value as text, or null
     * if absent; a numeric value comes back through toString, so 1 becomes "1".
     */
    public static String apiGetAuthorizerOption(String componentAccessToken, String componentAppid, String authorizerAppid,
            String optionName) throws ComponentException {
        String option = null;

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        objectNode.put("authorizer_appid", authorizerAppid);
        objectNode.put("option_name", optionName);
        Map back = jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_get_authorizer_option?component_access_token=" + componentAccessToken, Map.class);
        Object value = back.get("option_value");
        if (value != null) {
            option = value.toString();
        }
        return option;
    }

    /**
     * 获取授权方的帐号基本信息
     * @param componentAccessToken
     * @param componentAppid
     * @param authorizerAppid
     * @return
     * @throws ComponentException
     */
    public static AuthorizerInfo apiGetAuthorizerInfo(String componentAccessToken, String componentAppid, String authorizerAppid,
            BaseType.ComponentDevelopeType developeType) throws ComponentException {

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        objectNode.put("authorizer_appid", authorizerAppid);
        AuthorizerInfo authorizerInfo = new AuthorizerInfo();
        JsonNode back = jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_get_authorizer_info?component_access_token=" + componentAccessToken, JsonNode.class);
        // The authorizer_info object and each field read below must be present in the reply, since
        // get returns null for a missing key and the value is read off it directly.
        JsonNode authorizerJson = back.get("authorizer_info");
        String nickName = authorizerJson.get("nick_name").getTextValue();
        String headImg = authorizerJson.get("head_img").getTextValue();
        // Service and verify types arrive as nested objects; only their numeric id is kept, and
        // getIntValue yields 0 if id is not a number.
        int serviceTypeInfo = authorizerJson.get("service_type_info").get("id").getIntValue();
        int verifyTypeInfo = authorizerJson.get("verify_type_info").get("id").getIntValue();
        String userName = authorizerJson.get("user_name").getTextValue();
        String principalName = authorizerJson.get("principal_name").getTextValue();
        String alias = authorizerJson.get("alias").getTextValue();
        String qrcodeUrl = authorizerJson.get("qrcode_url").getTextValue();
        authorizerInfo.setAlias(alias);
        authorizerInfo.setHeadImg(headImg);
        authorizerInfo.setNickName(nickName);
        authorizerInfo.setPrincipalName(principalName);
        authorizerInfo.setQrcodeUrl(qrcodeUrl);
        authorizerInfo.setServiceTypeInfo(serviceTypeInfo);
        authorizerInfo.setVerifyTypeInfo(verifyTypeInfo);
        authorizerInfo.setUserName(userName);
        // business_info is optional. When it is present, each flag maps 1 to true and any other
        // value to false, so open_pay 1 gives true and 0 or 2 gives false.
        JsonNode binode = authorizerJson.get("business_info");
        if (binode != null) {
            BusinessInfo bi = new BusinessInfo();
            int openStore = binode.get("open_store").getIntValue();
            bi.setOpenStore(openStore == 1 ? true : false);
            int openScan = binode.get("open_scan").getIntValue();
            bi.setOpenScan(openScan == 1 ? true : false);
            int openPay = binode.get("open_pay").getIntValue();
            bi.setOpenPay(openPay == 1 ? true : false);
            int openCard = binode.get("open_card").getIntValue();
            bi.setOpenCard(openCard == 1 ? true : false);
            int openShake = binode.get("open_shake").getIntValue();
            bi.setOpenShake(openShake == 1 ? true : false);
            authorizerInfo.setBusinessInfo(bi);
        }
        // The authorization_info block goes through the same builder as apiQueryAuth, but only its
        // AuthorizationInfo half is kept. The appid stored on authorizerInfo comes from the
        // argument, not from the reply.
        JsonNode authorizationInfo = back.get("authorization_info");
        authorizerInfo.setAuthorizerAppid(authorizerAppid);
        AuthorizationAndAccesstoken createAuthorizationInfo = createAuthorizationInfo(authorizationInfo);
        authorizerInfo.setAuthorizationInfo(createAuthorizationInfo.getAuthorizationInfo());

        /**
         * 小程序独有
         */
        JsonNode miniProgramInfoNode = authorizerJson.get("MiniProgramInfo");
        // Only replies that carry MiniProgramInfo get one. developeType is read only on this
        // branch, so it is not touched for accounts without that block.
        if (miniProgramInfoNode != null) {
            MiniProgramInfo miniProgramInfo = createMiniProgramInfo(miniProgramInfoNode);
            miniProgramInfo.setType(developeType.getType());
            authorizerInfo.setMiniProgramInfo(miniProgramInfo);
        }

        return authorizerInfo;
    }

    /**
     * Copies the optional parts of a MiniProgramInfo node, and each absent key leaves the matching
     * property unset. Domain lists are copied element by element into String arrays of the same
     * length, so an empty JSON array gives a zero-length array.
     */
    private static MiniProgramInfo createMiniProgramInfo(JsonNode miniProgramInfoNode) {
        MiniProgramInfo mpi = new MiniProgramInfo();
        JsonNode networkNode = miniProgramInfoNode.get("network");
        if (networkNode != null) {
            MiniProgramInfo.Network network = new MiniProgramInfo.Network();
            JsonNode rdNode = networkNode.get("RequestDomain");
            if (rdNode != null) {
                String[] rd = new String[rdNode.size()];
                for (int i = 0; i < rdNode.size(); i++) {
                    rd[i] = rdNode.get(i).getTextValue();
                }
                network.setRequestDomain(rd);
            }

            JsonNode wsrdNode = networkNode.get("WsRequestDomain");
            if (wsrdNode != null) {
                String[] wsrd = new String[wsrdNode.size()];
                for (int i = 0; i < wsrdNode.size(); i++) {
                    wsrd[i] = wsrdNode.get(i).getTextValue();
                }
                network.setWsRequestDomain(wsrd);
            }

            JsonNode udNode = networkNode.get("UploadDomain");
            if (udNode != null) {
                String[] ud = new String[udNode.size()];
                for (int i = 0; i < udNode.size(); i++) {
                    ud[i] = udNode.get(i).getTextValue();
                }
                network.setUploadDomain(ud);
            }
            JsonNode ddNode = networkNode.get("DownloadDomain");
            if (ddNode != null) {
                String[] dd = new String[ddNode.size()];
                for (int i = 0; i < ddNode.size(); i++) {
                    dd[i] = ddNode.get(i).getTextValue();
                }
                network.setDownloadDomain(dd);
            }
            mpi.setNetwork(network);

            // BizDomain is read from inside network but stored on the MiniProgramInfo itself, so
            // it is only picked up when a network block exists.
            JsonNode bizDomain = networkNode.get("BizDomain");
            if (bizDomain != null) {
                String[] bizDomainArray = new String[bizDomain.size()];
                for (int i = 0; i < bizDomain.size(); i++) {
                    bizDomainArray[i] = bizDomain.get(i).getTextValue();
                }
                mpi.setBizDomain(bizDomainArray);
            }
        }

        JsonNode visitStatus = miniProgramInfoNode.get("visit_status");
        if (visitStatus != null) {
            mpi.setVisitStatus(visitStatus.getIntValue());
        }

        // Each category entry must carry both first and second; the entries are stored in the same
        // order as the reply.
        JsonNode categories = miniProgramInfoNode.get("categories");
        if (categories != null) {
            MiniProgramInfo.Categories[] cs = new MiniProgramInfo.Categories[categories.size()];
            for (int i = 0; i < categories.size(); i++) {
                JsonNode category = categories.get(i);
                MiniProgramInfo.Categories c = new MiniProgramInfo.Categories();
                c.setFirst(category.get("first").getTextValue());
                c.setSecond(category.get("second").getTextValue());
                cs[i] = c;
            }
            mpi.setCategories(cs);
        }
        return mpi;
    }

    /**
     * 通过component_access_token、authorizer_appid（授权方appid）
     * 与authorizer_refresh_token（刷新令牌）
     * 获取一套新的authorizer_access_token 与 authorizer_refresh_token
     *
     *
     * @param componentAccessToken
     * @param componentAppid
     * @param authorizerAppid
     * @param authorizerRefreshToken
     * @return
     * @throws ComponentException
     */
    public static AuthorizerAccessToken apiAuthorizerToken(String componentAccessToken, String componentAppid,
            String authorizerAppid, String authorizerRefreshToken) throws ComponentException {
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        objectNode.put("authorizer_appid", authorizerAppid);
        objectNode.put("authorizer_refresh_token", authorizerRefreshToken);
        // The whole reply is mapped onto AuthorizerAccessToken by Jackson, so that class's
        // property names must match the reply's keys. The refresh token passed in is exchanged for
        // the new token pair returned.
        AuthorizerAccessToken authorizerToken = jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_authorizer_token?component_access_token=" + componentAccessToken,
                AuthorizerAccessToken.class);
        System.out.println("通过refreshToken获取token:" + authorizerAppid);
        return authorizerToken;
    }

    /**
     * 获取（刷新）授权公众号或小程序的接口调用凭据（令牌）
     *
     * @param componentAccessToken 第三方平台的component_access_token
     * @param componentAppid 第三方平台的app_id
     * @param authorizationCode 微信服务端传过来的auth_code
     * @return
     * @throws ComponentException
     */
    public static AuthorizationAndAccesstoken apiQueryAuth(String componentAccessToken, String componentAppid,
            String authorizationCode) throws ComponentException {

        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        objectNode.put("authorization_code", authorizationCode);
        // The reply is kept as a tree because only its authorization_info block is passed on to
        // createAuthorizationInfo.
        JsonNode jsonNode = jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_query_auth?component_access_token=" + componentAccessToken, JsonNode.class);
        System.out.println("授权时获取token:" + componentAppid);
        JsonNode ainfo = jsonNode.get("authorization_info");
        return createAuthorizationInfo(ainfo);
    }

    /**
     * Builds both halves from one authorization_info node. authorizer_appid and func_info are
     * required, while the access token, expires_in and refresh token are each set only when
     * present, leaving the matching AuthorizerAccessToken fields unset otherwise.
     */
    private static AuthorizationAndAccesstoken createAuthorizationInfo(JsonNode ainfo) {
        AuthorizationAndAccesstoken aw = new AuthorizationAndAccesstoken();
        AuthorizationInfo authorizationInfo = new AuthorizationInfo();
        String appId = ainfo.get("authorizer_appid").getTextValue();
        JsonNode accessTokenJson = ainfo.get("authorizer_access_token");
        JsonNode expiresInJson = ainfo.get("expires_in");
        JsonNode refreshTokenJson = ainfo.get("authorizer_refresh_token");
        AuthorizerAccessToken authAccessToken = new AuthorizerAccessToken();
        if (accessTokenJson != null) {
            String accessToken = accessTokenJson.getTextValue();
            authAccessToken.setAuthorizerAccessToken(accessToken);
        }

        if (expiresInJson != null) {
            int expiresIn = expiresInJson.getIntValue();
            authAccessToken.setExpiresIn(expiresIn);
        }

        if (refreshTokenJson != null) {
            String refreshToken = refreshTokenJson.getTextValue();
            authAccessToken.setAuthorizerRefreshToken(refreshToken);
        }

        authorizationInfo.setAuthorizerAppid(appId);
        JsonNode funcInfo = ainfo.get("func_info");
        // One FuncscopeCategory is built per func_info entry, in reply order, from the nested
        // funcscope_category id; an empty func_info gives an empty array.
        FuncscopeCategory[] fcArray = new FuncscopeCategory[funcInfo.size()];
        for (int i = 0; i < funcInfo.size(); i++) {
            JsonNode info = funcInfo.get(i);
            JsonNode category = info.get("funcscope_category");
            JsonNode confirmInfo = info.get("confirm_info");
            FuncscopeCategory fc = new FuncscopeCategory(category.get("id").getIntValue());
            fcArray[i] = fc;
            // confirm_info is optional, and its three flags map 1 to true and anything else to
            // false. For example, need_confirm 1 with already_confirm 0 gives needConfirm true and
            // alreadyConfirm false.
            if (confirmInfo != null) {
                FuncscopeCategory.ConfirmInfo ci = new FuncscopeCategory.ConfirmInfo();
                int needConfirm = confirmInfo.get("need_confirm").getIntValue();
                int alreadyConfirm = confirmInfo.get("already_confirm").getIntValue();
                int canConfirm = confirmInfo.get("can_confirm").getIntValue();
                ci.setAlreadyConfirm(alreadyConfirm == 1 ? true : false);
                ci.setCanConfirm(canConfirm == 1 ? true : false);
                ci.setNeedConfirm(needConfirm == 1 ? true : false);
                fc.setConfirmInfo(ci);
            }
        }
        authorizationInfo.setFuncscopeCategorys(fcArray);
        aw.setAuthorizerAccessToken(authAccessToken);
        aw.setAuthorizationInfo(authorizationInfo);
        return aw;
    }

    /**
     * 获取第三方平台component_access_token
     *
     * @param appidValue
     * @param appsecretValue
     * @param ticketValue
     * @return
     */
    public static WeixinComponent.ComponentAccessToken getComponentAccessToken(String appidValue, String appsecretValue, String ticketValue) throws ComponentException {
        // This call carries no token in its query string; the app id, secret and verify ticket all
        // travel in the JSON body.
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", appidValue);
        objectNode.put("component_appsecret", appsecretValue);
        objectNode.put("component_verify_ticket", ticketValue);
        return jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_component_token", WeixinComponent.ComponentAccessToken.class);
    }

    public static WeixinComponent.Preauthcode getPreAuthCode(String componentAccessToken, String componentAppid) throws ComponentException {
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("component_appid", componentAppid);
        // The component token goes in the query string and only the component appid in the body;
        // the reply is mapped onto WeixinComponent.Preauthcode.
        return jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/component/api_create_preauthcode?component_access_token=" + componentAccessToken, WeixinComponent.Preauthcode.class);
    }

    /**
     * 公众号调用或第三方平台帮公众号调用对公众号的所有 API 调用（包括第三方帮其调用）次数进行清零
     *
     * @param componentAccessToken
     * @param appid
     * @exception ComponentException
     * @return
     */
    public static Map clearQuota(String componentAccessToken, String appid) throws ComponentException {
        ObjectNode objectNode = MAPPER.createObjectNode();
        objectNode.put("appid", appid);

        // The component token is sent as the access_token parameter. A reply with errcode 0 is not
        // thrown and is returned as a Map.
        return jsonApiToObject(objectNode, "https://api.weixin.qq.com/cgi-bin/clear_quota?access_token=" + componentAccessToken, Map.class);
    }

    /**
     * Does one POST round trip: it writes body as UTF-8 JSON, reads the whole reply, rejects error
     * replies and maps the rest into objectClass. Any IOException on the connection becomes a
     * ComponentException with only the cause set.
     */
    private static <T> T jsonApiToObject(JsonNode body, String apiUrl, Class<T> objectClass) throws ComponentException {
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // Both timeouts are 10000 ms, so an unresponsive server ends the call after about ten
            // seconds in the connect or read phase, through the IOException branch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            // Closing the output stream at the end of this block finishes the request body before
            // the response is read.
            try (OutputStream os = conn.getOutputStream()) {
                conn.connect();
                os.write(body.toString().getBytes("utf-8"));
            }
            try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));) {
                String str;
                // readLine drops line breaks, so a multi-line reply is joined into one string;
                // JSON parsing is unaffected.
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            }
            conn.disconnect();
        } catch (IOException ex) {
            throw new ComponentException(null, null, null, ex);
        }

        String backStr = sb.toString();
        // The substring test only decides whether the reply is parsed for an errcode; a reply
        // without that text goes straight to mapping.
        if (backStr.contains("errcode")) {
            JsonNode readTree = null;
            try {
                readTree = MAPPER.readTree(backStr);
            } catch (IOException ex) {
                Logger.getLogger(WeixinComponentApiUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
            // errcode 0 is a success (clear_quota, the option calls); only error responses are printed and thrown
            if (readTree.path("errcode").asInt() != 0) {
                System.out.println("backStr：" + backStr);
                // The thrown exception carries the errcode as text, the errmsg and the raw reply,
                // so a reply with errcode 40001 gives the code "40001".
                throw new ComponentException(readTree.get("errcode").asText(), readTree.get("errmsg").getTextValue(), backStr, null);
            }
        }
        try {
            // A mapping failure, such as a reply whose keys do not fit objectClass, is wrapped as
            // a ComponentException that carries only the cause.
            return MAPPER.readValue(backStr, objectClass);
        } catch (IOException ex) {
            throw new ComponentException(null, null, null, ex);
        }

    }

}
