/*
 * Holds one day of user gains and losses for one source. Unlike UserCumulateEntity it carries no
 * JSON annotations, so whatever builds it sets the fields through the setters.
 */
package mp.weixin.component.WXpublic.datastatistics;

/**
 * 用户增减数据（/datacube/getusersummary 的 list 项）
 */
public class UserSummaryEntity {
	private String refDate;
	//用户的渠道，微信未列出的渠道为 null
	private DataStatisticsEnum.UserSource userSource;
	/**
	 * Both counts are ints that start at 0 and are set independently of each other.
	 */
	private int newUser;
	private int cancelUser;

	public String getRefDate() {
		return refDate;
	}

	public void setRefDate(String refDate) {
		this.refDate = refDate;
	}

	public DataStatisticsEnum.UserSource getUserSource() {
		return userSource;
	}

	public void setUserSource(DataStatisticsEnum.UserSource userSource) {
		this.userSource = userSource;
	}

	public int getNewUser() {
		return newUser;
	}

	public void setNewUser(int newUser) {
		this.newUser = newUser;
	}

	public int getCancelUser() {
		return cancelUser;
	}

	public void setCancelUser(int cancelUser) {
		this.cancelUser = cancelUser;
	}

}
