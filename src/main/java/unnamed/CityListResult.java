/*
 * Parsed city list answer; data stays null when the answer has no array.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 城市列表接口的结果
 */
public class CityListResult {
	public String status;
	public String errorCode;
	public ArrayList<City> data;
}
