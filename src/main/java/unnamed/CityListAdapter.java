/*
 * Shows each city's name as one row of the city list. The list can be swapped with setCities,
 * after which the caller must call notifyDataSetChanged, as CityLoadTask does.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenmeza.www.R;
import com.fenmeza.www.citylist.CityListActivity;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
	final CityListActivity activity;
	private ArrayList<City> cities;

	public CityListAdapter(CityListActivity activity, ArrayList<City> cities) {
		this.activity = activity;
		this.cities = cities;
	}

	public void setCities(ArrayList<City> cities) {
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.citylist_item, parent, false);
		}
		((TextView) convertView).setText(cities.get(position).name);
		return convertView;
	}
}
