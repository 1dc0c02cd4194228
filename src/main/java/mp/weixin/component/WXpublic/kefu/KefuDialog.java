/*
 * Jackson bean for one customer service chat record. Unknown keys are ignored, and every field
 * binds by its own name.
 */
package mp.weixin.component.WXpublic.kefu;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 客服聊天记录（msgrecord/getmsglist 的 recordlist 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class KefuDialog {
	private String openid;
	//操作码，2002 客服发送，2003 客服接收
	private int opercode;
	/**
	 * Null when a record has no text key; the opercode shows which side wrote it.
	 */
	private String text;
	//操作时间（秒）
	private long time;
	//完整客服账号
	private String worker;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getOpercode() {
		return opercode;
	}

	public void setOpercode(int opercode) {
		this.opercode = opercode;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getWorker() {
		return worker;
	}

	public void setWorker(String worker) {
		this.worker = worker;
	}

}
