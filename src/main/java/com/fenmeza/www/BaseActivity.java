/*
 * Gives each page a shared frame. setContentLayout places the page layout inside a base layout
 * that has a title bar, and both the title bar's back button and the hardware back key lead to the
 * subclass's onKeyBack. The title and notice setters look up views of that base layout, so they
 * work only after setContentLayout.
 */
package com.fenmeza.www;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 页面基类：标题栏、提示栏和返回键
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * 在带标题栏的基础布局中显示页面布局
	 */
	protected void setContentLayout(int layoutId) {
		setContentView(R.layout.base);
		LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(R.id.base_content));
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	protected void setTitleText(String title) {
		((TextView) findViewById(R.id.title_text)).setText(title);
	}

	protected void setTitleText(int titleId) {
		setTitleText(getString(titleId));
	}

	protected void setNotice(int noticeId) {
		TextView notice = (TextView) findViewById(R.id.title_notice);
		notice.setText(noticeId);
		notice.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回键
	 */
	protected abstract void onKeyBack(int keyCode);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches Activity's own handling, so the page closes only
		// if onKeyBack finishes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack(keyCode);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 标题栏返回按钮与返回键相同
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.title_back) {
			// A synthetic key-down sends the button through the same path as the hardware back
			// key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
