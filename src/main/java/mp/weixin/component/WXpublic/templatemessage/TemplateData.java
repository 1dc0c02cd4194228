/*
 * Holds one entry of a template message: the parameter name it fills, the text value and an
 * optional font color. Each part is set on its own through a setter.
 */
package mp.weixin.component.WXpublic.templatemessage;

/**
 * 模板消息的一项数据，发送为 {name:{value,color}}
 */
public class TemplateData {
	//模板中的参数名，如 first、keyword1
	private String name;
	private String value;
	//字体颜色，如 #173177，可为空
	private String color;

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
