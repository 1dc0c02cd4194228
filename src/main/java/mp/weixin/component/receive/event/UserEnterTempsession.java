/*
 * Mini-program event for a user entering a customer-service session; it adds only sessionFrom,
 * bound to the SessionFrom property, to MiniBaseEvent.
 */
package mp.weixin.component.receive.event;

import mp.weixin.component.miniapp.MiniBaseEvent;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用户进入客服会话事件
 */
public class UserEnterTempsession extends MiniBaseEvent {
	@JsonProperty("SessionFrom")
	private String sessionFrom;

	public String getSessionFrom() {
		return sessionFrom;
	}

	public void setSessionFrom(String sessionFrom) {
		this.sessionFrom = sessionFrom;
	}

}
