/*
 * Pairs a count with a list of WaitingSession entries; the count is set on its own and is not
 * derived from the list size.
 */
package mp.weixin.component.WXpublic.kefu;

import java.util.List;

public class WaitingSessionList {
	private int count;
	private List<WaitingSession> wsList;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<WaitingSession> getWsList() {
		return wsList;
	}

	public void setWsList(List<WaitingSession> wsList) {
		this.wsList = wsList;
	}

}
