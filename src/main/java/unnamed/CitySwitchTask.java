/*
 * On a background thread, drops the cached deals and hands the application the city whose id
 * equals its current city id.
 */
package unnamed;

import android.os.AsyncTask;

import com.fenmeza.www.TTtuangouApplication;
import com.fenmeza.www.citylist.CityListActivity;

/**
 * 切换城市：清除旧城市的团购列表缓存，把选中的城市交给应用
 */
public class CitySwitchTask extends AsyncTask<Void, Void, Void> {
	final CityListActivity activity;

	public CitySwitchTask(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		CacheManager.getInstance(activity).clear("deals");
		TTtuangouApplication application = (TTtuangouApplication) activity.getApplication();
		for (Object city : CityListActivity.getCities(activity)) {
			// No match leaves the selected city as it was. The loop does not stop at a match, so
			// with duplicate ids the last one wins.
			if (((City) city).id.equals(application.getCityId())) {
				application.setSelectedCity((City) city);
			}
		}
		return null;
	}
}
