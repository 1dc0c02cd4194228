/*
 * Carries the verify ticket pushed to the third-party platform, with the appId and createTime from
 * BaseAuthEvent. getInfoType always returns ComponentVerifyTicket.
 */
package mp.weixin.component.pushauthevent;

/**
 * 推送 component_verify_ticket
 */
public class ComponentVerifyTicket extends BaseAuthEvent {
	private String componentVerifyTicket;

	@Override
	public InfoTypeEnum getInfoType() {
		return InfoTypeEnum.ComponentVerifyTicket;
	}

	public String getComponentVerifyTicket() {
		return componentVerifyTicket;
	}

	public void setComponentVerifyTicket(String componentVerifyTicket) {
		this.componentVerifyTicket = componentVerifyTicket;
	}

}
