/*
 * Builds a reply whose type comes from SendTypeEnum.TRANSFER_CUSTOMER_SERVICE and whose XML holds
 * only the four header fields, with no body element.
 */
package mp.weixin.component.WXpublic.send;

import mp.weixin.component.WXpublic.BaseSendMessage;
import mp.weixin.component.receive.BaseReceiveMessage;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SCustomerService extends BaseSendMessage {

	public SCustomerService() {
		super();
	}

	public SCustomerService(BaseReceiveMessage brm) {
		super(brm);
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.TRANSFER_CUSTOMER_SERVICE;
	}

	@Override
	public String toWeiXinMessageXMLString() {
		Document doc = DocumentHelper.createDocument();

		Element rootXML = doc.addElement("xml");
		rootXML.addElement("ToUserName").setText(this.getToUserName());
		rootXML.addElement("FromUserName").setText(this.getFromUserName());
		// CreateTime is the number returned by getTime() on the creation time, turned into a
		// string by concatenation.
		rootXML.addElement("CreateTime").setText((this.getCreateTime().getTime()) + "");
		rootXML.addElement("MsgType").setText(this.getMsgType().getType());

		// Serializing the root element rather than the Document gives the bare xml element with no
		// XML declaration.
		return rootXML.asXML();
	}

}
