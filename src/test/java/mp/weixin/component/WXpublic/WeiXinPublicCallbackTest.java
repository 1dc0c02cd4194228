/*
 * Starts a local HTTP endpoint that hands each request to WeiXinPublic.messageReceive, then sends
 * it signed, plain XML and checks the replies. A recorder listener logs every call it gets into
 * calls as a name followed by its arguments. It answers only "text" calls, with an echo reply.
 * That reply's sent callback adds a "sent" entry, so the tests can check the full callback order.
 * The endpoint is built once per class, and calls is cleared before each test, so every test reads
 * only its own entries.
 */
package mp.weixin.component.WXpublic;

import static mp.weixin.component.TestSupport.http;
import static mp.weixin.component.TestSupport.signedQuery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mp.weixin.component.TestSupport;
import mp.weixin.component.WXpublic.send.STextEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.event.KfCreateSession;
import mp.weixin.component.receive.event.SubscribeEventEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WeiXinPublicCallbackTest {

    /**
     * Static so that the listener built in start() and every test share one list; a copy-on-write
     * list lets appends made while a request is handled coexist with reads from the test.
     */
    static final List<Object[]> calls = new CopyOnWriteArrayList<>();
    static String url;

    @BeforeClass
    public static void start() throws Exception {
        // Any call other than "text" gets null, so only text messages produce a reply body.
        WXMessageListener listener = TestSupport.recorder(WXMessageListener.class, calls, call -> {
            if (!"text".equals(call[0])) {
                return null;
            }
            SendMessageWrap wrap = new SendMessageWrap();
            wrap.setBsm(new STextEntity((RTextEntity) call[1], "echo " + ((RTextEntity) call[1]).getContent()));
            // This callback records "sent"; the text test expects it after "after", so it fires
            // once the listener's after call is done.
            wrap.setMsc(() -> calls.add(new Object[]{"sent"}));
            return wrap;
        });
        WeiXinPublic pub = new WeiXinPublic(TestSupport.TOKEN, TestSupport.AES_KEY, "wxpublic", "secret", listener, null, null);
        url = TestSupport.serve(pub::messageReceive);
    }

    @Before
    public void clear() {
        calls.clear();
    }

    /**
     * Every post is signed with timestamp 1500000000 and nonce "nonce", and wraps the given fields
     * in a message from user1 to gh_pub with the same CreateTime.
     */
    static String post(String body) throws Exception {
        return http(url + signedQuery("1500000000", "nonce"), "<xml><ToUserName><![CDATA[gh_pub]]></ToUserName>"
                + "<FromUserName><![CDATA[user1]]></FromUserName><CreateTime>1500000000</CreateTime>" + body + "</xml>");
    }

    @Test
    public void echostrAndBadSignature() throws Exception {
        // With a valid signature and no body, the echostr value comes back unchanged and
        // TestSupport.last is true.
        assertEquals("hello", http(url + signedQuery("1", "n") + "&echostr=hello", null));
        assertEquals(true, TestSupport.last);
        // A bad signature yields an empty body and last false, and the listener is never reached.
        assertEquals("", http(url + "?signature=bad&timestamp=1&nonce=n", "<xml><MsgType>text</MsgType></xml>"));
        assertEquals(false, TestSupport.last);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void textGetsListenerReplyThenCallback() throws Exception {
        String reply = post("<MsgType>text</MsgType><Content>hi</Content><MsgId>42</MsgId>");
        // The reply swaps ToUserName and FromUserName and comes back unencrypted; CreateTime may
        // be any number of digits.
        assertTrue(reply, reply.matches("<xml><ToUserName>user1</ToUserName><FromUserName>gh_pub</FromUserName>"
                + "<CreateTime>\\d+</CreateTime><MsgType>text</MsgType><Content>echo hi</Content></xml>"));
        assertEquals(42L, ((RTextEntity) calls.get(0)[1]).getMsgId());
        // CreateTime arrives in seconds and is stored as a Date, so 1500000000 becomes
        // 1500000000000 ms.
        assertEquals(1500000000000L, ((RTextEntity) calls.get(0)[1]).getCreateTime().getTime());
        assertEquals("befor,text,after,sent", names());
    }

    @Test
    public void eventsReachTheirHandlers() throws Exception {
        // A subscribe event whose EventKey starts with qrscene_ goes to scanAndSubscribe instead
        // of subscribe, and the prefix is removed, leaving "123".
        post("<MsgType>event</MsgType><Event>subscribe</Event><EventKey>qrscene_123</EventKey><Ticket>tk</Ticket>");
        assertEquals("befor,scanAndSubscribe,after", names());
        SubscribeEventEntity sub = (SubscribeEventEntity) calls.get(1)[1];
        assertEquals("123", sub.getScan().getEventKey());
        assertEquals("tk", sub.getScan().getTicket());
        // The same entity object is handed to the handler and then to after.
        assertEquals(sub, calls.get(2)[1]);
        calls.clear();
        post("<MsgType>event</MsgType><Event>subscribe</Event>");
        assertEquals("befor,subscribe,after", names());
        calls.clear();
        post("<MsgType>event</MsgType><Event>kf_create_session</Event><KfAccount>kf1@gh</KfAccount>");
        assertEquals("befor,kfCreateSession,after", names());
        KfCreateSession create = (KfCreateSession) calls.get(1)[1];
        assertEquals("kf1@gh", create.getKfAccount());
        assertEquals("user1", create.getFromUserName());
        assertEquals(1500000000000L, create.getCreateTime().getTime());
    }

    @Test
    public void notXmlThrows() throws Exception {
        // When the body is not XML, last holds the exception and not even befor is recorded.
        http(url + signedQuery("1", "n"), "not xml");
        assertTrue(TestSupport.last instanceof Exception);
        assertEquals("", names());
    }

    static String names() {
        return TestSupport.names(calls);
    }
}
