package mp.weixin.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mp.weixin.component.WXpublic.datastatistics.DataStatisticsEnum;
import mp.weixin.component.WXpublic.datastatistics.factory.ArticleSummaryEntityFactory;
import mp.weixin.component.WXpublic.WXKefuMessage;
import mp.weixin.component.WXpublic.send.SCustomerService;
import mp.weixin.component.WXpublic.send.SImageEntity;
import mp.weixin.component.WXpublic.send.SMusicEntity;
import mp.weixin.component.WXpublic.send.SVideoEntity;
import mp.weixin.component.WXpublic.send.SVoiceEntity;
import mp.weixin.component.common.mini.CodeTemplatedDraft;
import mp.weixin.component.common.sendkefu.SKFImageEntity;
import mp.weixin.component.common.sendkefu.SKFTextEntity;
import mp.weixin.component.common.sendkefu.SKFVideoEntity;
import mp.weixin.component.common.sendkefu.SKFVoiceEntity;
import mp.weixin.component.receive.RTextEntity;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;

public class MessageFormatsTest {

    static String body(String xml) {
        return xml.replaceFirst("^<xml><ToUserName>user1</ToUserName><FromUserName>gh</FromUserName><CreateTime>\\d+</CreateTime>", "");
    }

    @Test
    public void replyXml() {
        RTextEntity received = new RTextEntity();
        received.setFromUserName("user1");
        received.setToUserName("gh");
        assertEquals("<MsgType>image</MsgType><Image><MediaId>m1</MediaId></Image></xml>", body(new SImageEntity(received, "m1").toWeiXinMessageXMLString()));
        assertEquals("<MsgType>voice</MsgType><Voice><MediaId>m2</MediaId></Voice></xml>", body(new SVoiceEntity(received, "m2").toWeiXinMessageXMLString()));
        assertEquals("<MsgType>video</MsgType><Video><MediaId>m3</MediaId><Title>t</Title><Description>d</Description></Video></xml>",
                body(new SVideoEntity(received, "m3", "t", "d").toWeiXinMessageXMLString()));
        assertEquals("<MsgType>music</MsgType><Music><Title>t</Title><Description>d</Description><MusicUrl>u</MusicUrl>"
                + "<HQMusicUrl>hq</HQMusicUrl><ThumbMediaId>th</ThumbMediaId></Music></xml>",
                body(new SMusicEntity(received, "t", "d", "u", "hq", "m", "th", 1).toWeiXinMessageXMLString()));
        assertEquals("<MsgType>transfer_customer_service</MsgType></xml>", body(new SCustomerService(received).toWeiXinMessageXMLString()));
    }

    @Test
    public void kefuJson() {
        SKFTextEntity text = new SKFTextEntity("o1", "hi");
        assertEquals("{\"touser\":\"o1\",\"msgtype\":\"text\",\"text\":{\"content\":\"hi\"}}", text.toWeiXinKefuMessageJsonString());
        text.setKfAccount("kf1@gh");
        assertEquals("{\"touser\":\"o1\",\"msgtype\":\"text\",\"text\":{\"content\":\"hi\"},\"customservice\":{\"kf_account\":\"kf1@gh\"}}",
                text.toWeiXinKefuMessageJsonString());
        assertEquals("{\"touser\":\"o1\",\"msgtype\":\"image\",\"image\":{\"media_id\":\"m\"}}", new SKFImageEntity("o1", "m").toWeiXinKefuMessageJsonString());
        assertEquals("{\"touser\":\"o1\",\"msgtype\":\"voice\",\"voice\":{\"media_id\":\"m\"}}", new SKFVoiceEntity("o1", "m").toWeiXinKefuMessageJsonString());
        assertEquals("{\"touser\":\"o1\",\"msgtype\":\"video\",\"video\":{\"media_id\":\"m\",\"thumb_media_id\":\"m\",\"title\":\"t\",\"description\":\"d\"}}",
                new SKFVideoEntity("o1", "m", "t", "d").toWeiXinKefuMessageJsonString());
        assertEquals(WXKefuMessage.SendTypeEnum.MP_NEWS, WXKefuMessage.SendTypeEnum.getEnumByType("mpnews"));
    }

    @Test
    public void statisticsLookups() {
        assertEquals(DataStatisticsEnum.ArticleUserSource.SCAN_QRCODE,
                ArticleSummaryEntityFactory.initArticleSummaryEntity("2026-01-01", 3, "m", "t", 1, 2, 3, 4, 5, 6, 7, 8, 9).getUserSource());
        assertEquals(DataStatisticsEnum.ArticleUserSource.UNKONW,
                ArticleSummaryEntityFactory.initArticleSummaryEntity("2026-01-01", 9, "m", "t", 1, 2, 3, 4, 5, 6, 7, 8, 9).getUserSource());
        assertEquals(DataStatisticsEnum.UserSource.IN_NEWS_APPNAME, DataStatisticsEnum.UserSource.getUserSource(57));
        assertEquals(null, DataStatisticsEnum.UserSource.getUserSource(2));
    }

    @Test
    public void miniResponseBindsFromJson() throws Exception {
        CodeTemplatedDraft draft = new ObjectMapper().readValue("{\"errcode\":0,\"errmsg\":\"ok\",\"draft_list\":[{\"create_time\":1500000000,"
                + "\"user_version\":\"1.0.0\",\"user_desc\":\"first\",\"draft_id\":3,\"developer\":\"dev\"}]}", CodeTemplatedDraft.class);
        assertEquals("ok", draft.getErrmsg());
        assertEquals(3, draft.getTemplateList().get(0).getDraftId());
        assertEquals("1.0.0", draft.getTemplateList().get(0).getUserVersion());
    }

    @Test
    public void mainPrintsTheParsedRegister() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            WeixinComponent.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("registMiniAppId=创建小程序appid") && text.contains("status=0") && text.contains("codeType=1")
                && text.contains("legalPersonaName=法人姓名") && text.contains("componentPhone=第三方联系电话") && text.contains("msg=OK"));
    }
}
