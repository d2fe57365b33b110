/*
 * Reports whether the active network is connected; with no active network, getActiveNetworkInfo
 * gives null and the answer is false.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络服务是否可用
 */
public class ServiceHolder {
	public static boolean hasService(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
