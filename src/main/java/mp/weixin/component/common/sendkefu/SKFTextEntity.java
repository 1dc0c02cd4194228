/*
 * Builds the JSON body for a customer-service text message. CommonKefuMessage supplies the
 * recipient and the optional service account, and getMsgType gives the code used as both the
 * "msgtype" value and the nested key.
 */
package mp.weixin.component.common.sendkefu;

import mp.weixin.component.common.CommonKefuMessage;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class SKFTextEntity extends CommonKefuMessage {

  private String content;

  public SKFTextEntity() {
    super();
  }

  public SKFTextEntity(String openId, String content) {
    super(openId);
    this.content = content;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  /**
   * Emits touser and msgtype, then a nested object under the type code holding "content"; the
   * content goes out exactly as stored, with no trimming or length check.
   */
  @Override
  public String toWeiXinKefuMessageJsonString() {
    ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
    ObjectNode text = new ObjectNode(JsonNodeFactory.instance);
    text.put("content", this.getContent());
    jsono.put("touser", this.getToUser());
    jsono.put("msgtype", this.getMsgType().getType());
    jsono.put(this.getMsgType().getType(), text);
    // A null or empty account leaves out "customservice", so the message is sent without naming a
    // specific service account.
    if (getKfAccount() != null && !getKfAccount().equals("")) {
      ObjectNode kf = new ObjectNode(JsonNodeFactory.instance);
      kf.put("kf_account", getKfAccount());
      jsono.put("customservice", kf);
    }
    return jsono.toString();

  }

  @Override
  public SendTypeEnum getMsgType() {
    return SendTypeEnum.TEXT;
  }
}
