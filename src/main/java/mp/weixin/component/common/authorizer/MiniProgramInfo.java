/*
 * Holds a mini program's account details: its configured server domains in the nested Network, a
 * visit status code, business domains, a list of first- and second-level categories, and a type
 * code. Each field has a matching accessor. Arrays are stored and returned by reference, so
 * changing an array a caller passed in also changes this object.
 */
package mp.weixin.component.common.authorizer;

/**
 * 小程序的帐号信息
 */
public class MiniProgramInfo {
	private Network network;
	/**
	 * Kept as a raw int status code with no range check.
	 */
	private int visitStatus;
	private String[] bizDomain;
	private Categories[] categories;
	/**
	 * Stored as a byte, so only values from -128 to 127 fit; the caller must cast wider ints.
	 */
	private byte type;

	public Network getNetwork() {
		return network;
	}

	public void setNetwork(Network network) {
		this.network = network;
	}

	public int getVisitStatus() {
		return visitStatus;
	}

	public void setVisitStatus(int visitStatus) {
		this.visitStatus = visitStatus;
	}

	public String[] getBizDomain() {
		return bizDomain;
	}

	public void setBizDomain(String[] bizDomain) {
		this.bizDomain = bizDomain;
	}

	public Categories[] getCategories() {
		return categories;
	}

	public void setCategories(Categories[] categories) {
		this.categories = categories;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 小程序配置的服务器域名
	 */
	public static class Network {
		/**
		 * Each domain list is kept as its own array, and any of them may be null.
		 */
		private String[] requestDomain;
		private String[] wsRequestDomain;
		private String[] uploadDomain;
		private String[] downloadDomain;

		public String[] getRequestDomain() {
			return requestDomain;
		}

		public void setRequestDomain(String[] requestDomain) {
			this.requestDomain = requestDomain;
		}

		public String[] getWsRequestDomain() {
			return wsRequestDomain;
		}

		public void setWsRequestDomain(String[] wsRequestDomain) {
			this.wsRequestDomain = wsRequestDomain;
		}

		public String[] getUploadDomain() {
			return uploadDomain;
		}

		public void setUploadDomain(String[] uploadDomain) {
			this.uploadDomain = uploadDomain;
		}

		public String[] getDownloadDomain() {
			return downloadDomain;
		}

		public void setDownloadDomain(String[] downloadDomain) {
			this.downloadDomain = downloadDomain;
		}
	}

	/**
	 * 小程序配置的类目
	 */
	public static class Categories {
		private String first;
		private String second;

		public String getFirst() {
			return first;
		}

		public void setFirst(String first) {
			this.first = first;
		}

		public String getSecond() {
			return second;
		}

		public void setSecond(String second) {
			this.second = second;
		}
	}

}
