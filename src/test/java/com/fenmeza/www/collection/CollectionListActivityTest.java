package com.fenmeza.www.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import unnamed.CacheManager;
import unnamed.CollectionData;

@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {
    private HttpServer server;
    private ActivityController<CollectionListActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(8089, Paths.get("stubs/server/apiserver"));
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private CollectionListActivity open() {
        controller = Robolectric.buildActivity(CollectionListActivity.class).setup();
        idle();
        return controller.get();
    }

    private void idle() {
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idle();
    }

    private void scrollToTheEnd(CollectionListActivity activity) {
        PullToRefreshListView list = CollectionListActivity.getListView(activity);
        ListView rows = list.getRefreshableView();
        list.onScroll(rows, rows.getCount() - 5, 5, rows.getCount());
        idle();
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void opensWithTheFirstPage() {
        CollectionListActivity activity = open();
        CollectionData data = CollectionListActivity.getData(activity);
        assertEquals(10, data.items.size());
        assertEquals(1, data.page);
        assertEquals(10, CollectionListActivity.getAdapter(activity).getCount());
        assertEquals(View.GONE, CollectionListActivity.getDataLoadView(activity).getVisibility());
        assertEquals(View.GONE, CollectionListActivity.getEmptyView(activity).getVisibility());
    }

    @Test
    public void emptyCollectionShowsTheEmptyView() throws Exception {
        Path empty = Files.createTempDirectory("collection");
        Files.write(empty.resolve("collection.txt"), Collections.<String>emptyList());
        server.stop(0);
        server = ApiServer.start(8089, empty);
        CollectionListActivity activity = open();
        assertNull(CollectionListActivity.getData(activity));
        assertEquals(0, CollectionListActivity.getAdapter(activity).getCount());
        assertEquals(View.VISIBLE, CollectionListActivity.getEmptyView(activity).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAnEmptyOne() {
        CollectionListActivity activity = open();
        scrollToTheEnd(activity);
        CollectionData data = CollectionListActivity.getData(activity);
        assertEquals(15, data.items.size());
        assertEquals("101", data.items.get(0).itemId);
        assertEquals("111", data.items.get(10).itemId);
        assertEquals(2, data.page);
        assertEquals(15, CollectionListActivity.getAdapter(activity).getCount());

        scrollToTheEnd(activity);
        assertEquals(3, CollectionListActivity.getData(activity).page);
        assertEquals(0, CollectionListActivity.getData(activity).totalCount);
        assertEquals(15, CollectionListActivity.getData(activity).items.size());
        scrollToTheEnd(activity);
        assertEquals(3, CollectionListActivity.getData(activity).page);
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() {
        CollectionListActivity activity = open();
        scrollToTheEnd(activity);
        PullToRefreshListView list = CollectionListActivity.getListView(activity);
        list.getRefreshableView().setSelection(0);
        idle();
        int[] pull = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] y = {10, 60, 80, 900, 900};
        for (int i = 0; i < pull.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, pull[i], 50, y[i], 0));
        }
        idle();
        CollectionData data = CollectionListActivity.getData(activity);
        assertEquals(10, data.items.size());
        assertEquals(1, data.page);
        assertEquals(10, CollectionListActivity.getAdapter(activity).getCount());
        assertTrue(list.isPullToRefreshEnabled());
        assertTrue(!list.isRefreshing());
    }

    @Test
    public void offlineShowsTheCachedCollectionOrTheEmptyView() {
        open();
        goOffline();
        CollectionListActivity activity = open();
        assertEquals(10, CollectionListActivity.getAdapter(activity).getCount());
        assertEquals(View.GONE, CollectionListActivity.getEmptyView(activity).getVisibility());

        CacheManager.getInstance(activity).clear("collection");
        activity = open();
        assertEquals(0, CollectionListActivity.getAdapter(activity).getCount());
        assertEquals(View.VISIBLE, CollectionListActivity.getEmptyView(activity).getVisibility());
    }

    @Test
    public void unreachableServerAndServerErrorsAreToasted() {
        CollectionListActivity activity = open();
        activity.loadCollections(true, Collections.<NameValuePair>singletonList(new BasicNameValuePair("page", "abc")));
        idle();
        assertEquals("API请求参数缺失", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        activity.loadCollections(true, null);
        idle();
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(CollectionListActivity.getData(activity));
        assertEquals(0, CollectionListActivity.getAdapter(activity).getCount());
    }

    @Test
    public void tappingAnItemOpensItsPageAndResultOkReloads() {
        CollectionListActivity activity = open();
        CollectionListActivity.getListView(activity).getRefreshableView().performItemClick(null, 2, 2);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:8089/item/102", page.getDataString());

        CollectionData before = CollectionListActivity.getData(activity);
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        idle();
        assertNotSame(before, CollectionListActivity.getData(activity));
        assertEquals(10, CollectionListActivity.getData(activity).items.size());
    }

    @Test
    public void backClosesAndAnalyticsHearsResumeAndPause() {
        CollectionListActivity activity = open();
        controller.pause();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals("onResume CollectionListActivity", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        assertEquals("onPause CollectionListActivity", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
    }
}
