/*
 * Base for event pushes. Jackson fills the raw Event string, getEvent maps it to EventEnum on each
 * call, and getMsgType always reports EVENT whatever MsgType arrived.
 */
package mp.weixin.component.miniapp;

import mp.weixin.component.receive.BaseReceiveMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 小程序事件类型消息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MiniBaseEvent extends BaseReceiveMessage {

    @JsonProperty("Event")
    private String event;

    public EventEnum getEvent() {
        return EventEnum.getEventByType(event);
    }

    @Override
    public ReceiveTypeEnum getMsgType() {
        return ReceiveTypeEnum.EVENT;
    }

    public static enum EventEnum {
        USER_ENTER_TEMPSESSION("客服会话创建", "user_enter_tempsession");

        private final String desc;
        private final String type;

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        EventEnum(String desc, String type) {
            this.desc = desc;
            this.type = type;
        }

        public static EventEnum getEventByType(String type) {
            // Matches by the upper-cased constant name, not the type field: user_enter_tempsession
            // gives USER_ENTER_TEMPSESSION. Any other name throws IllegalArgumentException, and
            // null throws NullPointerException.
            return EventEnum.valueOf(type.toUpperCase());
        }
    }
}
