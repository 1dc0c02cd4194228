/*
 * Drives WeiXinMiniappPublic against the in-process WeixinApiStub and MiniProgramStub. standIn
 * starts them once and seeds them with APPID, its secret and two library titles. Before every test
 * a new client is built around this instance's Cache and its access token is refreshed, so each
 * call carries a token the stub issued for APPID. Each test calls one group of client methods and
 * checks both what the client returns and what the stub recorded, reading WeChat error codes
 * through TestSupport.errcode. Stub state is static, so what one test leaves, such as used form
 * ids, stays for later tests of the run.
 */
package mp.weixin.component.miniapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

import mp.weixin.component.TestSupport;
import mp.weixin.component.miniapp.activity.Activity;
import mp.weixin.component.miniapp.data.template.BleMsg;
import mp.weixin.component.miniapp.data.template.Keyword;
import mp.weixin.component.miniapp.data.template.TemplateList;
import mp.weixin.component.miniapp.data.template.TemplateTitleList;
import mp.weixin.component.miniapp.material.TempMaterial;

import org.codehaus.jackson.JsonNode;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import weixinstub.MiniProgramStub;
import weixinstub.WeixinApiStub;

public class WeiXinMiniappApiTest {

    static final String APPID = "wxminiapi";

    /**
     * Keeps only the last token handed to cache; the first test expects a cache built with runable
     * false to receive none.
     */
    static class Cache implements AccessTokenCache {
        final boolean runable;
        AccessToken token;

        Cache(boolean runable) {
            this.runable = runable;
        }

        public boolean runable() {
            return runable;
        }

        public void cache(AccessToken t) {
            token = t;
        }

        public AccessToken getCache() {
            return token;
        }
    }

    /**
     * JUnit builds a new test instance per test method, so each test starts with an empty cache
     * that token() then fills.
     */
    final Cache cache = new Cache(true);
    WeiXinMiniappPublic mini;

    @BeforeClass
    public static void standIn() {
        WeixinApiStub.start();
        WeixinApiStub.registerApp(APPID, "minisecret");
        // AT0002's keywords are numbered in pair order: 1 购买地点, 2 购买时间, 3 物品名称; AT0003 has a
        // single keyword.
        MiniProgramStub.registerLibraryTemplate("AT0002", "购买成功通知", "购买地点", "TIT造舰厂", "购买时间", "2016年6月6日", "物品名称", "咖啡");
        MiniProgramStub.registerLibraryTemplate("AT0003", "预约成功通知", "预约时间", "明天");
    }

    @Before
    public void token() {
        mini = miniapp(cache);
        mini.updateAccessToken();
    }

    /**
     * The null argument leaves the client without a message listener; only the token cache differs
     * between callers.
     */
    static WeiXinMiniappPublic miniapp(AccessTokenCache atc) {
        return new WeiXinMiniappPublic(TestSupport.TOKEN, TestSupport.AES_KEY, APPID, "minisecret", null, atc);
    }

    static Keyword keyword(String name, String value) {
        Keyword k = new Keyword();
        k.setName(name);
        k.setValue(value);
        return k;
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, so a test using it fails when nothing was
     * recorded.
     */
    static JsonNode last(List<JsonNode> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void accessTokenIsCachedWithItsExpiry() {
        String token = mini.getAccessTokenFromCache();
        assertEquals(APPID, WeixinApiStub.appOf(token));
        // The stored expiry must fall within the minute before now plus EXPIRES_IN seconds, which
        // leaves 60 s of slack for the time between the token request and this line.
        long expected = System.currentTimeMillis() + WeixinApiStub.EXPIRES_IN * 1000L;
        assertTrue(cache.token.getExpiresTime() <= expected && cache.token.getExpiresTime() > expected - 60000);
        // A cache whose runable is false must not be filled, and a refused request (wrong secret)
        // must leave its cache empty without touching the token issued earlier.
        Cache idle = new Cache(false);
        miniapp(idle).updateAccessToken();
        assertNull(idle.token);
        Cache refused = new Cache(true);
        new WeiXinMiniappPublic(TestSupport.TOKEN, TestSupport.AES_KEY, APPID, "wrongsecret", null, refused).updateAccessToken();
        assertNull(refused.token);
        assertEquals(APPID, WeixinApiStub.appOf(token));
        // An expiry 1 ms in the past makes the cached token count as expired.
        cache.token.expiresTime = System.currentTimeMillis() - 1;
        assertNull(mini.getAccessTokenFromCache());
    }

    @Test
    public void templateLibraryAndTemplateMessages() throws Exception {
        // Offset 1 with count 5 over the two seeded titles returns only the second one, AT0003,
        // while total_count still reports both.
        TemplateTitleList titles = mini.getTempLibraryList(1, 5);
        assertEquals(2, titles.getTotalCount());
        assertEquals(1, titles.getList().size());
        assertEquals("预约成功通知", titles.getList().get(0).getTitle());
        // Index 1 is keyword_id 2 of AT0002, whose name is 购买时间.
        assertEquals("购买时间", mini.getTemplateKeyword("AT0002").getKeywordList().get(1).getName());

        // Keyword ids 3 then 1 become keyword1 = 物品名称 and keyword2 = 购买地点, numbered by their
        // position in the list, as the content check below spells out.
        String id = mini.getTemplateId("AT0002", Arrays.asList(3, 1)).getTemplateId();
        // Index 0 is the template just added, because no other test in this class adds one for
        // APPID.
        TemplateList.Template held = mini.getTemplateList(0, 20).getList().get(0);
        assertEquals(id, held.getTemplateId());
        assertEquals("物品名称{{keyword1.DATA}}\n购买地点{{keyword2.DATA}}\n", held.getContent());
        List<Keyword> keywords = Arrays.asList(keyword("keyword1", "咖啡"), keyword("keyword2", "TIT造舰厂"));
        // form1 is spent here for the whole run, since the stub remembers used form ids.
        assertEquals(0, mini.sendTemplateMessage("user1", id, "pages/index", "form1", keywords).getErrcode());
        JsonNode sent = last(MiniProgramStub.sentTemplateMessages(APPID));
        assertEquals(id, sent.path("template_id").getTextValue());
        assertEquals("咖啡", sent.path("data").path("keyword1").path("value").getTextValue());

        assertEquals(0, mini.deleteTemplate(id).getErrcode());
        assertTrue(mini.getTemplateList(0, 20).getList().isEmpty());
        // After deletion the stub rejects the template id with 40037 before it looks at the form
        // id.
        assertEquals(40037, TestSupport.errcode(() -> mini.sendTemplateMessage("user1", id, null, "form2", keywords)));
    }

    @Test
    public void kefuMessageReachesTheStandIn() throws Exception {
        mini.sendKefuMessage(new MiniProgramKefuMessage("user1") {
            public SendTypeEnum getMsgType() {
                return SendTypeEnum.LINK;
            }

            public String toWeiXinKefuMessageJsonString() {
                return "{\"touser\":\"" + getToUser() + "\",\"msgtype\":\"link\",\"link\":{\"title\":\"t\",\"url\":\"http://u\"}}";
            }
        });
        // The anonymous message supplies its own JSON, and these checks show that its touser and
        // link fields arrive as written.
        JsonNode sent = last(WeixinApiStub.sentMessages(APPID));
        assertEquals("user1", sent.path("touser").getTextValue());
        assertEquals("http://u", sent.path("link").path("url").getTextValue());
    }

    @Test
    public void tempMaterialIsReadBack() throws Exception {
        // Bytes including 0 and 0xff check that upload and download keep binary content byte for
        // byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff};
        TempMaterial tm = mini.uploadTempMaterial(new ByteArrayInputStream(png), "a.png", png.length, TempMaterial.MediaType.IMAGE);
        assertArrayEquals(png, TestSupport.read(mini.getImgOrVoiceMaterial(tm.getMediaId()).getInputStream()));
    }

    @Test
    public void activityIdAndUpdatableMessage() throws Exception {
        Activity activity = mini.createActivityid();
        // expiration_time is in seconds, so now is divided by 1000 for the comparison; the stub
        // sets it 86400 s ahead.
        assertTrue(activity.getExpirationTime() > System.currentTimeMillis() / 1000);
        BleMsg msg = new BleMsg();
        msg.setActivityId(activity.getActivityId());
        // member_count and room_limit are the two parameters MiniProgramStub requires when
        // target_state is 0.
        msg.setParameterList(Arrays.asList(keyword("member_count", "2"), keyword("room_limit", "5")));
        mini.updataBleMsg(msg);
        JsonNode held = MiniProgramStub.updatableMessage(activity.getActivityId());
        // Element 1 of the stored parameter_list is room_limit, so the list reaches the stub in
        // the order set here.
        assertEquals("5", held.path("template_info").path("parameter_list").path(1).path("value").getTextValue());
        // An activity id the stub never issued fails with 47501; the lambda ends with return null
        // to give errcode a value.
        msg.setActivityId("unknown");
        assertEquals(47501, TestSupport.errcode(() -> {
            mini.updataBleMsg(msg);
            return null;
        }));
    }
}
