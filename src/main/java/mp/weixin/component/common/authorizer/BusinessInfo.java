/*
 * Records which features an authorizer has turned on, with one boolean each for store, scan, pay,
 * card and shake. Each flag is a primitive, so it reads false until set, and the getters use the
 * get prefix rather than is.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权方的功能开通状况
 */
public class BusinessInfo {
	private boolean openStore;
	private boolean openScan;
	private boolean openPay;
	private boolean openCard;
	private boolean openShake;

	public boolean getOpenStore() {
		return openStore;
	}

	public void setOpenStore(boolean openStore) {
		this.openStore = openStore;
	}

	public boolean getOpenScan() {
		return openScan;
	}

	public void setOpenScan(boolean openScan) {
		this.openScan = openScan;
	}

	public boolean getOpenPay() {
		return openPay;
	}

	public void setOpenPay(boolean openPay) {
		this.openPay = openPay;
	}

	public boolean getOpenCard() {
		return openCard;
	}

	public void setOpenCard(boolean openCard) {
		this.openCard = openCard;
	}

	public boolean getOpenShake() {
		return openShake;
	}

	public void setOpenShake(boolean openShake) {
		this.openShake = openShake;
	}

}
