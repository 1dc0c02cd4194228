/*
 * Carries a reported location event with latitude, longitude and precision, each kept as the raw
 * string received rather than a number, so callers parse them; getEvent answers LOCATION.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.WXpublic.WXBaseEvent;

/**
 * 上报地理位置事件
 */
public class LocationEventEntity extends WXBaseEvent {
	private String latitude;
	private String longitude;
	private String precision;

	@Override
	public EventEnum getEvent() {
		return EventEnum.LOCATION;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

}
