/*
 * While the user drags or flings the city list, shows the initial of the first visible city in the
 * overlay; when scrolling stops, it unlocks the list and schedules the overlay to hide.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.fenmeza.www.citylist.CityListActivity;

/**
 * 用户滚动城市列表时在浮层中显示第一个可见城市的首字母
 */
public class CityScrollListener implements AbsListView.OnScrollListener {
	final CityListActivity activity;
	private boolean active = true;

	public CityScrollListener(CityListActivity activity) {
		this.activity = activity;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Scroll callbacks also arrive without a user scroll. The lock is set only by a non-idle
		// scroll state, so those calls cannot show the overlay.
		if (!active || !activity.isListLocked()) {
			return;
		}
		// 两个列表头占了位置 0 和 1
		int index = Math.max(0, firstVisibleItem - 2);
		// Example: first visible item 7 gives city index 5; an index at or past the list size is
		// skipped.
		if (index < CityListActivity.getCities(activity).size()) {
			String key = CityUtils.toSearchKey(((City) CityListActivity.getCities(activity).get(index)).name);
			if (key.length() > 0) {
				activity.getOverlayView().setText(key.substring(0, 1).toUpperCase());
				activity.getOverlayView().setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			activity.setListLocked(false);
			CityUtils.hideOverlayLater(activity);
		} else {
			activity.setListLocked(true);
		}
	}
}
