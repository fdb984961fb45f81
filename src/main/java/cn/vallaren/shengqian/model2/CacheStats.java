/*
 * Plain holder of hit, miss, timestamp and dirty-flag fields, all zeroed.
 */
package cn.vallaren.shengqian.model2;

public class CacheStats {
	
	private int hits = 0;
	private int misses = 0;
	private long timestamp = 0;
	private boolean dirty = false;
}
