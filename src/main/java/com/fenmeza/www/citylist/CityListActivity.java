/*
 * Shows a searchable list of cities, lets the user pick one, and stores the choice in the
 * application object and the default shared preferences. onCreate builds the views, registers a
 * receiver for the location-result broadcasts and starts a background task that loads the cities;
 * the static accessors let helper classes that take this activity reach its private fields.
 * matchLocatedCity compares the application's located city name with the list and fills the GPS
 * header. Typing in the search box swaps the list between a prefix-filtered list without headers
 * and the full list with its two headers. Picking a city, the GPS button, or back with a city
 * already set starts a switch task, removes the overlay window and finishes.
 */
package com.fenmeza.www.citylist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmeza.www.BaseActivity;
import com.fenmeza.www.R;
import com.fenmeza.www.TTtuangouApplication;
import com.fenmeza.www.common.views.QuickAlphabeticBar;

import java.util.ArrayList;

import unnamed.CityListAdapter;
import unnamed.CityLoadTask;
import unnamed.CityScrollListener;
import unnamed.CitySwitchTask;
import unnamed.City;
import unnamed.CityUtils;
import unnamed.DefaultLocationCallback;
import unnamed.LocationCallback;
import unnamed.LocationHelper;
import unnamed.LocationReceiver;

/**
 * 选择城市列表页面
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 城市列表 */
    private ArrayList<City> cities;
    /** 过滤城市 */
    ArrayList<City> filteredCities;
    /** 列表展示标记 */
    private boolean listLocked;
    /**
     * Created and registered once in initViews for the tg_location_ok and tg_location_fail
     * actions; onDestroy unregisters it when non-null.
     */
    private LocationReceiver locationReceiver;
    /**
     * Handed to the alphabet bar in initViews.
     */
    private LocationCallback locationCallback=new DefaultLocationCallback(this);
    
    /**
     * Rebuilt by every setupHeaders call, so the GPS header fields below always point into the
     * most recently added header, not an earlier one.
     */
    LinearLayout gpsHeaderView;
    private TextView gpsTitleView;
    private TextView gpsItemView;
    private Button gpsButton;
    private ProgressBar gpsProgress;
    
    LinearLayout titleHeaderView;
    private TextView titleHeaderText;
    private EditText searchBox;
    private LinearLayout dataLoadView;

    /** 列表 */
    ListView listView;
    /** 列表适配器 */
    private CityListAdapter cityAdapter;
    /**
     * Replaced by a new instance on every setupHeaders call; the search watcher switches it off
     * while a filter is shown and back on when the box is cleared.
     */
    CityScrollListener scrollListener;
    
    QuickAlphabeticBar alphaBar;
    /**
     * Floating text window added to windowManager in initViews; every exit path that finishes
     * after a switch removes it first, and onDestroy removes it only if still attached.
     */
    private TextView overlayView;
    
    private WindowManager windowManager;
    /**
     * Created in initViews, which runs from onCreate, so it is bound to the main thread's looper.
     */
    private Handler handler=null;
    private LocationHelper locationHelper=null;
    
    /**
     * Static accessors expose private fields and matchLocatedCity to classes outside this
     * activity; setCities returns the list it assigned.
     */
    public static ArrayList getCities(CityListActivity cityListActivity) {
        return cityListActivity.cities;
    }
    
    public static ArrayList setCities(CityListActivity cityListActivity,ArrayList cities) {
        return cityListActivity.cities = cities;
    }
    
    public static CityListAdapter getCityAdapter(CityListActivity cityListActivity) {
        return cityListActivity.cityAdapter;
    }
    
    public static void matchLocatedCityStatic(CityListActivity cityListActivity) {
        cityListActivity.matchLocatedCity();
    }
    
    public static LinearLayout getDataLoadView(CityListActivity cityListActivity) {
        return cityListActivity.dataLoadView;
    }
    
    public static ProgressBar getGpsProgress(CityListActivity cityListActivity) {
        return cityListActivity.gpsProgress;
    }
    public static TextView getGpsTitleView(CityListActivity cityListActivity) {
        return cityListActivity.gpsTitleView;
    }
    public static TextView getGpsItemView(CityListActivity cityListActivity) {
        return cityListActivity.gpsItemView;
    }
    public static Button getGpsButton(CityListActivity cityListActivity) {
        return cityListActivity.gpsButton;
    }
    
    /**
     * 初始化View
     */
    private void initViews() {
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
        //定位类加载
        locationHelper=new LocationHelper(this);
        //初始化Handler
        handler = new Handler();
        
        alphaBar=(QuickAlphabeticBar)findViewById(R.id.citylist_alpha_bar);
        alphaBar.setCallback(locationCallback);
        dataLoadView = (LinearLayout) findViewById(R.id.data_load);
        dataLoadView.setVisibility(View.VISIBLE);

        // 搜索
        searchBox = (EditText) findViewById(R.id.citylist_search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts from an empty filter and no headers; the headers come back
                // only when the box is blank again.
                filteredCities.clear();
                listView.removeHeaderView(gpsHeaderView);
                listView.removeHeaderView(titleHeaderView);
                // A non-blank query keeps cities whose upper-cased search key starts with the
                // query's upper-cased key: if CityUtils.toSearchKey gives "beijing" for a city and
                // "be" for the query, indexOf is 0 and the city stays, while "hebei" gives 2 and
                // is dropped.
                if (s != null && !s.toString().trim().equals("")) {
                    scrollListener.setActive(false);
                    alphaBar.setActive(false);
                    for (int i = 0; i < getCities(CityListActivity.this).size(); i++) {
                        if (CityUtils.toSearchKey(((City) getCities(CityListActivity.this).get(i)).name).toUpperCase()
                            .indexOf(CityUtils.toSearchKey(s.toString()).toUpperCase()) == 0) {
                            filteredCities.add((City) getCities(CityListActivity.this).get(i));
                        }
                    }

                    getCityAdapter(CityListActivity.this).setCities(filteredCities);
                } else {
                    // Removing the adapter first lets setupHeaders add the headers again; on older
                    // Android versions addHeaderView fails once a ListView has an adapter.
                    listView.setAdapter(null);
                    // The fresh GPS header reverts to the locating text with its button disabled,
                    // until matchLocatedCity below fills it again.
                    setupHeaders();
                    getCityAdapter(CityListActivity.this).setCities(getCities(CityListActivity.this));
                    //匹配当前定位城市
                    matchLocatedCityStatic(CityListActivity.this);
                    scrollListener.setActive(true);
                    alphaBar.setActive(true);
                }

                getCityAdapter(CityListActivity.this).notifyDataSetChanged();
                getCityAdapter(CityListActivity.this).notifyDataSetChanged();
            }
        });

        // 城市数据
        filteredCities = new ArrayList<City>();
        // Lists and adapter must exist before setupHeaders, which sets cityAdapter on the list
        // view.
        cities = new ArrayList<City>();
        cityAdapter = new CityListAdapter(this, cities);
        // Inflated from the application context and added as its own non-touchable, non-focusable,
        // translucent window, so it floats above the list without taking input or focus.
        overlayView = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.alpha_overlay, null);
        overlayView.setVisibility(View.INVISIBLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayView, lp);

        listView = (ListView) findViewById(R.id.citylist_list);
        setupHeaders();

        // 注册定位结果广播
        if (this.locationReceiver == null) {
            this.locationReceiver = new LocationReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("tg_location_ok");
            filter.addAction("tg_location_fail");
            registerReceiver(this.locationReceiver, filter);
        }

        // 加载城市
        CityLoadTask loadTask = new CityLoadTask(this);
        loadTask.execute(new Void[] {});
    }

    /**
     * 设置列表头
     */
    final void setupHeaders() {
        // GPS头
        gpsHeaderView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.citylist_header_gps, null);

        gpsTitleView = (TextView) gpsHeaderView.findViewById(R.id.citylist_header_title);

        gpsItemView = (TextView) gpsHeaderView.findViewById(R.id.citylist_header_item);

        gpsButton = (Button) gpsHeaderView.findViewById(R.id.citylist_header_button);
        // Disabled until matchLocatedCity finds a matching city; clicks go to onClick.
        gpsButton.setEnabled(false);
        gpsButton.setOnClickListener(this);

        gpsProgress = (ProgressBar) gpsHeaderView.findViewById(R.id.citylist_locating_progress);
        gpsItemView.setText(getString(R.string.citylist_gps_locating));

        // 城市列表头
        titleHeaderView = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.citylist_header_title, null);
        titleHeaderText = (TextView) titleHeaderView.findViewById(R.id.citylist_header_title);
        titleHeaderText.setText(getString(R.string.citylist_title_city_list));

        // 列表绑定头
        listView.addHeaderView(gpsHeaderView);
        listView.addHeaderView(titleHeaderView);
        scrollListener = new CityScrollListener(this);
        // Each rebuild clears the lock flag read through isListLocked.
        listLocked = false;
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 匹配获取的位置
     */
    private void matchLocatedCity() {
        // Does nothing until the application holds a located name. Takes the first city, in list
        // order, whose name equals the located name or appears anywhere in it; a located name
        // "Beijing City" matches an entry "Beijing" because indexOf returns 0. The match becomes
        // the current city, is saved, and enables the GPS button labelled with its name.
        if (((TTtuangouApplication) getApplication()).getLocationCityName()!= null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).name != null 
                    && ((TTtuangouApplication) getApplication()).getLocationCityName()!= null
                    && (((TTtuangouApplication) getApplication()).getLocationCityName().equals(cities.get(i).name) || ((TTtuangouApplication) getApplication()).getLocationCityName().indexOf(cities.get(i).name) != -1)) {
                    // 匹配到当前城市
                    ((TTtuangouApplication) getApplication()).setCityId(cities.get(i).id);
                    ((TTtuangouApplication) getApplication()).setCityName(cities.get(i).name);
                    saveCitySelection();
                    gpsItemView.setText(getString(R.string.citylist_gps_located));
                    gpsProgress.setVisibility(View.GONE);
                    gpsButton.setEnabled(true);
                    gpsButton.setText(((TTtuangouApplication) getApplication()).getCityName());
                    return;
                }
            }
            // 未能匹配到定位城市
            gpsProgress.setVisibility(View.GONE);
            gpsTitleView.setText(getString(R.string.citylist_error_not_located));
            gpsItemView.setText(getString(R.string.citylist_gps_parsing_failed));
            gpsButton.setText(((TTtuangouApplication) getApplication()).getLocationCityName());
        }
    }

    /**
     * 保存城市数据
     */
    private void saveCitySelection() {
        // Writes the application's current city id and name under myCityId and myCityName; commit
        // writes synchronously.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("myCityId", ((TTtuangouApplication) getApplication()).getCityId());
        editor.putString("myCityName", ((TTtuangouApplication) getApplication()).getCityName());
        editor.commit();
        editor.clear();
    }

    /**
     * Back is handled entirely in onKeyDown, which consumes the key.
     */
    @Override
    protected void onKeyBack(int keyCode) {
    }

    @Override
    protected void onDestroy() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
        // Closing without a switch (back with no city, or the system destroying the activity)
        // leaves the overlay window attached; the switch paths have removed it already.
        if (overlayView.getParent() != null) {
            windowManager.removeView(overlayView);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == listView) {
            ((TTtuangouApplication) getApplication()).setSelectedCity(null);
            // With a filter shown the headers are removed, so position indexes filteredCities
            // directly. With the full list, positions 0 and 1 are the headers, so position 5
            // selects cities.get(3), and a header tap leaves the current city unchanged.
            if (filteredCities.size() > 0) {
                ((TTtuangouApplication) getApplication()).setCityId(filteredCities.get(position).id);
                ((TTtuangouApplication) getApplication()).setCityName(filteredCities.get(position).name);
            } else {
                if (position >= 2) {
                    ((TTtuangouApplication) getApplication()).setCityId(cities.get(position - 2).id);
                    ((TTtuangouApplication) getApplication()).setCityName(cities.get(position - 2).name);
                }
            }
            
            // Switch, save and broadcast run even after a header tap, using whatever city the
            // application already held.
            CitySwitchTask switchTask = new CitySwitchTask(this);
            switchTask.execute(new Void[] {});

            saveCitySelection();
            // 发送广播
            Intent intent = new Intent();
            intent.setAction("tg_cityswich_ok");
            sendBroadcast(intent);
            
            // Removing the overlay here leaves it detached, so onDestroy skips its own removal.
            windowManager.removeView(overlayView);
            CityUtils.leaveCityList(this);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // The button is enabled only after matchLocatedCity has already stored and saved the
        // matched city, so this path only switches, broadcasts and leaves.
        if (view == gpsButton) {
            ((TTtuangouApplication) getApplication()).setSelectedCity(null);
            
            CitySwitchTask switchTask = new CitySwitchTask(this);
            switchTask.execute(new Void[] {});
            
            Intent intent = new Intent();
            intent.setAction("tg_cityswich_ok");
            sendBroadcast(intent);
            
            windowManager.removeView(overlayView);
            CityUtils.leaveCityList(this);
            finish();
        }
        super.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.citylist);
        super.setNotice(R.string.deal_city_notice);
        // The current city appears in the title only when one is already set.
        if (((TTtuangouApplication) getApplication()).getCityName() != null) {
            super.setTitleText("当前城市-" + ((TTtuangouApplication) getApplication()).getCityName());
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
              // With a current city id, back works like the GPS button but sends no broadcast;
              // without one it just finishes and onDestroy removes the overlay.
              if (((TTtuangouApplication) getApplication()).getCityId() != null) {
                  ((TTtuangouApplication) getApplication()).setSelectedCity(null);
                  
                  CitySwitchTask switchTask = new CitySwitchTask(this);
                  switchTask.execute(new Void[] {});
                  
                  this.windowManager.removeView(overlayView);
                  CityUtils.leaveCityList(this);
                  finish();
              } else {
                  finish();
              }
              
              // Returning true consumes back in both cases, so the base class never handles it.
              return true;
        } else {
              return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Lock flag read and set by classes outside this activity; setupHeaders resets it to false.
     */
    public boolean isListLocked() {
        return listLocked;
    }

    public void setListLocked(boolean listLocked) {
        this.listLocked = listLocked;
    }

    public Handler getHandler() {
        return handler;
    }

    public TextView getOverlayView() {
        return overlayView;
    }

    public LocationHelper getLocationHelper() {
        return locationHelper;
    }

    public ListView getListView() {
        return listView;
    }

    public CityListAdapter getCityAdapter() {
        return cityAdapter;
    }

    public EditText getSearchBox() {
        return searchBox;
    }
    

}
