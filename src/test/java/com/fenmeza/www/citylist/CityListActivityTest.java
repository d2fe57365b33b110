/*
 * Robolectric tests that drive the city list page end to end against a local API server. Every
 * AsyncTask's background work runs inline, while its results wait on the main looper until idle
 * drains it. A shadow Geocoder answers any coordinates with the locality a test sets. The tests
 * cover loading, search, the alphabet bar, the scroll overlay, location matching and failure,
 * switching cities, the back key, saved cities and a failed load.
 */
package com.fenmeza.www.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.fenmeza.www.TTtuangouApplication;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import unnamed.CacheManager;
import unnamed.CityUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityListActivityTest.ShadowCityGeocoder.class)
public class CityListActivityTest {
    /** Answers the device's address with the locality a test gives. */
    @Implements(Geocoder.class)
    public static class ShadowCityGeocoder {
        /**
         * Static so a test can set it before the activity locates; setUp resets it to null, which
         * makes a geocode fail even when a location exists.
         */
        static String locality;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Always returns a single address, whatever the coordinates or maxResults.
            Address address = new Address(Locale.CHINA);
            address.setLocality(locality);
            return Collections.singletonList(address);
        }
    }

    private HttpServer server;
    private TTtuangouApplication app;

    @Before
    public void setUp() throws Exception {
        // The server on port 8089 serves the stored answers under the given directory for the
        // whole test.
        server = ApiServer.start(8089, Paths.get("stubs/server/apiserver"));
        // Background work runs at once on the calling thread; onPostExecute still lands on the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        ShadowCityGeocoder.locality = null;
        app = (TTtuangouApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping the server frees the port for the next test.
        server.stop(0);
    }

    /**
     * Must run before open, because the location lookup starts as soon as the city list has
     * loaded.
     */
    private void locateAt(String locality) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        // Gives the GPS provider a stored fix, so LocationHelper gets past its null check and
        // reaches the shadow geocoder.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        ShadowCityGeocoder.locality = locality;
    }

    private CityListActivity open() {
        // setup drives the activity from create through resume.
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Runs the posted results: the city list first, then the location broadcast and its match.
        idle();
        return activity;
    }

    private void idle() {
        shadowOf(app.getMainLooper()).idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * True only when all three hold: the page is finishing, the deals cache is empty, and a
     * tg_cityswich_ok broadcast went out.
     */
    private boolean switchedAndClosed(CityListActivity activity) {
        // The switch drops the cached deals of the old city.
        return activity.isFinishing() && CacheManager.getInstance(app).get("deals") == null
                && shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "tg_cityswich_ok".equals(i.getAction()));
    }

    private String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void opensFromItsLauncherEntryWithTheCitiesUnderTheHeaders() {
        // The page must be the one a launcher intent resolves to in this package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertTrue(app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .anyMatch(r -> r.activityInfo.name.equals(CityListActivity.class.getName())));
        CityListActivity activity = open();
        assertEquals(2, activity.listView.getHeaderViewsCount());
        // The served list holds 21 cities, shown after two header rows.
        assertEquals(21 + 2, activity.listView.getCount());
        // Position 3 is city index 1, the second city, after the headers at positions 0 and 1.
        assertEquals("北京", ((unnamed.City) activity.listView.getItemAtPosition(3)).name);
        assertEquals(View.GONE, CityListActivity.getDataLoadView(activity).getVisibility());
    }

    @Test
    public void searchKeepsThePrefixMatchesAndABlankQueryRestoresTheList() {
        CityListActivity activity = open();
        // A non-blank query swaps in a result list without headers; x matches two cities here.
        activity.getSearchBox().setText("x");
        assertEquals(0, activity.listView.getHeaderViewsCount());
        assertEquals(2, activity.listView.getCount());
        activity.getSearchBox().setText("南");
        assertEquals(1, activity.listView.getCount());
        assertEquals("南京", text(activity.listView.getAdapter().getView(0, null, activity.listView)));
        // A blank query counts as empty and brings back the full list with its headers.
        activity.getSearchBox().setText(" ");
        assertEquals(2, activity.listView.getHeaderViewsCount());
        assertEquals(21 + 2, activity.listView.getCount());
    }

    @Test
    public void searchKeyTurnsChineseIntoPinyinAndKeepsOtherCharacters() {
        assertEquals("beijing", CityUtils.toSearchKey("北京"));
        // 吕 becomes lv because ü is written as v; x, - and 1 are kept as they are.
        assertEquals("lvx-1", CityUtils.toSearchKey("吕x-1"));
        assertEquals("bei", CityUtils.toSearchKey("bei"));
    }

    @Test
    public void alphabetBarMovesTheListToTheLettersFirstCity() {
        CityListActivity activity = open();
        // The middle of band 18 of 26, away from the band edges, so truncation picks S.
        float y = activity.alphaBar.getHeight() * 18.5f / 26;   // S
        activity.alphaBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", text(activity.getOverlayView()));
        assertEquals(View.VISIBLE, activity.getOverlayView().getVisibility());
        // The list jump is posted, so the looper runs before the first visible city is checked.
        idle();
        assertEquals("上海", ((unnamed.City) activity.listView.getItemAtPosition(activity.listView.getFirstVisiblePosition())).name);
        // Two seconds covers the one-second hide delay.
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, activity.getOverlayView().getVisibility());

        // While search results show, the bar ignores touches.
        activity.getSearchBox().setText("bei");
        // A y of 1 falls in the A band; the overlay still showing S proves the touch was ignored.
        activity.alphaBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1, 0));
        assertEquals("S", text(activity.getOverlayView()));
    }

    @Test
    public void scrollingShowsTheInitialOfTheFirstVisibleCity() {
        CityListActivity activity = open();
        // With no scroll state yet, the list is unlocked, so this call leaves the overlay hidden.
        activity.scrollListener.onScroll(activity.listView, 7, 5, 23);
        assertEquals(View.INVISIBLE, activity.getOverlayView().getVisibility());
        activity.scrollListener.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible item 7 minus two headers is city index 5, whose pinyin starts with G.
        activity.scrollListener.onScroll(activity.listView, 7, 5, 23);
        assertEquals("G", text(activity.getOverlayView()));
        assertEquals(View.VISIBLE, activity.getOverlayView().getVisibility());
        // Idle unlocks the list and schedules the hide, which the two seconds below let run.
        activity.scrollListener.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(activity.isListLocked());
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, activity.getOverlayView().getVisibility());
    }

    @Test
    public void locatedCityIsMatchedShownAndSaved() {
        // The geocoder gives 上海市 while the list names 上海, and the match still finds city 2.
        locateAt("上海市");
        CityListActivity activity = open();
        assertEquals("上海", CityListActivity.getGpsButton(activity).getText().toString());
        assertTrue(CityListActivity.getGpsButton(activity).isEnabled());
        assertEquals(View.GONE, CityListActivity.getGpsProgress(activity).getVisibility());
        // A matched located city is saved as the chosen city.
        assertEquals("2", prefs().getString("myCityId", null));
        assertEquals("上海", prefs().getString("myCityName", null));
    }

    @Test
    public void locatedCityOutsideTheListShowsNotLocated() {
        // 拉萨市 has no city in the served list.
        locateAt("拉萨市");
        CityListActivity activity = open();
        assertEquals("未能匹配定位城市", text(CityListActivity.getGpsTitleView(activity)));
        // The unmatched locality is shown as it is on a disabled button, and nothing is saved.
        assertEquals("拉萨市", CityListActivity.getGpsButton(activity).getText().toString());
        assertFalse(CityListActivity.getGpsButton(activity).isEnabled());
        assertNull(prefs().getString("myCityId", null));
    }

    @Test
    public void failedLocationShowsTheFailure() {
        // No fix is set here, so LocationHelper finds no location and the failure broadcast goes
        // out.
        CityListActivity activity = open();
        assertEquals("定位失败", text(CityListActivity.getGpsTitleView(activity)));
        assertEquals("无法获取您的位置", text(CityListActivity.getGpsItemView(activity)));
        assertEquals(View.GONE, CityListActivity.getGpsProgress(activity).getVisibility());
    }

    @Test
    public void pickingACityFromTheListSwitchesSavesAndCloses() {
        // Seeds the deals cache so the test can see the switch clear it.
        CacheManager.getInstance(app).put("deals", "old city's deals", true);
        CityListActivity activity = open();
        // Position 3 is 北京, id 1.
        activity.listView.performItemClick(null, 3, 3);
        idle();
        assertEquals("1", app.getCityId());
        assertEquals("北京", prefs().getString("myCityName", null));
        assertTrue(switchedAndClosed(activity));
    }

    @Test
    public void pickingACityFromSearchResultsSwitchesSavesAndCloses() {
        CacheManager.getInstance(app).put("deals", "old city's deals", true);
        CityListActivity activity = open();
        activity.getSearchBox().setText("shen");
        // Search results have no headers, so position 0 is the first match.
        activity.listView.performItemClick(null, 0, 0);
        idle();
        assertEquals("4", prefs().getString("myCityId", null));
        assertEquals("深圳", app.getCityName());
        assertTrue(switchedAndClosed(activity));
    }

    @Test
    public void gpsButtonPicksTheLocatedCity() {
        locateAt("杭州市");
        CityListActivity activity = open();
        // Seeded after open, so the cache holds deals at the moment of the click.
        CacheManager.getInstance(app).put("deals", "old city's deals", true);
        CityListActivity.getGpsButton(activity).performClick();
        idle();
        assertEquals("5", app.getCityId());
        assertTrue(switchedAndClosed(activity));
    }

    @Test
    public void backSwitchesOnlyWithAChosenCity() {
        CacheManager.getInstance(app).put("deals", "old city's deals", true);
        ActivityController<CityListActivity> controller = Robolectric.buildActivity(CityListActivity.class).setup();
        idle();
        CityListActivity activity = controller.get();
        // No city has been chosen yet, so back closes the page but keeps the old deals.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(activity.isFinishing());
        assertNotNull(CacheManager.getInstance(app).get("deals"));
        // Destroying the page must take the overlay view off the window.
        controller.destroy();
        idle();
        assertNull(activity.getOverlayView().getParent());

        // With a current city set, the title bar's back button switches as picking a city does and
        // clears the deals.
        app.setCityId("7");
        activity = open();
        activity.findViewById(com.fenmeza.www.R.id.title_back).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(CacheManager.getInstance(app).get("deals"));
    }

    @Test
    public void savedCityComesBackAtTheNextStart() {
        CityListActivity activity = open();
        // Position 4 is city index 2, id 8, which is saved as the chosen city.
        activity.listView.performItemClick(null, 4, 4);
        idle();
        // Clearing memory and rerunning onCreate shows the id comes back from preferences alone.
        app.setCityId(null);
        app.setCityName(null);
        app.onCreate();
        assertEquals("8", app.getCityId());
        activity = open();
        // The title shows the saved city name after the current-city label.
        assertEquals("当前城市-成都", text(activity.findViewById(com.fenmeza.www.R.id.title_text)));
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        // With the server down the connection fails, which DataManager reports as server.netover.
        server.stop(0);
        CityListActivity activity = open();
        // That status shows the network error text, and the loading view is still hidden.
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, CityListActivity.getDataLoadView(activity).getVisibility());
    }
}
