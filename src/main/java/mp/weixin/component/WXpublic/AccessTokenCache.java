/*
 * Pluggable store for a WeiXinPublic.AccessToken: cache one, read it back, plus a runable flag.
 */
package mp.weixin.component.WXpublic;

/**
 * AccessToken 的缓存接口,可自定义缓存实现(memcache等)
 *
 */
public interface AccessTokenCache {
	
	void cache(WeiXinPublic.AccessToken token);
	
	WeiXinPublic.AccessToken getCache();
	
	boolean runable();

}
