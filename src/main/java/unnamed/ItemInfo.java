/*
 * One collection item: its id, title, price text and page address, serializable.
 */
package unnamed;

import java.io.Serializable;

/**
 * 收藏项
 */
public class ItemInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String itemId;
	public String title;
	public String price;
	/** 收藏项网页地址 */
	public String url;
}
