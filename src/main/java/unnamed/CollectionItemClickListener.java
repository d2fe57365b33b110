/*
 * Opens the tapped collection entry: the clicked row is mapped to an item in the activity's
 * current data, and that item is passed with its itemId to CityUtils.openItem, so the data must be
 * loaded before any tap.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.fenmeza.www.collection.CollectionListActivity;

public class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final CollectionListActivity activity;

	public CollectionItemClickListener(CollectionListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// list positions are offset by one against the data items
		ItemInfo itemInfo = CollectionListActivity.getData(activity).items.get(position - 1);
		CityUtils.openItem(activity, itemInfo, itemInfo.itemId);
	}
}
