/*
 * A plain name and value pair with setters and getters and no checks, so either part may be null.
 */
package mp.weixin.component.miniapp.data.template;

/**
 * 模板消息的一个关键词（如 keyword1）及其值，也用作动态消息的参数
 */
public class Keyword {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
