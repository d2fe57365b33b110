/*
 * Handles the two location broadcasts for the city list. Success runs the located-city match;
 * failure hides the GPS progress and puts failure texts in the GPS header. Other actions are
 * ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenmeza.www.R;
import com.fenmeza.www.citylist.CityListActivity;

/**
 * 定位结果广播：成功时匹配定位城市，失败时在 GPS 头中显示
 */
public class LocationReceiver extends BroadcastReceiver {
	final CityListActivity activity;

	public LocationReceiver(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first, so a null action just falls through.
		if ("tg_location_ok".equals(intent.getAction())) {
			CityListActivity.matchLocatedCityStatic(activity);
		} else if ("tg_location_fail".equals(intent.getAction())) {
			CityListActivity.getGpsProgress(activity).setVisibility(View.GONE);
			CityListActivity.getGpsTitleView(activity).setText(R.string.citylist_gps_failed_title);
			CityListActivity.getGpsItemView(activity).setText(R.string.citylist_gps_failed);
		}
	}
}
