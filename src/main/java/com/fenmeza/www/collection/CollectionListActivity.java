/*
 * Lists the user's saved group-buy collections in a pull-to-refresh list. onCreate wires the
 * list's listeners, an adapter over an empty CollectionData, then loads either through the
 * background load task or, when ServiceHolder reports no service, from the cache entry
 * "collection". loadCollections records in refreshing whether a load replaces the data or appends
 * a page, and the listener and task classes read and write this activity's state through the
 * static accessors. A RESULT_OK from a started activity triggers a full reload, and each resume
 * without a service rereads the cache.
 */
package com.fenmeza.www.collection;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenmeza.www.BaseActivity;
import com.fenmeza.www.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.CacheManager;
import unnamed.CollectionAdapter;
import unnamed.CollectionData;
import unnamed.CollectionItemClickListener;
import unnamed.CollectionLoadTask;
import unnamed.CollectionRefreshListener;
import unnamed.CollectionScrollListener;
import unnamed.ServiceHolder;

/**
 * 我的收藏列表页
 */
public class CollectionListActivity extends BaseActivity{
	private PullToRefreshListView listView;
	private LinearLayout emptyView;
	private LinearLayout dataLoadView;
	private CollectionAdapter adapter;
	private SharedPreferences prefs;
	/**
	 * True while the latest requested load replaces the data rather than appending a page;
	 * clearDataIfRefreshing reads it.
	 */
	private boolean refreshing = false;
	/**
	 * When false, loadCollections ignores every request; in this class it changes only through
	 * setLoadEnabled.
	 */
	private boolean loadEnabled = true;
	private CollectionData data;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {}
	};
	
	/**
	 * Static accessors let the listener and task classes reach and change private state.
	 */
	public static CollectionData getData(CollectionListActivity collectionListActivity) {
        return collectionListActivity.data;
    }
	
	public static CollectionData setData(CollectionListActivity collectionListActivity,CollectionData data) {
	    return collectionListActivity.data = data;
	}
	
	public static boolean setRefreshing(CollectionListActivity collectionListActivity,boolean refreshing) {
	    return collectionListActivity.refreshing = refreshing;
	}

	public static PullToRefreshListView getListView(CollectionListActivity collectionListActivity) {
        return collectionListActivity.listView;
    }
	
	public static boolean setLoadEnabled(CollectionListActivity collectionListActivity,boolean loadEnabled) {
	    return collectionListActivity.loadEnabled = loadEnabled;
	}
	
	public static boolean isRefreshing(CollectionListActivity collectionListActivity) {
        return collectionListActivity.refreshing;
    }
	
	public static void resetIfRefreshing(CollectionListActivity collectionListActivity) {
	    collectionListActivity.clearDataIfRefreshing();
    }
	
	public static LinearLayout getEmptyView(CollectionListActivity collectionListActivity) {
        return collectionListActivity.emptyView;
    }
	
	public static CollectionAdapter getAdapter(CollectionListActivity collectionListActivity) {
        return collectionListActivity.adapter;
    }

    public static SharedPreferences getPrefs(CollectionListActivity collectionListActivity) {
        return collectionListActivity.prefs;
    }

    public static LinearLayout getDataLoadView(CollectionListActivity collectionListActivity) {
        return collectionListActivity.dataLoadView;
    }
	
	/**
	 * 初始化view
	 */
	private void initViews() {
		// Default shared preferences, handed to helpers through getPrefs.
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		
		//列表
		listView=(PullToRefreshListView)findViewById(R.id.order_list);
		
		//数据加载总view
        dataLoadView = (LinearLayout)findViewById(R.id.data_load);
        
        //emptyview
		emptyView=(LinearLayout)findViewById(R.id.empty);
	    ((TextView) findViewById(R.id.notice)).setText("您还没收藏团购信息");       
	    ((TextView) findViewById(R.id.action)).setText("赶快去收藏吧");
	}
	
	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		listView.setOnScrollListener(new CollectionScrollListener(this));
		listView.setOnItemClickListener(new CollectionItemClickListener(this));
		listView.setOnRefreshListener(new CollectionRefreshListener(this));
        // Starts with an empty CollectionData given to the adapter, so the list has data before
        // any load result arrives.
        data = new CollectionData();
        adapter = new CollectionAdapter(this, data);
      
        // 设置Adapter
        listView.setAdapter(adapter);
	}

	/**
	 * 正在刷新时清空当前数据
	 */
	private void clearDataIfRefreshing() {
		// Only a full reload drops the current data, and the list with it, and a next-page load keeps
		// it for appending.
		if (refreshing) {
			data=null;
			adapter.setData(data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    super.setContentLayout(R.layout.order_list);
		super.setTitleText(R.string.collects_title);
	    initViews();
		bindListeners();
	
		// The loading view is shown before either load path; loadLocalCollections hides it again
		// when it finishes.
		dataLoadView.setVisibility(View.VISIBLE);
		if(ServiceHolder.hasService(CollectionListActivity.this)){
			loadCollections(true, null);
		}else{
			loadLocalCollections();
		}
	}
	
	@Override
	protected void onKeyBack(int keyCode) {		
		if (keyCode ==KeyEvent.KEYCODE_BACK){
			finish();
		}
	}
	/**
	 * 加载收藏项
	 */
	public void loadCollections(boolean resetData, List<NameValuePair> params) {
		// A disabled load returns before touching refreshing, so that flag keeps its previous
		// value.
		if (!loadEnabled) {
			return;
		}

		// true for a full reload, false for a page append.
		refreshing = resetData;
		CollectionLoadTask task = new CollectionLoadTask(CollectionListActivity.this);

        // Without params the task runs with an empty List array.
        if (params != null) {
            task.execute(new List[] {params});
        } else {
            task.execute(new List[] {});
        }
	}

	/**
	 * 加载下页
	 */
	public void loadNextPage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Asks for the page after the current one, so data.page 2 sends page=3; data must be
        // non-null when this runs.
        params.add(new BasicNameValuePair("page", "" + (data.page + 1)));
        loadCollections(false, params);
	}
	
	/**
	 * 加载本地缓存的收藏
	 */
	 protected void loadLocalCollections() {
			if ("collection" != null && !TextUtils.isEmpty("collection")) {
				// Cache lookup for key "collection"; a missing entry leaves data null, which is
				// replaced below by an empty CollectionData.
				data=(CollectionData)CacheManager.getInstance(this).get("collection");
			}
			
			if(data==null){
				data=new CollectionData();
			}
			// A cached or new list with no items shows the empty view and leaves the adapter
			// untouched.
			if(data!=null&&data.items.size()>=1){
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}else{
				emptyView.setVisibility(View.VISIBLE);		
			}
			dataLoadView.setVisibility(View.GONE);
	    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads, and it clears the list first because resetData is true;
		// requestCode is not checked.
		switch (resultCode) {
		case RESULT_OK:
			dataLoadView.setVisibility(View.VISIBLE);
			loadCollections(true, null);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a service the cache is reread on every resume, including the resume right after
		// onCreate has already loaded it.
		if(!ServiceHolder.hasService(CollectionListActivity.this)){
			loadLocalCollections();
		}
		MobclickAgent.onResume(this);
	}
}
