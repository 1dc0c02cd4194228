/*
 * Checks WeixinComponent's two entry points with a config recorder that answers null to
 * everything, and a listener that replies "reply" to text. componentVerifyTicket must route auth
 * push events to the config and reject a bad signature. messageResive must deliver messages to the
 * listener and write back an encrypted, signed reply. Every field is an instance field, so each
 * test starts from a new component and an empty calls list.
 */
package mp.weixin.component;

import static mp.weixin.component.TestSupport.AES_KEY;
import static mp.weixin.component.TestSupport.TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mp.weixin.component.WXpublic.SendMessageWrap;
import mp.weixin.component.WXpublic.send.STextEntity;
import mp.weixin.component.pushauthevent.ComponentVerifyTicket;
import mp.weixin.component.pushauthevent.Unauthorized;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.event.UserEnterTempsession;
import mp.weixin.component.receive.event.WebAppAuditFailEntity;

import org.junit.Test;

public class WeixinComponentCallbackTest {

    /**
     * JUnit builds a new instance per test method, so this list never carries entries across
     * tests.
     */
    final List<Object[]> calls = new CopyOnWriteArrayList<>();
    final ComponentConfigTemplate config = TestSupport.recorder(ComponentConfigTemplate.class, calls, call -> null);
    final ComponentMessageListener listener = TestSupport.recorder(ComponentMessageListener.class, calls, call -> {
        if (!"text".equals(call[0])) {
            return null;
        }
        SendMessageWrap wrap = new SendMessageWrap();
        wrap.setBsm(new STextEntity((RTextEntity) call[1], "reply"));
        return wrap;
    });
    final WeixinComponent component = new WeixinComponent(TOKEN, AES_KEY, "wxcomponent", "secret", listener, config);
    final String signature = TestSupport.sha1(TOKEN, "1500000000", "nonce");

    /**
     * Declared with throws Exception because the signature field initializer calls
     * TestSupport.sha1, which throws a checked exception.
     */
    public WeixinComponentCallbackTest() throws Exception {
    }

    String authEvent(String infoType, String body) throws Exception {
        String[] push = TestSupport.push("wxcomponent", "<xml><AppId>wxcomponent</AppId><CreateTime>1500000000</CreateTime><InfoType>"
                + infoType + "</InfoType>" + body + "</xml>");
        return component.componentVerifyTicket(signature, "1500000000", "aes", push[0], "nonce", push[1]);
    }

    @Test
    public void verifyTicketAndUnauthorizedReachTheConfig() throws Exception {
        // The method answers with the string "true" or "false", not a boolean.
        assertEquals("true", authEvent("component_verify_ticket", "<ComponentVerifyTicket>ticket@@@1</ComponentVerifyTicket>"));
        assertEquals("cacheVerifyTicket", calls.get(0)[0]);
        assertEquals("ticket@@@1", ((ComponentVerifyTicket) calls.get(0)[1]).getComponentVerifyTicket());
        assertEquals(1500000000000L, ((ComponentVerifyTicket) calls.get(0)[1]).getCreateTime().getTime());
        authEvent("unauthorized", "<AuthorizerAppid>wxauth</AuthorizerAppid>");
        assertEquals("unauthorized", calls.get(1)[0]);
        assertEquals("wxauth", ((Unauthorized) calls.get(1)[1]).getAuthorizerAppid());
        // This info type is accepted but records no call, so the list still holds two entries.
        assertEquals("true", authEvent("notify_third_fastverifybetaapp", "<appid>wxmini</appid>"));
        assertEquals(2, calls.size());
    }

    @Test
    public void wrongSignatureTouchesNothing() throws Exception {
        String[] push = TestSupport.push("wxcomponent", "<xml><InfoType>unauthorized</InfoType></xml>");
        // A wrong signature returns "false" before anything reaches the config.
        assertEquals("false", component.componentVerifyTicket("bad", "1500000000", "aes", push[0], "nonce", push[1]));
        assertTrue(calls.isEmpty());
    }

    String message(String body) throws Exception {
        String[] push = TestSupport.push("wxcomponent", "<xml><ToUserName>gh_auth</ToUserName><FromUserName>user1</FromUserName>"
                + "<CreateTime>1500000000</CreateTime>" + body + "</xml>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // messageResive writes the reply into out and returns true; the bytes are read back as
        // UTF-8.
        assertTrue(component.messageResive(out, signature, "1500000000", push[0], "nonce", push[1]));
        return out.toString("UTF-8");
    }

    @Test
    public void textIsAnsweredEncrypted() throws Exception {
        String out = message("<MsgType>text</MsgType><Content>hi</Content><MsgId>7</MsgId>");
        assertEquals("befor,text,after", TestSupport.names(calls));
        assertEquals(1500000000000L, ((RTextEntity) calls.get(1)[1]).getCreateTime().getTime());
        // The reply wraps the ciphertext and its signature in CDATA.
        Matcher m = Pattern.compile("<Encrypt><!\\[CDATA\\[(.*)]]></Encrypt><MsgSignature><!\\[CDATA\\[(.*)]]></MsgSignature>").matcher(out);
        assertTrue(out, m.find());
        // The reply signature is SHA-1 over token, timestamp, nonce and the ciphertext.
        assertEquals(TestSupport.sha1(TOKEN, "1500000000", "nonce", m.group(1)), m.group(2));
        // The text from TestSupport.decrypt is the plain reply XML, then a space and the component
        // appid.
        assertTrue(TestSupport.decrypt(m.group(1)).matches("<xml><ToUserName>user1</ToUserName><FromUserName>gh_auth</FromUserName>"
                + "<CreateTime>\\d+</CreateTime><MsgType>text</MsgType><Content>reply</Content></xml> wxcomponent"));
    }

    @Test
    public void auditFailAndTempsessionEvents() throws Exception {
        // The listener answers null here, so the written output is empty.
        assertEquals("", message("<MsgType>event</MsgType><Event>weapp_audit_fail</Event><Reason>bad</Reason>"
                + "<FailTime>1500000001</FailTime><ScreenShot>a.png|b.png</ScreenShot>"));
        // The audit-fail entity sits at index 0; no befor entry is recorded ahead of it.
        WebAppAuditFailEntity fail = (WebAppAuditFailEntity) calls.get(0)[1];
        assertEquals("bad", fail.getReason());
        // ScreenShot is split on "|" into a list of names.
        assertEquals(Arrays.asList("a.png", "b.png"), fail.getScreenShot());
        calls.clear();
        message("<MsgType>event</MsgType><Event>user_enter_tempsession</Event><SessionFrom>card</SessionFrom>");
        assertEquals("befor,userEnterTempsession,after", TestSupport.names(calls));
        assertEquals("card", ((UserEnterTempsession) calls.get(1)[1]).getSessionFrom());
        // The same entity is passed to userEnterTempsession and to after.
        assertEquals("card", ((UserEnterTempsession) calls.get(2)[1]).getSessionFrom());
    }
}
