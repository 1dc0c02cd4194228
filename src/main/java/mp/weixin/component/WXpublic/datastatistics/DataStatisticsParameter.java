/*
 * Holds the begin and end dates as plain strings; nothing here checks the format or that begin
 * comes before end.
 */
package mp.weixin.component.WXpublic.datastatistics;

/**
 * 数据统计接口的查询区间，日期格式 yyyy-MM-dd
 */
public class DataStatisticsParameter {
	private String beginDate;
	private String endDate;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
