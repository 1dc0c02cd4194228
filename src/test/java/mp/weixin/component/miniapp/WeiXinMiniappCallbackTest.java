/*
 * Serves WeiXinMiniappPublic.messageReceive through TestSupport.serve and sends signed requests to
 * it. A body-less request with echostr must be answered with that string. Each JSON message type
 * must reach a recording MiniMessageListener as the calls befor, the type-specific handler, then
 * after. post() wraps the fields in a common envelope from user1 and returns the joined call
 * names, leaving the recorded calls for the test to inspect.
 */
package mp.weixin.component.miniapp;

import static mp.weixin.component.TestSupport.http;
import static mp.weixin.component.TestSupport.signedQuery;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mp.weixin.component.TestSupport;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RMiniProgramPageEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.event.UserEnterTempsession;

import org.junit.Test;

public class WeiXinMiniappCallbackTest {

    /**
     * Each entry is one listener call, and its element 1 holds the message passed in;
     * CopyOnWriteArrayList lets entries be appended from another thread while the test reads them.
     */
    final List<Object[]> calls = new CopyOnWriteArrayList<>();

    String post(String url, String json) throws Exception {
        calls.clear();
        http(url + signedQuery("1500000000", "nonce"), "{\"ToUserName\":\"gh_mini\",\"FromUserName\":\"user1\",\"CreateTime\":1500000000," + json + "}");
        assertEquals(true, TestSupport.last);
        // The handler call and the after call must receive a message of the same class.
        assertEquals(calls.get(1)[1].getClass(), calls.get(2)[1].getClass());
        assertEquals("user1", ((mp.weixin.component.receive.BaseReceiveMessage) calls.get(1)[1]).getFromUserName());
        return TestSupport.names(calls);
    }

    @Test
    public void echostrAndEachMessageType() throws Exception {
        WeiXinMiniappPublic mini = new WeiXinMiniappPublic(TestSupport.TOKEN, TestSupport.AES_KEY, "wxmini", "secret",
                TestSupport.recorder(MiniMessageListener.class, calls, call -> null), null);
        String url = TestSupport.serve(mini::messageReceive);
        assertEquals("ok", http(url + signedQuery("1", "n") + "&echostr=ok", null));

        assertEquals("befor,text,after", post(url, "\"MsgType\":\"text\",\"Content\":\"hi\",\"MsgId\":9"));
        assertEquals("hi", ((RTextEntity) calls.get(1)[1]).getContent());
        assertEquals(9L, ((RTextEntity) calls.get(1)[1]).getMsgId());
        // CreateTime 1500000000 is in seconds; the entity's Date holds it in milliseconds,
        // 1500000000000.
        assertEquals(1500000000000L, ((RTextEntity) calls.get(1)[1]).getCreateTime().getTime());
        assertEquals("befor,image,after", post(url, "\"MsgType\":\"image\",\"PicUrl\":\"http://p\",\"MediaId\":\"m1\",\"MsgId\":10"));
        assertEquals("m1", ((RImageEntity) calls.get(1)[1]).getMediaId());
        assertEquals("befor,miniProgramPage,after", post(url, "\"MsgType\":\"miniprogrampage\",\"Title\":\"t\",\"AppId\":\"wxmini\","
                + "\"PagePath\":\"pages/i\",\"ThumbUrl\":\"http://t\",\"ThumbMediaId\":\"tm\",\"MsgId\":11"));
        assertEquals("pages/i", ((RMiniProgramPageEntity) calls.get(1)[1]).getPagePath());
        assertEquals("befor,userEnterTempsession,after", post(url, "\"MsgType\":\"event\",\"Event\":\"user_enter_tempsession\",\"SessionFrom\":\"sf\""));
        UserEnterTempsession ute = (UserEnterTempsession) calls.get(1)[1];
        assertEquals("sf", ute.getSessionFrom());
        assertEquals(MiniBaseEvent.EventEnum.USER_ENTER_TEMPSESSION, ute.getEvent());
    }
}
