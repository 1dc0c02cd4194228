/*
 * Jackson bean for one page of non-news permanent materials. total_count and item_count bind to
 * the counts, and item holds the MaterialOther entries.
 */
package mp.weixin.component.WXpublic.material;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 图文以外的永久素材列表（/cgi-bin/material/batchget_material）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialOthers {
	//该类型素材的总数
	@JsonProperty("total_count")
	private int totalCount;
	//本次获取的数量
	@JsonProperty("item_count")
	private int itemCount;
	/**
	 * Left null when the key is missing; its length is bound separately from itemCount.
	 */
	private List<MaterialOther> item;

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

	public List<MaterialOther> getItem() {
		return item;
	}

	public void setItem(List<MaterialOther> item) {
		this.item = item;
	}

}
