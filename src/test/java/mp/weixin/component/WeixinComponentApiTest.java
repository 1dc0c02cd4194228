/*
 * Runs WeixinComponent against the WeixinApiStub server, using a recorder config whose getters
 * return whatever the component last cached through it. This closes the cache loop without a real
 * store. Class setup pushes a verify ticket, asks for a token update and waits for the cached
 * component token. The tests reuse that component for preauth codes, authorization push events,
 * mini program fast registration, kefu sends with token refresh, and authorizer options. The
 * static calls list is never cleared between tests. So each test slices out its own entries with
 * since(start), or uses a separate list and component.
 */
package mp.weixin.component;

import static mp.weixin.component.TestSupport.AES_KEY;
import static mp.weixin.component.TestSupport.TOKEN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mp.weixin.component.common.authorizer.AuthorizerAccessToken;
import mp.weixin.component.common.authorizer.AuthorizerInfo;
import mp.weixin.component.common.authorizer.AuthorizerWrap;
import mp.weixin.component.common.authorizer.FuncscopeCategory;
import mp.weixin.component.common.authorizer.MiniProgramInfo;
import mp.weixin.component.common.sendkefu.SKFTextEntity;

import org.junit.BeforeClass;
import org.junit.Test;

import utils.component.WeixinComponentApiUtil;
import weixinstub.WeixinApiStub;

public class WeixinComponentApiTest {

    static final String APPID = "wxcomponent3";
    /**
     * SHA-1 over token, timestamp and nonce; it matches the fixed timestamp and nonce that push()
     * passes.
     */
    static final String SIGNATURE = sha1(TOKEN, "1500000000", "nonce");
    static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    static WeixinComponent component;

    static String sha1(String... values) {
        try {
            return TestSupport.sha1(values);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A config whose getters answer the latest value its cache calls were given. */
    static WeixinComponent newComponent(List<Object[]> calls) {
        ComponentConfigTemplate config = TestSupport.recorder(ComponentConfigTemplate.class, calls, call -> {
            switch ((String) call[0]) {
                // Answering true lets a token update go on to read the verify ticket, as the call
                // names expected in the forged-ticket test show.
                case "runableComponentAccessTokenCache":
                    return true;
                case "getVerifyTicketCache":
                    return latest(calls, "cacheVerifyTicket", null);
                case "getComponentAccessTokenCache":
                    return latest(calls, "cacheComponentAccessToken", null);
                case "getAuthorizerAccessToken":
                    // call[1] is the lookup key; latest matches it against either the appid or the
                    // user name stored with the cached authorizer token.
                    return latest(calls, "cacheAuthorizerAccessToken", (String) call[1]);
                default:
                    return null;
            }
        });
        // The component listener records every call and answers null.
        return new WeixinComponent(TOKEN, AES_KEY, APPID, "csecret", TestSupport.recorder(ComponentMessageListener.class, calls, c -> null), config);
    }

    /** The last argument of the latest call named name (whose first or second argument is key, when key is given). */
    static Object latest(List<Object[]> calls, String name, String key) {
        Object found = null;
        for (Object[] call : calls) {
            // Later matches overwrite earlier ones, so the newest call wins; for example, after
            // cacheAuthorizerAccessToken("wxauth4", user, t), latest(calls, name, "wxauth4") and
            // latest(calls, name, user) both give t.
            if (call[0].equals(name) && (key == null || key.equals(call[1]) || key.equals(call[2]))) {
                found = call[call.length - 1];
            }
        }
        return found;
    }

    static List<Object[]> since(int start) {
        // Copies the tail so that assertions see a fixed snapshot even if more calls are appended
        // later.
        return new java.util.ArrayList<>(calls.subList(start, calls.size()));
    }

    static Object awaitCall(List<Object[]> calls, String name) throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, so it gives up after about 10 s and then returns
        // null.
        for (int i = 0; i < 100 && latest(calls, name, null) == null; i++) {
            Thread.sleep(100);
        }
        return latest(calls, name, null);
    }

    static String push(WeixinComponent component, String infoType, String body) throws Exception {
        // The two strings from TestSupport.push become the fourth and sixth arguments, next to
        // "aes" and the fixed timestamp and nonce that SIGNATURE was built from.
        String[] push = TestSupport.push(APPID, "<xml><AppId>" + APPID + "</AppId><CreateTime>1500000000</CreateTime><InfoType>"
                + infoType + "</InfoType>" + body + "</xml>");
        return component.componentVerifyTicket(SIGNATURE, "1500000000", "aes", push[0], "nonce", push[1]);
    }

    @BeforeClass
    public static void tokenThreadCachesTheComponentToken() throws Exception {
        // The stub must run and know the component before it can issue a ticket, and the ticket
        // must be cached before the update reads it back.
        WeixinApiStub.start();
        WeixinApiStub.registerComponent(APPID, "csecret");
        component = newComponent(calls);
        push(component, "component_verify_ticket", "<ComponentVerifyTicket>" + WeixinApiStub.issueVerifyTicket(APPID) + "</ComponentVerifyTicket>");
        long before = System.currentTimeMillis();
        component.updateComponentAccessToken();
        WeixinComponent.ComponentAccessToken token = (WeixinComponent.ComponentAccessToken) awaitCall(calls, "cacheComponentAccessToken");
        assertTrue(token.getAccessToken().length() > 0);
        // The expiry is measured from a time no earlier than before, so with expiresIn 7200 it
        // must be at least before + 7,200,000 ms.
        assertTrue(token.getExpiresTime() >= before + token.getExpiresIn() * 1000L);
    }

    @Test
    public void aTicketNeverIssuedCachesNothingAndIsRetriedInAMinute() throws Exception {
        // A separate list and component keep this forged ticket out of the shared cache used by
        // the other tests.
        List<Object[]> others = new CopyOnWriteArrayList<>();
        WeixinComponent other = newComponent(others);
        push(other, "component_verify_ticket", "<ComponentVerifyTicket>ticket@forged</ComponentVerifyTicket>");
        other.updateComponentAccessToken();
        Thread.sleep(1500);
        // After 1.5 s only these three calls exist, so the forged ticket caches no token.
        assertEquals("cacheVerifyTicket,runableComponentAccessTokenCache,getVerifyTicketCache", TestSupport.names(others));
        push(other, "component_verify_ticket", "<ComponentVerifyTicket>" + WeixinApiStub.issueVerifyTicket(APPID) + "</ComponentVerifyTicket>");
        // Waits up to 70 s for the retry to use the genuine ticket pushed just above.
        for (int i = 0; i < 70 && latest(others, "cacheComponentAccessToken", null) == null; i++) {
            Thread.sleep(1000);
        }
        assertNotNull(latest(others, "cacheComponentAccessToken", null));
    }

    @Test
    public void preauthCodeAndUrl() throws Exception {
        WeixinComponent.Preauthcode code = component.getPreauthcode();
        assertTrue(code.getPreAuthCode().length() > 0);
        // The redirect URI is percent-encoded in full, ? and = included, and auth_type is 3.
        assertEquals("https://mp.weixin.qq.com/cgi-bin/componentloginpage?component_appid=" + APPID + "&pre_auth_code=" + code.getPreAuthCode()
                + "&redirect_uri=https%3A%2F%2Fexample.com%2Fback%3Fa%3D1&auth_type=3", component.getPreauthUrl(code, "https://example.com/back?a=1"));
    }

    static AuthorizerWrap authorize(String infoType, String appid) throws Exception {
        // The 15 given here is read back later as scopes[1].getId().
        String code = WeixinApiStub.authorize(APPID, appid, 1, 15);
        int start = calls.size();
        assertEquals("true", push(component, infoType, "<AuthorizerAppid>" + appid + "</AuthorizerAppid><AuthorizationCode>" + code
                + "</AuthorizationCode><AuthorizationCodeExpiredTime>1500003600</AuthorizationCodeExpiredTime><PreAuthCode>pre</PreAuthCode>"));
        List<Object[]> made = since(start);
        // The push event is recorded first, then the component token is read twice, then wxAppJoin
        // gets the wrap, then the authorizer token is cached under the appid and the user name.
        assertEquals(infoType + ",getComponentAccessTokenCache,getComponentAccessTokenCache,wxAppJoin,cacheAuthorizerAccessToken", TestSupport.names(made));
        // Index 3 is wxAppJoin, whose only argument is the wrap; index 4 holds appid, user name
        // and token as arguments 1 to 3.
        AuthorizerWrap wrap = (AuthorizerWrap) made.get(3)[1];
        assertEquals(appid, made.get(4)[1]);
        assertEquals(wrap.getAuthorizerInfo().getUserName(), made.get(4)[2]);
        assertEquals(wrap.getAccessToken(), made.get(4)[3]);
        return wrap;
    }

    @Test
    public void authorizedAndUpdateauthorizedJoinTheAccount() throws Exception {
        // The stub profile is a Jackson ObjectNode; editing it before authorizing makes the
        // changes appear in the fetched authorizer info.
        org.codehaus.jackson.node.ObjectNode profile = WeixinApiStub.registerOfficialAccount("wxauth3", "Shop", "Shop Ltd");
        profile.with("business_info").put("open_pay", 1);
        profile.with("business_info").put("open_store", 1);
        profile.with("verify_type_info").put("id", 3);
        // Both info types must run the same join flow and yield the same parsed account.
        for (String infoType : new String[]{"authorized", "updateauthorized"}) {
            AuthorizerWrap wrap = authorize(infoType, "wxauth3");
            FuncscopeCategory[] scopes = wrap.getAuthorizationInfo().getFuncscopeCategorys();
            assertEquals(15, scopes[1].getId());
            assertTrue(scopes[1].getConfirmInfo().getAlreadyConfirm());
            AuthorizerInfo info = wrap.getAuthorizerInfo();
            assertEquals("Shop", info.getNickName());
            assertTrue(info.getUserName().startsWith("gh_"));
            assertEquals(2, info.getServiceTypeInfo());
            assertEquals(3, info.getVerifyTypeInfo());
            // Only open_pay and open_store were set to 1, so scan and card must read false.
            assertTrue(info.getBusinessInfo().getOpenPay() && !info.getBusinessInfo().getOpenScan());
            assertTrue(info.getBusinessInfo().getOpenStore() && !info.getBusinessInfo().getOpenCard());
            assertTrue(wrap.getAccessToken().getAuthorizerAccessToken().length() > 0 && wrap.getAccessToken().getAuthorizerRefreshToken().length() > 0);
        }
    }

    @Test
    public void fastRegisteredMiniProgramJoins() throws Exception {
        WeixinApiStub.registerMiniProgram("wxmini3", "Mini", "Mini Ltd", new String[][]{{"https://a.example.com"}, {"wss://w.example.com"}},
                new String[][]{{"IT", "Software"}}).with("MiniProgramInfo").put("visit_status", 1);
        String code = WeixinApiStub.authorize(APPID, "wxmini3", 17);
        int start = calls.size();
        push(component, "notify_third_fasteregister", "<appid>wxmini3</appid><status>0</status><auth_code>" + code + "</auth_code><msg>OK</msg>"
                + "<info><name>Mini Ltd</name><code>123</code><code_type>1</code_type><legal_persona_wechat>lp</legal_persona_wechat>"
                + "<legal_persona_name>Li</legal_persona_name><component_phone>555</component_phone></info>");
        // For a fast registration no event name is recorded first, and notifyThirdFasteRegister
        // comes only after the join and token caching.
        assertEquals("getComponentAccessTokenCache,getComponentAccessTokenCache,wxAppJoin,cacheAuthorizerAccessToken,notifyThirdFasteRegister",
                TestSupport.names(since(start)));
        // Index 2 of the slice is wxAppJoin.
        MiniProgramInfo mini = ((AuthorizerWrap) since(start).get(2)[1]).getAuthorizerInfo().getMiniProgramInfo();
        assertArrayEquals(new String[]{"https://a.example.com"}, mini.getNetwork().getRequestDomain());
        assertArrayEquals(new String[]{"wss://w.example.com"}, mini.getNetwork().getWsRequestDomain());
        assertEquals("Software", mini.getCategories()[0].getSecond());
        assertEquals(1, mini.getVisitStatus());
        assertEquals(BaseType.ComponentDevelopeType.MINIAPP_DEVELOP.getType(), mini.getType());
    }

    @Test
    public void kefuMessageAndTokenRefresh() throws Exception {
        WeixinApiStub.registerOfficialAccount("wxauth4", "Cafe", "Cafe Ltd");
        AuthorizerWrap wrap = authorize("authorized", "wxauth4");
        component.sendKefuMessage(new SKFTextEntity("openid1", "hello"), "wxauth4");
        assertEquals("hello", WeixinApiStub.sentMessages("wxauth4").get(0).path("text").path("content").getTextValue());

        AuthorizerAccessToken old = wrap.getAccessToken();
        String user = wrap.getAuthorizerInfo().getUserName();
        AuthorizerAccessToken renewed = component.updateApiAuthorizerToken(user, "wxauth4");
        assertNotEquals(old.getAuthorizerAccessToken(), renewed.getAuthorizerAccessToken());
        // A refresh caches the new token under the user name.
        assertEquals(renewed, latest(calls, "cacheAuthorizerAccessToken", user));
        // Appending an entry with the old token makes latest return it again for "wxauth4", so the
        // next send uses the replaced token and the stub answers 40001.
        calls.add(new Object[]{"cacheAuthorizerAccessToken", "wxauth4", user, old});
        assertEquals(40001, TestSupport.errcode(() -> {
            component.sendKefuMessage(new SKFTextEntity("openid1", "again"), "wxauth4");
            return null;
        }));
    }

    @Test
    public void authorizerOptionsAndQuota() throws Exception {
        WeixinApiStub.registerOfficialAccount("wxauth5", "Bar", "Bar Ltd");
        authorize("authorized", "wxauth5");
        String token = component.getAccessToken().getAccessToken();
        WeixinComponentApiUtil.apiSetAuthorizerOption(token, APPID, "wxauth5", "voice_recognize", "1");
        assertEquals("1", WeixinComponentApiUtil.apiGetAuthorizerOption(token, APPID, "wxauth5", "voice_recognize"));
        assertEquals("ok", WeixinComponentApiUtil.clearQuota(token, APPID).get("errmsg"));
        try {
            // A bad token surfaces as a ComponentException whose message code is the string
            // "40001".
            WeixinComponentApiUtil.apiGetAuthorizerOption("badtoken", APPID, "wxauth5", "voice_recognize");
            fail();
        } catch (ComponentException ex) {
            assertEquals("40001", ex.getMessageCode());
        }
    }
}
