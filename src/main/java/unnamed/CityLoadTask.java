/*
 * Fetches the city list off the main thread. Back on the main thread it hides the loading view,
 * then either reports a failure as a toast, or fills the activity and adapter and goes on to match
 * or find the located city.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.fenmeza.www.R;
import com.fenmeza.www.TTtuangouApplication;
import com.fenmeza.www.citylist.CityListActivity;

/**
 * 从服务器加载城市列表
 */
public class CityLoadTask extends AsyncTask<Void, Void, CityListResult> {
	final CityListActivity activity;

	public CityLoadTask(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected CityListResult doInBackground(Void... params) {
		return DataManager.getInstance(activity).getCityList();
	}

	@Override
	protected void onPostExecute(CityListResult result) {
		// Hidden first, so every outcome, failed or not, removes the loading view.
		CityListActivity.getDataLoadView(activity).setVisibility(View.GONE);
		if (!result.status.equals("ok")) {
			if (result.status.equals("server.netover")) {
				CityUtils.showToast(activity, R.string.error_netover, Toast.LENGTH_SHORT);
			} else {
				CityUtils.showToast(activity, new ErrorMessages().getMessage(result.errorCode), Toast.LENGTH_SHORT);
			}
			return;
		}
		CityListActivity.setCities(activity, result.data);
		CityListActivity.getCityAdapter(activity).setCities(result.data);
		CityListActivity.getCityAdapter(activity).notifyDataSetChanged();
		// 已有定位城市时直接匹配，否则开始定位
		if (((TTtuangouApplication) activity.getApplication()).getLocationCityName() != null) {
			CityListActivity.matchLocatedCityStatic(activity);
		} else {
			// Locating ends in a broadcast that LocationReceiver handles.
			activity.getLocationHelper().locate();
		}
	}
}
