/*
 * Holds third-party developer account types, each pairing a description with a byte code that
 * getNewsType looks up.
 */
package mp.weixin.component;

public class BaseType {

	//第三方服务商开发者帐号类型
	public static enum ComponentDevelopeType{
		//公众号待开发
		WECHAT_DEVELOP("公众号待开发",(byte)1),
		//小程序待开发
		MINIAPP_DEVELOP("小程序待开发",(byte)2);

		private final String desc;
		private final byte type;

		public String getDesc() {
			return desc;
		}

		public byte getType() {
			return type;
		}

		private ComponentDevelopeType(String desc,byte type){
			this.desc = desc;
			this.type = type;
		}

		/**
		 * Linear search by code: (byte)2 gives MINIAPP_DEVELOP, and any code other than 1 or 2
		 * gives null.
		 */
		public static ComponentDevelopeType getNewsType(byte type){
			for (ComponentDevelopeType newsTypeEnum : ComponentDevelopeType.values()) {
				if(newsTypeEnum.getType() == type){
					return newsTypeEnum;
				}
			}
			return null;
		}
	}
}
