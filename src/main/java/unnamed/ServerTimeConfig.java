package unnamed;

/**
 * Fixed time values and version markers.
 */
public class ServerTimeConfig {
	/**
	 * Static fields are set at class load, and any code may reassign them.
	 */
	public static long baseTime = LongParser.parse("63244800", 0l);

	public static long cutoffTime = LongParser.parse("1409044780", 0l);

	public static String lastVersion = "0";

	public static String lastTag = "0";
}
