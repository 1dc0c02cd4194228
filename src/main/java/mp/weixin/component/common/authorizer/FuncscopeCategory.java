/*
 * Describes one permission set granted to the developer: an id fixed at construction and an
 * optional confirmation state held in the nested ConfirmInfo.
 */
package mp.weixin.component.common.authorizer;

/**
 * 授权给开发者的权限集
 */
public class FuncscopeCategory {
	/**
	 * Final and set only by the constructor, so the class has no no-arg constructor and no setter
	 * for it.
	 */
	private final int id;
	private ConfirmInfo confirmInfo;

	public FuncscopeCategory(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public ConfirmInfo getConfirmInfo() {
		return confirmInfo;
	}

	public void setConfirmInfo(ConfirmInfo confirmInfo) {
		this.confirmInfo = confirmInfo;
	}

	/**
	 * 权限集的确认情况
	 */
	public static class ConfirmInfo {
		/**
		 * These are three independent flags. The class does not relate them, so any combination
		 * can be stored.
		 */
		private boolean needConfirm;
		private boolean alreadyConfirm;
		private boolean canConfirm;

		public boolean getNeedConfirm() {
			return needConfirm;
		}

		public void setNeedConfirm(boolean needConfirm) {
			this.needConfirm = needConfirm;
		}

		public boolean getAlreadyConfirm() {
			return alreadyConfirm;
		}

		public void setAlreadyConfirm(boolean alreadyConfirm) {
			this.alreadyConfirm = alreadyConfirm;
		}

		public boolean getCanConfirm() {
			return canConfirm;
		}

		public void setCanConfirm(boolean canConfirm) {
			this.canConfirm = canConfirm;
		}
	}

}
