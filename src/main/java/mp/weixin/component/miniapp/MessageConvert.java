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
        BaseReceiveMessage.ReceiveTypeEnum messageType = BaseReceiveMessage.ReceiveTypeEnum.getEnumByType(brmJson.get("MsgType").getTextValue());
        switch (messageType) {
            case TEXT:
                RTextEntity beforeTe = objectMapper.readValue(brmJson, RTextEntity.class);
                ml.befor(beforeTe);

                RTextEntity te = objectMapper.readValue(brmJson, RTextEntity.class);
                ml.text(te);

                RTextEntity brmTe = objectMapper.readValue(brmJson, RTextEntity.class);
                brm = brmTe;
                break;
            case IMAGE:
                RImageEntity beforeIe = objectMapper.readValue(brmJson, RImageEntity.class);
                ml.befor(beforeIe);

                RImageEntity ie = objectMapper.readValue(brmJson, RImageEntity.class);
                ml.image(ie);

                RImageEntity brmIe = objectMapper.readValue(brmJson, RImageEntity.class);
                brm = brmIe;
                break;
            case MINIPROGRAMPAGE:
                RMiniProgramPageEntity beforeIe1 = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                ml.befor(beforeIe1);

                RMiniProgramPageEntity ie1 = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                ml.miniProgramPage(ie1);

                RMiniProgramPageEntity brmIe1 = objectMapper.readValue(brmJson, RMiniProgramPageEntity.class);
                brm =  brmIe1;
                break;
            case EVENT:
                brm = eventEntityConvert(brmJson);
                break;
            default:
                brm = null;
                break;
        }
        
        
        ml.after(brm);
    }

    private BaseReceiveMessage eventEntityConvert(JsonNode teJsonNode) throws IOException {
        MiniBaseEvent te = null;
        MiniBaseEvent.EventEnum ee = MiniBaseEvent.EventEnum.getEventByType(teJsonNode.get("Event").getTextValue());
        switch (ee){
            case USER_ENTER_TEMPSESSION://客服会话创建
                UserEnterTempsession beforeUte = objectMapper.readValue(teJsonNode, UserEnterTempsession.class);
                ml.befor(beforeUte);

                UserEnterTempsession ute = objectMapper.readValue(teJsonNode, UserEnterTempsession.class);
                ml.userEnterTempsession(ute);

                UserEnterTempsession teUte = objectMapper.readValue(teJsonNode, UserEnterTempsession.class);
                te = teUte;
                break;
            default:
                te = null;
                break;
        }

        return te;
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
