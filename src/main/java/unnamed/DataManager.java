/*
 * Sends form-encoded POST requests to the API server named by a string resource and turns the JSON
 * answers into result objects. Every request goes through post, which turns an IOException into
 * status server.netover and an unparsable body into status error, so the parsers and their callers
 * check status. The connection blocks, so these calls belong on a background thread.
 */
package unnamed;

import android.content.Context;

import com.fenmeza.www.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API 服务器客户端：表单参数 POST，返回 JSON {status, errorCode, data}
 */
public class DataManager {
	private static DataManager instance;
	/** 服务器地址，见字符串资源 api_server */
	private final String server;

	private DataManager(Context context) {
		// Read once; later getInstance calls with another context reuse this server address.
		server = context.getString(R.string.api_server);
	}

	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
		return instance;
	}

	/**
	 * 请求接口；服务器不可达时状态为 "server.netover"
	 */
	private JSONObject post(String api, List<NameValuePair>... params) {
		StringBuilder form = new StringBuilder();
		try {
			for (List<NameValuePair> list : params) {
				for (NameValuePair pair : list) {
					// Pairs from all lists are joined in order with &, and names and values are
					// UTF-8 URL-encoded, so page=2 and q=a b give page=2&q=a+b.
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(server + api).openConnection();
			// Waits up to 5 s to connect and 10 s per read; a timeout is an IOException and so
			// ends as server.netover.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Turning on output makes the connection send a POST with this body.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Codes from 400 up come with the error stream, so a JSON body sent with an error code
			// is still parsed.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (IOException e) {
			return answer("server.netover", null);
		} catch (JSONException e) {
			return answer("error", "io.protocol.found.no");
		}
	}

	private static JSONObject answer(String status, String errorCode) {
		Map<String, String> answer = new HashMap<String, String>();
		answer.put("status", status);
		answer.put("errorCode", errorCode);
		return new JSONObject(answer);
	}

	public CityListResult getCityList() {
		JSONObject json = post("city/list");
		CityListResult result = new CityListResult();
		result.status = json.optString("status");
		// optString gives an empty status when the field is missing but a null errorCode, and data
		// stays null unless data is an array.
		result.errorCode = json.optString("errorCode", null);
		JSONArray cities = json.optJSONArray("data");
		if (cities != null) {
			result.data = new ArrayList<City>();
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.optJSONObject(i);
				result.data.add(new City(city.optString("id"), city.optString("name")));
			}
		}
		return result;
	}

	public ProductListResult getProductList(List<NameValuePair>... params) {
		JSONObject json = post("collection/list", params);
		ProductListResult result = new ProductListResult();
		result.status = json.optString("status");
		result.errorCode = json.optString("errorCode", null);
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			result.data = new CollectionData();
			result.data.page = data.optInt("page");
			// The answer's count field becomes totalCount; a missing items array leaves an empty
			// list.
			result.data.totalCount = data.optInt("count");
			JSONArray items = data.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				ItemInfo info = new ItemInfo();
				info.itemId = item.optString("id");
				info.title = item.optString("title");
				info.price = item.optString("price");
				info.url = item.optString("url");
				result.data.items.add(info);
			}
		}
		return result;
	}
}
