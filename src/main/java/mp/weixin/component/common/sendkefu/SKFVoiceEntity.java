/*
 * Builds the JSON body for a customer-service voice message. CommonKefuMessage supplies the
 * recipient and optional service account, and getMsgType gives the code used for "msgtype" and as
 * the nested payload key.
 */
package mp.weixin.component.common.sendkefu;

import mp.weixin.component.common.CommonKefuMessage;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class SKFVoiceEntity extends CommonKefuMessage {

  private String mediaId;


  public SKFVoiceEntity() {
    super();
  }

  public SKFVoiceEntity(String openId,String mediaId) {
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
   * Produces touser and msgtype, then an object under the type code holding only "media_id". A
   * fresh tree is built on each call, so repeated calls reflect the current field values.
   */
  @Override
  public String toWeiXinKefuMessageJsonString() {
    ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
    ObjectNode voice = new ObjectNode(JsonNodeFactory.instance);
    voice.put("media_id", this.getMediaId());
    jsono.put("touser", this.getToUser());
    jsono.put("msgtype", this.getMsgType().getType());
    jsono.put(this.getMsgType().getType(), voice);
    // A null or empty account skips the "customservice" object entirely.
    if (getKfAccount() != null && !getKfAccount().equals("")) {
      ObjectNode kf = new ObjectNode(JsonNodeFactory.instance);
      kf.put("kf_account", getKfAccount());
      jsono.put("customservice", kf);
    }
    return jsono.toString();
  }

  @Override
  public SendTypeEnum getMsgType() {
    return SendTypeEnum.VOICE;
  }

}
