package mp.weixin.component.WXpublic.datastatistics;

/**
 * 图文群发每日数据，由 ArticleSummaryEntityFactory 生成
 */
public class ArticleSummaryEntity {
	/**
	 * Plain holder for one row of daily article statistics. It has no JSON annotations, so it is
	 * filled through its setters by the factory named in the class comment. Every counter is an
	 * int that starts at 0, so a counter the builder never sets reads the same as a real zero.
	 */
	private String refDate;
	/**
	 * Typed as an enum from DataStatisticsEnum, so a source with no matching constant can only be
	 * stored as null.
	 */
	private DataStatisticsEnum.ArticleUserSource userSource;
	/**
	 * Kept as a String, so the id is neither parsed nor range checked here.
	 */
	private String msgId;
	private String title;
	/**
	 * Each ...User field has a ...Count partner with the same prefix, and the two are set
	 * independently.
	 */
	private int intPageReadUser;
	private int intPageReadCount;
	private int oriPageReadUser;
	private int oriPageReadCount;
	private int shareUser;
	/**
	 * Stored as a plain int among the counters, exactly as given.
	 */
	private int shareScene;
	private int shareCount;
	private int addToFavUser;
	private int addToFavCount;

	public String getRefDate() {
		return refDate;
	}

	public void setRefDate(String refDate) {
		this.refDate = refDate;
	}

	public DataStatisticsEnum.ArticleUserSource getUserSource() {
		return userSource;
	}

	public void setUserSource(DataStatisticsEnum.ArticleUserSource userSource) {
		this.userSource = userSource;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIntPageReadUser() {
		return intPageReadUser;
	}

	public void setIntPageReadUser(int intPageReadUser) {
		this.intPageReadUser = intPageReadUser;
	}

	public int getIntPageReadCount() {
		return intPageReadCount;
	}

	public void setIntPageReadCount(int intPageReadCount) {
		this.intPageReadCount = intPageReadCount;
	}

	public int getOriPageReadUser() {
		return oriPageReadUser;
	}

	public void setOriPageReadUser(int oriPageReadUser) {
		this.oriPageReadUser = oriPageReadUser;
	}

	public int getOriPageReadCount() {
		return oriPageReadCount;
	}

	public void setOriPageReadCount(int oriPageReadCount) {
		this.oriPageReadCount = oriPageReadCount;
	}

	public int getShareUser() {
		return shareUser;
	}

	public void setShareUser(int shareUser) {
		this.shareUser = shareUser;
	}

	public int getShareScene() {
		return shareScene;
	}

	public void setShareScene(int shareScene) {
		this.shareScene = shareScene;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getAddToFavUser() {
		return addToFavUser;
	}

	public void setAddToFavUser(int addToFavUser) {
		this.addToFavUser = addToFavUser;
	}

	public int getAddToFavCount() {
		return addToFavCount;
	}

	public void setAddToFavCount(int addToFavCount) {
		this.addToFavCount = addToFavCount;
	}

}
