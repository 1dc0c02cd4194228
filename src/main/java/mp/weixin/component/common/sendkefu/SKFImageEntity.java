/*
 * Builds the JSON body for a customer-service image message. CommonKefuMessage supplies the
 * recipient and the optional service account, and getMsgType supplies the type code. That code
 * fills both the "msgtype" value and the key of the nested payload object.
 */
package mp.weixin.component.common.sendkefu;

import mp.weixin.component.common.CommonKefuMessage;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class SKFImageEntity extends CommonKefuMessage {

  private String mediaId;

  public SKFImageEntity() {
    super();
  }

  public SKFImageEntity(String openId,String mediaId) {
    super(openId);
    this.mediaId = mediaId;
  }

  public String getMediaId() {
    return mediaId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  /**
   * Produces an object of the form touser, msgtype set to the type code, and a nested object under
   * that same code holding "media_id". A "customservice" block is added only when an account is
   * set.
   */
  @Override
  public String toWeiXinKefuMessageJsonString() {
    ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
    ObjectNode image = new ObjectNode(JsonNodeFactory.instance);
    image.put("media_id", this.getMediaId());
    jsono.put("touser", this.getToUser());
    jsono.put("msgtype", this.getMsgType().getType());
    jsono.put(this.getMsgType().getType(), image);
    // Both null and the empty string count as no account, so the "customservice" object is omitted
    // entirely.
    if (getKfAccount() != null && !getKfAccount().equals("")) {
      ObjectNode kf = new ObjectNode(JsonNodeFactory.instance);
      kf.put("kf_account", getKfAccount());
      jsono.put("customservice", kf);
    }
    return jsono.toString();
  }

  @Override
  public SendTypeEnum getMsgType() {
    return SendTypeEnum.IMAGE;
  }
}
