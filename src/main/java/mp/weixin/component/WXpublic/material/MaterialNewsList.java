/*
 * Jackson bean for one page of permanent news materials: totalCount and itemCount bind from
 * snake_case keys, and item holds that page's News entries. Each News unwraps its nested content
 * object into a flat newsItem list through a private setter, so callers read the articles without
 * going through the content map. Unknown keys are ignored at all three levels.
 */
package mp.weixin.component.WXpublic.material;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 永久图文素材列表（/cgi-bin/material/batchget_material，type 为 news）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialNewsList {
	//图文素材的总数
	@JsonProperty("total_count")
	private int totalCount;
	//本次获取的数量
	@JsonProperty("item_count")
	private int itemCount;
	/**
	 * Null when the response has no item key; its length and itemCount are bound separately.
	 */
	private List<News> item;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public List<News> getItem() {
		return item;
	}

	public void setItem(List<News> item) {
		this.item = item;
	}

	/**
	 * 一个图文素材，含多篇文章
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class News {
		@JsonProperty("media_id")
		private String mediaId;
		@JsonProperty("update_time")
		private long updateTime;
		private List<NewsItem> newsItem;

		//微信把文章放在 content.news_item 中
		@JsonProperty("content")
		private void setContent(Map<String, List<NewsItem>> content) {
			newsItem = content.get("news_item");
		}

		public String getMediaId() {
			return mediaId;
		}

		public void setMediaId(String mediaId) {
			this.mediaId = mediaId;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}

		public List<NewsItem> getNewsItem() {
			return newsItem;
		}

		public void setNewsItem(List<NewsItem> newsItem) {
			this.newsItem = newsItem;
		}

	}

	/**
	 * 图文素材中的一篇文章
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class NewsItem {
		private String title;
		/**
		 * Only thumb_media_id and content_source_url need renaming; every other field binds by its
		 * own name.
		 */
		@JsonProperty("thumb_media_id")
		private String thumbMediaId;
		private String author;
		private String digest;
		private String content;
		private String url;
		@JsonProperty("content_source_url")
		private String contentSourceUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getThumbMediaId() {
			return thumbMediaId;
		}

		public void setThumbMediaId(String thumbMediaId) {
			this.thumbMediaId = thumbMediaId;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getDigest() {
			return digest;
		}

		public void setDigest(String digest) {
			this.digest = digest;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContentSourceUrl() {
			return contentSourceUrl;
		}

		public void setContentSourceUrl(String contentSourceUrl) {
			this.contentSourceUrl = contentSourceUrl;
		}

	}

}
