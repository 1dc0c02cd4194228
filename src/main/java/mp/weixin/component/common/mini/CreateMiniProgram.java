/*
 * Carries a mini program creation response through BaseEntity and nests CodeTypeEnum, which maps
 * the integers 1 to 3 to kinds of organisation code. Its toString renders only the error code and
 * message as JSON.
 */
package mp.weixin.component.common.mini;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;

public class CreateMiniProgram extends BaseEntity {

  public static enum CodeTypeEnum {
    UNIFIED_SOCIAL_CREDIT_CODE("统一社会信用代码",1),
    ORGANIZATIONAL_CODE("组织机构代码",2),
    BUSINESS_LICENSE_NUMBER("营业执照注册号",3)
    ;
    private final String desc;
    private final  int type;

    public String getDesc() {
      return desc;
    }

    public int getType() {
      return type;
    }

    CodeTypeEnum(String desc, int type){
      this.desc = desc;
      this.type = type;
    }

    /**
     * Linear scan over the constants; any value outside 1 to 3, such as 0 or 4, yields null rather
     * than an exception.
     */
    public static CodeTypeEnum getEventByType(int type) {
      for(CodeTypeEnum typeE : CodeTypeEnum.values()) {
        if (typeE.getType() == type) {
          return typeE;
        }
      }
      return null;
    }

  }

  /**
   * Builds a fresh JSON object each call holding only "errcode" and "errmsg" read from BaseEntity,
   * so any other state never appears in the output.
   */
  @Override
  public String toString() {
    ObjectNode jsono = new ObjectNode(JsonNodeFactory.instance);
    jsono.put("errcode",super.getErrcode());
    jsono.put("errmsg",super.getErrmsg());
    return jsono.toString();
  }

}
