/*
 * Builds the JSON body for a customer-service video message. It combines the recipient and
 * optional service account from CommonKefuMessage with a media id, title and description.
 * getMsgType provides the code used as the "msgtype" value and as the key of the nested video
 * object.
 */
package mp.weixin.component.common.sendkefu;

import mp.weixin.component.common.CommonKefuMessage;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class SKFVideoEntity extends CommonKefuMessage {

  private String mediaId;
  private String title;
  private String description;

  public SKFVideoEntity() {
    super();
  }

  /**
   * Arguments run recipient, media id, title, description; swapping title and description compiles
   * fine because all are strings.
   */
  public SKFVideoEntity(String openId, String mediaId, String title, String description) {
    super(openId);
    this.mediaId = mediaId;
    this.title = title;
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getMediaId() {
    return mediaId;
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  /**
   * Fills a nested object with "media_id", "thumb_media_id", "title" and "description". It then
   * places that object under the type code next to "touser" and "msgtype".
   */
  @Override
  public String toWeiXinKefuMessageJsonString() {
    ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
    ObjectNode video = new ObjectNode(JsonNodeFactory.instance);
    video.put("media_id", this.getMediaId());
    video.put("thumb_media_id", this.mediaId);
    video.put("title", this.title);
    video.put("description", this.description);

    jsono.put("touser", this.getToUser());
    jsono.put("msgtype", this.getMsgType().getType());
    jsono.put(this.getMsgType().getType(), video);
    // The service account block appears only when the account is non-null and non-empty.
    if (getKfAccount() != null && !getKfAccount().equals("")) {
      ObjectNode kf = new ObjectNode(JsonNodeFactory.instance);
      kf.put("kf_account", getKfAccount());
      jsono.put("customservice", kf);
    }

    return jsono.toString();

  }

  @Override
  public SendTypeEnum getMsgType() {
    return SendTypeEnum.VIDEO;
  }
}
