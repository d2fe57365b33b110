/*
 * Parses a long; "12a", null or an overflowing value give the default.
 */
package unnamed;

public class LongParser {
	/**
	 * 解析长整数，不是数字时返回默认值
	 */
	public static long parse(String text, long defaultValue) {
		try {
			return Long.parseLong(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
