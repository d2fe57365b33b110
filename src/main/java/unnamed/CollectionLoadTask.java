/*
 * Loads one page of the product list for the collection screen and applies it to the activity.
 * Before the load, onPreExecute hides the empty view and turns loading off. On a worker thread,
 * doInBackground asks DataManager for the list, keeps the whole result in a field and returns only
 * its status. Back on the UI thread, handleResult merges or replaces the data, caches it and shows
 * any error. Cancelling the task skips handleResult but still calls refreshViews, so the UI is
 * restored either way.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.fenmeza.www.R;
import com.fenmeza.www.collection.CollectionListActivity;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Background task that loads the collection list.
 */
public class CollectionLoadTask extends AsyncTask {
	final CollectionListActivity activity;

	public CollectionLoadTask(CollectionListActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Runs on the worker thread. The full result is kept for handleResult, which needs its data
	 * and errorCode and not just the status.
	 */
	protected String fetchData(List<NameValuePair>... params) {
		result = DataManager.getInstance(activity).getProductList(params);
		return result.status;
	}

	/**
	 * Stays null until fetchData has returned.
	 */
	private ProductListResult result;

	/**
	 * Restores the list after every load, successful or not. It finishes a running pull refresh,
	 * applies the no-picture setting (default false), clears the refreshing flag, turns loading
	 * and pull-to-refresh back on and hides the loading view.
	 */
	protected void refreshViews() {
		if (CollectionListActivity.isRefreshing(activity)) {
			CollectionListActivity.getListView(activity).onRefreshComplete();
		}
		CollectionListActivity.getAdapter(activity).setNoPicture(CollectionListActivity.getPrefs(activity)
				.getBoolean("com.fenmeza.www.intent.setting.SETTING_3G_NO_PIC", false));
		CollectionListActivity.getAdapter(activity).notifyDataSetChanged();
		CollectionListActivity.getAdapter(activity).notifyDataSetChanged();
		CollectionListActivity.setRefreshing(activity, false);
		CollectionListActivity.setLoadEnabled(this.activity, true);
		CollectionListActivity.getDataLoadView(this.activity).setVisibility(View.GONE);
		CollectionListActivity.getListView(activity).setPullToRefreshEnabled(true);
		CollectionListActivity.getListView(activity).invalidate();
	}

	protected void handleResult(String status) {
		// The new page replaces the data when there is none yet, when it is empty, or when a
		// refresh is running. Otherwise the old items are put in front; for example, 20 loaded
		// items plus a page of 20 gives 40, with the old ones first.
		if (status.equals("ok")) {
			if (CollectionListActivity.getData(activity) == null
					|| CollectionListActivity.getData(activity).items.size() < 1
					|| CollectionListActivity.isRefreshing(activity)) {
				CollectionListActivity.setData(activity, result.data);
			} else {
				// keep the already loaded items in front of the new page
				CollectionData newdata = result.data;
				newdata.items.addAll(0, CollectionListActivity.getData(activity).items);
				CollectionListActivity.setData(activity, newdata);
			}

			// An empty list after the merge shows the empty view.
			if (CollectionListActivity.getData(activity).items.size() < 1) {
				CollectionListActivity.resetIfRefreshing(this.activity);
				CollectionListActivity.getEmptyView(this.activity).setVisibility(View.VISIBLE);
			}
			CollectionListActivity.getAdapter(this.activity).setData(CollectionListActivity.getData(activity));
			// Passing true as forceRefresh rewrites the "collection" cache on every successful
			// load, whatever its age.
			CacheManager.getInstance(activity).put("collection", CollectionListActivity.getData(activity), true);
		} else if (status.equals("server.netover")) {
			CollectionListActivity.resetIfRefreshing(this.activity);
			CityUtils.showToast(this.activity, R.string.error_netover, Toast.LENGTH_SHORT);
		} else {
			ErrorMessages msg = new ErrorMessages();
			CityUtils.showToast(this.activity, msg.getMessage(result.errorCode), Toast.LENGTH_SHORT);
		}
		refreshViews();
	}

	protected void showLoading() {
		CollectionListActivity.getEmptyView(this.activity).setVisibility(View.GONE);
		CollectionListActivity.setLoadEnabled(this.activity, false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchData((List<NameValuePair>[]) params);
	}

	@Override
	protected void onCancelled() {
		refreshViews();
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		showLoading();
	}
}
