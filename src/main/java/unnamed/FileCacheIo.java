/*
 * Stores and loads single objects with Java serialization at a given path, and decides freshness
 * from the file's modification time. No method throws: failures are printed, and readFile then
 * returns null.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FileCacheIo {

	// read a serialized object from the file
	public static Object readFile(String filePath) {
		Object object = null;
		File storagePath = new File(filePath);
		// A missing file returns null without opening a stream.
		if (storagePath.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(storagePath);
				ObjectInputStream objectIn = null;
				try {
					objectIn = new ObjectInputStream(fis);
					try {
						// An unknown class leaves the object null, and the stream is still closed.
						object = objectIn.readObject();
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} finally {
						objectIn.close();
					}
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This close is reached even when creating the ObjectInputStream fails, because
				// that IOException is caught above.
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		return object;
	}

	// write a serialized object to the file.
	public static void writeFile(Object object, String filePath) {
		File file = new File(filePath);
		FileOutputStream fos = null;
		try {
			// Opening the file truncates any existing content before the new object is written.
			fos = new FileOutputStream(file);
			ObjectOutputStream obs = null;
			try {
				obs = new ObjectOutputStream(fos);
				obs.writeObject(object);
				obs.flush();
				obs.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// valid time check, the valid time is given in seconds
	public static boolean isFileFresh(String filePath, long vilidTime) {
		File file = new File(filePath);
		long fileLastModifyTime = file.lastModified();
		// The valid time is in seconds, so it is multiplied to milliseconds. With 3600, a file
		// modified 30 minutes ago gives 1,800,000 < 3,600,000 and counts as fresh. A missing file
		// has lastModified 0, so it is never fresh.
		if (System.currentTimeMillis() - fileLastModifyTime < vilidTime * 1000) {
			return true;
		} else {
			return false;
		}
	}

}
