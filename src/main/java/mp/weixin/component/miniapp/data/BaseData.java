package mp.weixin.component.miniapp.data;

import mp.weixin.component.common.mini.BaseEntity;

/**
 * 小程序接口返回的错误码与错误信息
 */
public class BaseData extends BaseEntity {

}
