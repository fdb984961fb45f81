/*
 * Serializable wrapper around a HashMap from String keys to arbitrary values, with typed getters.
 */
package cn.vallaren.shengqian.model2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 通用数据容器。它封装了一个HashMap对象用来保存数据。
 * 通过putString(), getString()等方法来实现数据访问。
 * 通过putObject(), getObject()等方法方便数据处理。
 */
public class BaseMap implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * 获取字符串形式值，不存在时返回空串。
	 */
	public String getString(String key) {
		Object value = map.get(key);
		// A stored object is turned into text by concatenation, so a missing key gives "" and an
		// Integer 5 gives "5".
		return value == null ? "" : value + "";
	}
	
	public void putString(String name, String value) {
		// Null values are skipped, so putting null leaves any earlier value under that name
		// unchanged.
		if (value != null) {
			map.put(name, value);
		}
	}
	
	public void putObject(String name, Object value) {
		map.put(name, value);
	}
	
	public Object getObject(String name) {
		return map.get(name);
	}
	
	public Iterator<String> keys() {
		return map.keySet().iterator();
	}
	
	public BaseMap getMap(String name) {
		Object value = map.get(name);
		return value != null ? ((BaseMap)value) : null;
	}
}
