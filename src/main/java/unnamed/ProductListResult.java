/*
 * Parsed collection answer; data is null when the answer lacks an object.
 */
package unnamed;

/**
 * 收藏列表接口的结果
 */
public class ProductListResult {
	public String status;
	public String errorCode;
	public CollectionData data;
}
