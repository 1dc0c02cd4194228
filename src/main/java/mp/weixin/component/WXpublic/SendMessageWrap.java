/*
 * Pairs a reply message with a MessageSentCallback; listener handlers return it from
 * MessageConvert.
 */
package mp.weixin.component.WXpublic;

/**
 * @description send message package
 * 
 *
 */
public class SendMessageWrap {
	private BaseSendMessage bsm;
	/**
	 * Hook tied to the reply in bsm, to run once that message is sent.
	 */
	private MessageSentCallback msc;

	public BaseSendMessage getBsm() {
		return bsm;
	}

	public void setBsm(BaseSendMessage bsm) {
		this.bsm = bsm;
	}

	public MessageSentCallback getMsc() {
		return msc;
	}

	public void setMsc(MessageSentCallback msc) {
		this.msc = msc;
	}

}
