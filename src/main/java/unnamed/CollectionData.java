/*
 * Serializable page of collection items: the items, the page number and the count the server
 * reported for that page.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收藏列表数据，缓存在 "collection" 下
 */
public class CollectionData implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	/** 这些项来自的页 */
	public int page;
	/** 服务器这一页返回的项数，为 0 时不再翻页 */
	public int totalCount;
}
