/*
 * Handles a pull-to-refresh gesture on the collection list. When ServiceHolder reports a service,
 * it starts a full reload and turns pulling off, so that refreshViews in the load task can turn it
 * back on.
 */
package unnamed;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenmeza.www.collection.CollectionListActivity;

public final class CollectionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final CollectionListActivity activity;

	public CollectionRefreshListener(CollectionListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> t) {
		if (!ServiceHolder.hasService(activity)) {
			return;
		}
		this.activity.loadCollections(true, null);
		CollectionListActivity.getListView(activity).setPullToRefreshEnabled(false);
	}
}
