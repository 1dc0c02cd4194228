/*
 * Parses a pushed JSON message and dispatches it to the bound MiniMessageListener. preConvert
 * reads MsgType. For text, image and mini-program-page messages it calls befor, then the
 * type-specific callback, then after. Event messages go through eventEntityConvert, which does the
 * same according to the Event name. bindingListener must run before any message arrives, because
 * every path calls the listener.
 */
package mp.weixin.component.miniapp;

import java.io.IOException;

import mp.weixin.component.receive.BaseReceiveMessage;
import mp.weixin.component.receive.RImageEntity;
import mp.weixin.component.receive.RMiniProgramPageEntity;
import mp.weixin.component.receive.RTextEntity;
import mp.weixin.component.receive.event.UserEnterTempsession;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class MessageConvert {

    /**
     * Shared by every instance; it reads the tree and binds it to each entity class.
     */
    static ObjectMapper objectMapper = new ObjectMapper();

    private MiniMessageListener ml;

    /**
     * 根据微信返回的不同的类型，做第一次分发，再根据第一次分发的实体进行二次分发
     *
     * @param message 微信回发的json
     * @throws IOException service execption
     */
    public void preConvert(String message, String echostr) throws IOException {
        JsonNode brmJson = objectMapper.readTree(message);

        System.out.println("brmJson:"+brmJson);
        
        BaseReceiveMessage brm = null;
        // A missing MsgType field makes get return null, and getTextValue then throws
        // NullPointerException before any callback runs.
        BaseReceiveMessage.ReceiveTypeEnum messageType = BaseReceiveMessage.ReceiveTypeEnum.getEnumByType(brmJson.get("MsgType").getTextValue());
        switch (messageType) {
            case TEXT:
                // Each callback receives its own freshly deserialized object, so changes that one
                // listener method makes to its entity do not reach befor, the typed callback or
                // after.
                RTextEntity beforeTe = objectMapper.readValue(brmJson, RTextEntity.class);
                ml.befor(beforeTe);

                RTextEntity te = objectMapper.readValue(brmJson, RTextEntity.class);
                ml.text(te);

                brm = objectMapper.readValue(brmJson, RTextEntity.class);
                break;
            case IMAGE:
                RImageEntity beforeIe = objectMapper.readValue(brmJson, RImageEntity.class);
                ml.befor(beforeIe);

                RImageEntity ie = objectMapper.readValue(brmJson, RImageEntity.class);
                ml.image(ie);

                brm = objectMapper.readValue(brmJson, RImageEntity.class);
                break;
            case MINIPROGRAMPAGE:
                RMiniProgramPageEntity beforeMpe = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                ml.befor(beforeMpe);

                RMiniProgramPageEntity mpe = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                ml.miniProgramPage(mpe);

                brm = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                break;
            case EVENT:
                brm = eventEntityConvert(brmJson);
                break;
            // Other message types skip befor and the typed callbacks, and after then receives
            // null.
            default:
                brm = null;
                break;
        }
        
        
        ml.after(brm);
    }

    private BaseReceiveMessage eventEntityConvert(JsonNode eventJson) throws IOException {
        MiniBaseEvent be = null;
        // The lookup upper-cases the Event value, so user_enter_tempsession becomes
        // USER_ENTER_TEMPSESSION. An unknown name throws IllegalArgumentException out of
        // preConvert, and after is not called.
        MiniBaseEvent.EventEnum ee = MiniBaseEvent.EventEnum.getEventByType(eventJson.get("Event").getTextValue());
        switch (ee){
            case USER_ENTER_TEMPSESSION://客服会话创建
                UserEnterTempsession beforeUte = objectMapper.readValue(eventJson, UserEnterTempsession.class);
                ml.befor(beforeUte);

                UserEnterTempsession ute = objectMapper.readValue(eventJson, UserEnterTempsession.class);
                ml.userEnterTempsession(ute);

                be = objectMapper.readValue(eventJson, UserEnterTempsession.class);
                break;
            default:
                be = null;
                break;
        }

        return be;
    }
    
    /**
     * MiniMessageListener的实现类set
     * 
     * @param ml MiniMessageListener的实现类
     */
    public void bindingListener(MiniMessageListener ml) {
        
        this.ml = ml;
    }

}
