/*
 * Jumps the city list to the first city whose uppercased pinyin key starts with the touched
 * letter, then shows the letter in the overlay and schedules it to hide.
 */
package unnamed;

import android.view.View;

import com.fenmeza.www.citylist.CityListActivity;

/**
 * 触摸字母时把列表移到该字母的第一个城市，并在浮层中显示字母
 */
public class DefaultLocationCallback implements LocationCallback {
	final CityListActivity activity;

	public DefaultLocationCallback(CityListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterTouched(String letter) {
		for (int i = 0; i < CityListActivity.getCities(activity).size(); i++) {
			City city = (City) CityListActivity.getCities(activity).get(i);
			if (CityUtils.toSearchKey(city.name).toUpperCase().startsWith(letter)) {
				// 两个列表头占了位置 0 和 1
				activity.getListView().setSelection(i + 2);
				break;
			}
		}
		// The overlay shows the letter even when no city matches and the list stays where it was.
		activity.getOverlayView().setText(letter);
		activity.getOverlayView().setVisibility(View.VISIBLE);
		CityUtils.hideOverlayLater(activity);
	}
}
