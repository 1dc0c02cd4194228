/*
 * Models a three-level category, each level a name and a numeric id, with every field bound to a
 * snake_case JSON key through Jackson 1 annotations.
 */
package mp.weixin.component.common.mini.codemanage;

import org.codehaus.jackson.annotate.JsonProperty;

public class Category {

  /**
   * The getters keep the underscored names, such as getFirst_class, while the id accessors use
   * camel case.
   */
  @JsonProperty("first_class")
  private String first_class;
  @JsonProperty("first_id")
  private int firstId;
  @JsonProperty("second_class")
  private String second_class;
  @JsonProperty("second_id")
  private int secondId;
  @JsonProperty("third_class")
  private String third_class;
  @JsonProperty("third_id")
  private int thirdId;

  public String getFirst_class() {
    return first_class;
  }

  public void setFirst_class(String first_class) {
    this.first_class = first_class;
  }

  public int getFirstId() {
    return firstId;
  }

  public void setFirstId(int firstId) {
    this.firstId = firstId;
  }

  public String getSecond_class() {
    return second_class;
  }

  public void setSecond_class(String second_class) {
    this.second_class = second_class;
  }

  public int getSecondId() {
    return secondId;
  }

  public void setSecondId(int secondId) {
    this.secondId = secondId;
  }

  public String getThird_class() {
    return third_class;
  }

  public void setThird_class(String third_class) {
    this.third_class = third_class;
  }

  public int getThirdId() {
    return thirdId;
  }

  public void setThirdId(int thirdId) {
    this.thirdId = thirdId;
  }


}
