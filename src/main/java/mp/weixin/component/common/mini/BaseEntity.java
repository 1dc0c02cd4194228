/*
 * Holds the errcode and errmsg that mini program API replies carry. Unknown JSON keys are ignored
 * when reading, and errcode reads 0 when the key is absent.
 */
package mp.weixin.component.common.mini;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 小程序接口返回的错误码与错误信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntity {
	private int errcode;
	private String errmsg;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

}
