/*
 * Deletes a file if it exists; returns false when it is missing or deletion fails.
 */
package desire;

import java.io.File;

public class FileUtil {
	/**
	 * 删除文件，文件不存在时什么也不做
	 */
	public static boolean deleteFile(File file) {
		return file.exists() && file.delete();
	}
}
