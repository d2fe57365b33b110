/*
 * Shows collection items as rows with a title, a price and a picture slot that is hidden when
 * noPicture is set. The data can be replaced with setData, and null data shows no rows.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeza.www.R;
import com.fenmeza.www.collection.CollectionListActivity;

/**
 * 收藏列表适配器
 */
public class CollectionAdapter extends BaseAdapter {
	final CollectionListActivity activity;
	private CollectionData data;
	/** 3G 下不显示图片 */
	private boolean noPicture;

	public CollectionAdapter(CollectionListActivity activity, CollectionData data) {
		this.activity = activity;
		this.data = data;
	}

	public void setData(CollectionData data) {
		this.data = data;
	}

	public void setNoPicture(boolean noPicture) {
		this.noPicture = noPicture;
	}

	@Override
	public int getCount() {
		// getItem and getView read data without a null check; they depend on the list asking for
		// rows only when the count is above zero.
		return data == null ? 0 : data.items.size();
	}

	@Override
	public Object getItem(int position) {
		return data.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.collection_item, parent, false);
		}
		ItemInfo item = data.items.get(position);
		((TextView) convertView.findViewById(R.id.collection_item_title)).setText(item.title);
		((TextView) convertView.findViewById(R.id.collection_item_price)).setText("￥" + item.price);
		// Visibility is set in both cases because a recycled row may still carry the other state.
		convertView.findViewById(R.id.collection_item_picture).setVisibility(noPicture ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
