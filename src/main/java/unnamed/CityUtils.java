/*
 * Helpers for the city and collection pages: a pinyin search key for city names, hiding the
 * keyboard and the letter overlay, toasts, and opening a collection item's page.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenmeza.www.citylist.CityListActivity;
import com.fenmeza.www.collection.CollectionListActivity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CityUtils {
	/**
	 * Shared format: lowercase, no tone marks, and ü written as v, so 吕 becomes lv.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 搜索键：汉字换成不带声调的拼音，其他字符不变，如 "北京" 得 "beijing"
	 */
	public static String toSearchKey(String text) {
		StringBuilder key = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for non-Chinese characters, such as x, - and 1 in 吕x-1, so
				// they go into the key unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// For a character with several readings, only the first is used.
			if (pinyin != null && pinyin.length > 0) {
				key.append(pinyin[0]);
			} else {
				key.append(c);
			}
		}
		return key.toString();
	}

	/**
	 * 离开城市列表前收起搜索框的软键盘
	 */
	public static void leaveCityList(CityListActivity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs a window token; the search box's token is used.
		imm.hideSoftInputFromWindow(activity.getSearchBox().getWindowToken(), 0);
	}

	/**
	 * 稍后隐藏字母浮层
	 */
	static void hideOverlayLater(final CityListActivity activity) {
		// Clears every pending callback and message on the activity's handler, not only earlier
		// hide tasks, so repeated calls restart the one-second delay instead of stacking hides.
		activity.getHandler().removeCallbacksAndMessages(null);
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				activity.getOverlayView().setVisibility(View.INVISIBLE);
			}
		}, 1000);
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * 打开收藏项的网页，返回 RESULT_OK 时收藏列表重新加载
	 */
	public static void openItem(CollectionListActivity activity, ItemInfo itemInfo, String itemId) {
		// The item id goes along as an extra, and request code 1 marks the result as coming from
		// this page.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(itemInfo.url));
		intent.putExtra("itemId", itemId);
		activity.startActivityForResult(intent, 1);
	}
}
