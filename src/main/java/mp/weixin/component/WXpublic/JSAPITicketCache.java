/*
 * Pluggable store for a WeiXinPublic.JSAPITicket: cache, read back, and a runable flag.
 */
package mp.weixin.component.WXpublic;

/**
 * JSAPITicket 的缓存接口
 * 
 */
public interface JSAPITicketCache {
	
	void cache(WeiXinPublic.JSAPITicket ticket);
	
	WeiXinPublic.JSAPITicket getCache();
	
	boolean runable();

}
