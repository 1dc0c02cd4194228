/*
 * Holds four domain strings for requests, websocket requests, uploads and downloads, plus the
 * ActionType enum. ActionType maps the lowercase codes add, delete, set and get to constants with
 * display labels.
 */
package mp.weixin.component.common.mini;

public class Domain extends BaseEntity {

  public enum ActionType{
    ADD("添加","add"),
    DELETE("删除","delete"),
    SET("覆盖","set"),
    GET("获取","get"),;

    private String desc;
    private String type;

    ActionType(String desc,String type){
      this.desc = desc;
      this.type = type;
    }

    public String getDesc() {
      return desc;
    }

    /**
     * Enum constants are JVM-wide singletons, so this setter changes the label for every user of
     * the constant.
     */
    public void setDesc(String desc) {
      this.desc = desc;
    }

    public String getType() {
      return type;
    }

    /**
     * Changing the code here also changes what getActionByType matches everywhere, because lookup
     * reads this field.
     */
    public void setType(String type) {
      this.type = type;
    }

    /**
     * Matches codes case-sensitively, so "add" finds ADD while "ADD" or null returns null.
     */
    public static ActionType getActionByType(String type) {
      for (ActionType typeE : ActionType.values()) {
        if (typeE.getType().equals(type)) {
          return typeE;
        }
      }
      return null;
    }

  }
  private String requestDomain;
  private String wsRequestDomain;
  private String uploadDomain;
  private String downloadDomain;

  public String getRequestDomain() {
    return requestDomain;
  }

  public void setRequestDomain(String requestDomain) {
    this.requestDomain = requestDomain;
  }

  public String getWsRequestDomain() {
    return wsRequestDomain;
  }

  public void setWsRequestDomain(String wsRequestDomain) {
    this.wsRequestDomain = wsRequestDomain;
  }

  public String getUploadDomain() {
    return uploadDomain;
  }

  public void setUploadDomain(String uploadDomain) {
    this.uploadDomain = uploadDomain;
  }

  public String getDownloadDomain() {
    return downloadDomain;
  }

  public void setDownloadDomain(String downloadDomain) {
    this.downloadDomain = downloadDomain;
  }

}
