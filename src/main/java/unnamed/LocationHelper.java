/*
 * Finds the device's city without a new fix. It takes the last known location of the first enabled
 * provider that has one, asks the geocoder for one address and uses that address's locality. The
 * work runs off the main thread, and the result is stored in the application before the broadcast
 * goes out, so receivers can read it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.fenmeza.www.TTtuangouApplication;
import com.fenmeza.www.citylist.CityListActivity;

import java.io.IOException;
import java.util.List;

/**
 * 定位：取设备最近的位置，解析出城市名，广播 "tg_location_ok" 或 "tg_location_fail"
 */
public class LocationHelper {
	final CityListActivity activity;

	public LocationHelper(CityListActivity activity) {
		this.activity = activity;
	}

	public void locate() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return findCityName();
			}

			@Override
			protected void onPostExecute(String cityName) {
				if (cityName != null) {
					((TTtuangouApplication) activity.getApplication()).setLocationCityName(cityName);
					activity.sendBroadcast(new Intent("tg_location_ok"));
				} else {
					activity.sendBroadcast(new Intent("tg_location_fail"));
				}
			}
		}.execute();
	}

	private String findCityName() {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		// Providers are tried in the order returned; if none has a stored location, the lookup
		// fails.
		for (String provider : manager.getProviders(true)) {
			location = manager.getLastKnownLocation(provider);
			if (location != null) {
				break;
			}
		}
		if (location == null) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			// A null locality also counts as failure.
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
