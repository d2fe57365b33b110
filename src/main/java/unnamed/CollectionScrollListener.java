/*
 * Starts the next page load when the user scrolls to the bottom of the list. The method compares
 * the list's row count with the totalCount of the loaded data.
 */
package unnamed;

import android.widget.AbsListView;

import com.fenmeza.www.collection.CollectionListActivity;

public class CollectionScrollListener implements AbsListView.OnScrollListener {
	final CollectionListActivity activity;

	public CollectionScrollListener(CollectionListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Nothing happens while no data is loaded or totalCount is 0. For example, with totalCount
		// 20 and 21 rows, showing rows 11 to 21 (first 11, 10 visible) gives 21 - 21 = 0, which
		// calls loadNextPage.
		if (CollectionListActivity.getData(activity) == null
				|| CollectionListActivity.getData(activity).totalCount == 0) {
		} else if (totalItemCount > CollectionListActivity.getData(activity).totalCount
				&& totalItemCount - (firstVisibleItem + visibleItemCount) == 0) {
			activity.loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
