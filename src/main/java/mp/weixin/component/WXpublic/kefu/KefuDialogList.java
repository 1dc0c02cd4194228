/*
 * Holds a retcode together with a list of KefuDialog records, with plain getters and setters and
 * no validation.
 */
package mp.weixin.component.WXpublic.kefu;

import java.util.List;

public class KefuDialogList {
	private int retcode;
	private List<KefuDialog> dialogList;

	public int getRetcode() {
		return retcode;
	}

	public void setRetcode(int retcode) {
		this.retcode = retcode;
	}

	public List<KefuDialog> getDialogList() {
		return dialogList;
	}

	public void setDialogList(List<KefuDialog> dialogList) {
		this.dialogList = dialogList;
	}

}
