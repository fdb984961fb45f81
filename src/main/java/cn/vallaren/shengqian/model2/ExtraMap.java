/*
 * BaseMap subclass that also carries its own CacheStats instance.
 */
package cn.vallaren.shengqian.model2;

public class ExtraMap extends BaseMap {
	
	private static final long serialVersionUID = 1L;

    CacheStats stats = new CacheStats();
}
