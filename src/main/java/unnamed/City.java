/*
 * A city id and name pair, serializable with a fixed version id.
 */
package unnamed;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;

	public City(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
