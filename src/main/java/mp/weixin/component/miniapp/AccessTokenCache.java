/*
 * Defines a pluggable store for the mini program's access token: runable tells the refresher
 * whether to fetch now, cache stores a fresh token, and getCache returns the stored one. Jackson
 * fills AccessToken from the token reply, and the caller sets expiresTime in epoch milliseconds.
 */
package mp.weixin.component.miniapp;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 小程序会话缓存接口
 */
public interface AccessTokenCache {

    boolean runable();

    void cache(AccessToken t);

    AccessToken getCache();

    class AccessToken implements Serializable {

        @JsonProperty("access_token")
        protected String accessToken;
        @JsonProperty("expires_in")
        protected int expiresIn;
        protected long expiresTime;

        public AccessToken() {
        }

        public String getAccessToken() {
            return accessToken;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public long getExpiresTime() {
            return expiresTime;
        }

        @Override
        public String toString() {
            return "AccessToken{" + "accessToken=" + accessToken + ", expiresIn=" + expiresIn + ", expiresTime=" + expiresTime + '}';
        }

    }
}
