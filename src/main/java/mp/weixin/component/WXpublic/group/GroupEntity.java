/*
 * Plain holder for one user group with no JSON annotations; id and count are ints, so an unset
 * value reads as 0.
 */
package mp.weixin.component.WXpublic.group;

/**
 * 用户分组（/cgi-bin/groups/get 的 groups 项）
 */
public class GroupEntity {
	private int id;
	private String name;
	//分组内用户数量
	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
