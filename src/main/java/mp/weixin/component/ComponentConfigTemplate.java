/*
 * Declares the storage and callback hooks an implementation supplies to WeixinComponent. These
 * hooks cache and read back the component access token, the verify ticket and per-authorizer
 * access tokens. Flags report whether the token or the jsapi ticket needs refreshing, and handlers
 * receive authorization, cancellation, update, app join and fast-registration notices. Where
 * cached values live and how long they last is left to the implementation.
 */
package mp.weixin.component;

import mp.weixin.component.common.authorizer.AuthorizerAccessToken;
import mp.weixin.component.common.authorizer.AuthorizerWrap;
import mp.weixin.component.pushauthevent.Authorized;
import mp.weixin.component.pushauthevent.ComponentVerifyTicket;
import mp.weixin.component.pushauthevent.ThirdFasteRegister;
import mp.weixin.component.pushauthevent.Unauthorized;
import mp.weixin.component.pushauthevent.Updateauthorized;

public interface ComponentConfigTemplate {
	
	/**
	 * 缓存ComponentAccessToken，让WeixinComponent来调用
	 * */
	public void cacheComponentAccessToken(WeixinComponent.ComponentAccessToken componentAccessToken);
	
	/**
	 * 获取ComponentAccessToken，给WeixinComponent调用
	 * */
	public WeixinComponent.ComponentAccessToken getComponentAccessTokenCache();
	
	/**
	 * 是否需要更新ComponentAccessToken，给WeixinComponent调用
	 * */
	public boolean runableComponentAccessTokenCache();
	
	/**
	 * 是否需要更新jsapi_ticket，给WeixinComponent调用
	 * */
	public boolean runableJSAPITicket();
	
	/**
	 * 缓存接口传过来的ComponentVerifyTicket，让WeixinComponent来调用
	 * */
	public void cacheVerifyTicket(ComponentVerifyTicket componentVerifyTicket);
	
	/**
	 * 获取ComponentVerifyTicket，给WeixinComponent调用
	 * */
	public ComponentVerifyTicket getVerifyTicketCache();

	/**
	 * 微信客户端拥有这个微信公众号，给WeixinComponent调用
	 * @param authorizerWrap
	 */
	public void wxAppJoin(AuthorizerWrap authorizerWrap);

	/**
	 * 缓存token,刷新accesstoken调用
	 * @param authorizerAppid
	 * @param originalName
	 * @param authorizerAccessToken
	 */
	public void cacheAuthorizerAccessToken(String authorizerAppid,
			String originalName, AuthorizerAccessToken authorizerAccessToken);

	/**
	 * Takes an authorizer id, while cacheAuthorizerAccessToken stores by appid plus name; the
	 * implementation decides how these keys relate.
	 */
	public AuthorizerAccessToken getAuthorizerAccessToken(
			String authorizerId);

	/**
	 * 用户授权了
	 * @param authorized
	 */
	public void authorized(Authorized authorized);
	
	
	/**
	 * 取消用户授权了
	 * @param unAuthorized
	 */
	public void unauthorized(Unauthorized unAuthorized);

	/**
	 * 用户刷新了授权
	 * @param updateauthorized
	 */
	public void updateauthorized(
			Updateauthorized updateauthorized);

	/**
	 * Has the same return type as getAuthorizerAccessToken but is keyed by app id; nothing here
	 * ties the two lookups together.
	 */
	public AuthorizerAccessToken getAccessToken(String appId);

	/**
	 * 通知用户快速注册了一个微信小程序
	 * @param thirdFasteRegister
	 */
	public void notifyThirdFasteRegister(ThirdFasteRegister thirdFasteRegister);
}
