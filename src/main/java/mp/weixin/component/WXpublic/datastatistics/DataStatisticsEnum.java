/*
 * Pairs numeric source codes with Chinese display labels in two nested enums, one for how users
 * arrived and one for how article readers arrived, each with a reverse lookup from code to
 * constant.
 */
package mp.weixin.component.WXpublic.datastatistics;

public class DataStatisticsEnum {
	public static enum UserSource {
		OTHER_COUNT("其他", 0), 
		SEARCH_APP("公众号搜索", 1), 
		VISITING_CARD_SHARE("名片分享", 17),
		SCAN_QRCODE("扫描二维码", 30),
		UPPER_RIGHT_MENU("图文页右上角菜单", 43),
		AFTER_PAY_SUBSCRIBE("支付后关注", 51),
		IN_NEWS_APPNAME("图文页内公众号名称", 57),
		APP_ARTICLE_AD("公众号文章广告", 75),
		FRIENDS_CIRCEL_AD("朋友圈广告", 78);

		private final String desc;
		private final int type;

		public String getDesc() {
			return desc;
		}

		public int getType() {
			return type;
		}

		UserSource(String desc, int type) {
			this.desc = desc;
			this.type = type;
		}

		/**
		 * Linear scan in declaration order that returns the constant with the given code; an unlisted
		 * code such as 2 returns null.
		 */
		public static UserSource getUserSource(int value) {
			for (UserSource type : UserSource.values()) {
				if (type.getType() == value) {
					return type;
				}
			}
			return null;
		}
	}

	public static enum ArticleUserSource {
		CONVERSATION("会话", 0), 
		FRIENDS("好友", 1), 
		VISITING_CARD_SHARE("朋友圈", 2),
		SCAN_QRCODE("腾讯微博", 3),
		UPPER_RIGHT_MENU("历史消息页", 4),
		AFTER_PAY_SUBSCRIBE("其他", 5),
		IN_NEWS_APPNAME("看一看", 6),
		APP_ARTICLE_AD("搜一搜", 7),
		UNKONW("未知", -1);

		private final String desc;
		private final int type;

		public String getDesc() {
			return desc;
		}

		public int getType() {
			return type;
		}

		ArticleUserSource(String desc, int type) {
			this.desc = desc;
			this.type = type;
		}

		/**
		 * Code -1 finds UNKONW through the scan itself, but any other unlisted code such as 9
		 * returns null.
		 */
		public static ArticleUserSource getArticleUserSource(int value) {
			for (ArticleUserSource type : ArticleUserSource.values()) {
				if (type.getType() == value) {
					return type;
				}
			}
			return null;
		}
	}
}
