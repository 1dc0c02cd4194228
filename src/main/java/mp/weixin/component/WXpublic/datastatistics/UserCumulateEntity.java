/*
 * Jackson bean for one day of the cumulative user list: ref_date and cumulate_user bind to the
 * fields, other keys are ignored, and a missing cumulate_user reads as 0.
 */
package mp.weixin.component.WXpublic.datastatistics;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 累计用户数据（/datacube/getusercumulate 的 list 项）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCumulateEntity {
	@JsonProperty("ref_date")
	private String refDate;
	@JsonProperty("cumulate_user")
	private int cumulateUser;

	public String getRefDate() {
		return refDate;
	}

	public void setRefDate(String refDate) {
		this.refDate = refDate;
	}

	public int getCumulateUser() {
		return cumulateUser;
	}

	public void setCumulateUser(int cumulateUser) {
		this.cumulateUser = cumulateUser;
	}

}
