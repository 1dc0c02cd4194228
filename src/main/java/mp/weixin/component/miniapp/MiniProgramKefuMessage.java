/*
 * Base for customer-service messages sent from a mini program. It holds the recipient openId and
 * leaves the message type to subclasses through SendTypeEnum.
 */
package mp.weixin.component.miniapp;

import mp.weixin.component.KefuMessage;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 小程序客服消息类型
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class MiniProgramKefuMessage implements KefuMessage {

    private String toUser;

    public MiniProgramKefuMessage() {
    }

    public MiniProgramKefuMessage(String openId) {
        toUser = openId;
    }

    public abstract SendTypeEnum getMsgType();

    public static enum SendTypeEnum {
        IMAGE("图片", "image"),
        LINK("发送图文链接", "link"),
        MINIPROGRAM_PAGE("小程序卡片", "miniprogrampage");

        private final String desc;
        private final String type;

        SendTypeEnum(String desc, String type) {
            this.desc = desc;
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public String getType() {
            return type;
        }

        public static SendTypeEnum getEnumByType(String type) {
            //按消息类型匹配，常量名与类型不一致时也能找到
            for (SendTypeEnum sendType : SendTypeEnum.values()) {
                // Compares against the wire type first, ignoring case, so miniprogrampage finds
                // MINIPROGRAM_PAGE although the two names differ.
                if (sendType.getType().equalsIgnoreCase(type)) {
                    return sendType;
                }
            }
            // Reached only when no type matched. It accepts constant names such as
            // MINIPROGRAM_PAGE and throws IllegalArgumentException for anything else. Null throws
            // NullPointerException, since equalsIgnoreCase(null) is false for every constant.
            return SendTypeEnum.valueOf(type.toUpperCase());
        }
    }

    public String getToUser() {
        return toUser;
    }

    @Override
    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    @Override
    public String toWeiXinKefuMessageJsonString() {
        return null;
    }
}
