/*
 * Holds the current city, the located city name and the selected city for the whole process. At
 * start it restores the city id and name saved under myCityId and myCityName, which stay null if
 * they were never saved.
 */
package com.fenmeza.www;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.City;

/**
 * 应用：当前城市、定位城市和选中的城市
 */
public class TTtuangouApplication extends Application {
	private String cityId;
	private String cityName;
	private String locationCityName;
	private City selectedCity;

	@Override
	public void onCreate() {
		super.onCreate();
		// 读取城市选择页保存的城市
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		cityId = prefs.getString("myCityId", null);
		cityName = prefs.getString("myCityName", null);
	}

	public String getCityId() {
		return cityId;
	}

	/**
	 * Setters change memory only; nothing in this class writes preferences, so a value set here is
	 * gone at the next start unless it is saved elsewhere.
	 */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLocationCityName() {
		return locationCityName;
	}

	public void setLocationCityName(String locationCityName) {
		this.locationCityName = locationCityName;
	}

	public void setSelectedCity(City selectedCity) {
		this.selectedCity = selectedCity;
	}
}
