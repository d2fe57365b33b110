/*
 * Draws the 26 letters in equal horizontal bands down the view and maps each touch's height to a
 * band, passing that letter to the callback; setActive(false) lets touches pass through.
 */
package com.fenmeza.www.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenmeza.www.R;

import unnamed.LocationCallback;

/**
 * 字母快速索引条：从上到下显示 A 到 Z，触摸或滑过时回调手指下的字母
 */
public class QuickAlphabeticBar extends View {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LocationCallback callback;
	/** 显示搜索结果时不响应触摸 */
	private boolean active = true;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.alpha_letter));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets a band of height/26; the text is 0.8 of the band tall and sits on a
		// baseline 0.8 of the way into it.
		float cell = getHeight() / (float) LETTERS.length();
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!active) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// Example: a height of 520 and y of 370 give 370/520*26 = 18.5, truncated to 18, the
			// letter S; the clamp maps touches above or below the view to A or Z.
			int index = (int) (event.getY() / getHeight() * LETTERS.length());
			index = Math.max(0, Math.min(LETTERS.length() - 1, index));
			if (callback != null) {
				callback.onLetterTouched(LETTERS.substring(index, index + 1));
			}
		}
		// Returning true keeps the bar receiving the rest of the gesture, moves and up included.
		return true;
	}
}
