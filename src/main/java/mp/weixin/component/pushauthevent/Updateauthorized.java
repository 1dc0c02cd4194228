/*
 * Reuses every Authorized field and only reports Updateauthorized as its info type.
 */
package mp.weixin.component.pushauthevent;

/**
 * 授权更新通知
 */
public class Updateauthorized extends Authorized {
	@Override
	public InfoTypeEnum getInfoType() {
		return InfoTypeEnum.Updateauthorized;
	}

}
