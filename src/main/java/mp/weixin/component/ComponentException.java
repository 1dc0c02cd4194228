/*
 * Checked exception carrying a message code, message text, a data string and an optional cause;
 * getMsg returns the text passed to super, so it matches getMessage.
 */
package mp.weixin.component;

public class ComponentException extends Exception {
	
	private final String messageCode;

	private final String msg;

	private final String data;

	public ComponentException(final String messageCode, final String msg, final String data, final Throwable cause) {

        super(msg, cause);
        this.messageCode = messageCode;
        this.msg = msg;
        this.data = data;
    }
	
	public String getMessageCode() {
		return messageCode;
	}

	public String getMsg() {
		return msg;
	}

}
