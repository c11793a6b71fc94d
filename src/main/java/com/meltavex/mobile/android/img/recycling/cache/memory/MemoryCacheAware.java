package com.meltavex.mobile.android.img.recycling.cache.memory;

import java.util.Collection;

/**
 * 内存cache接口定义
 */
public interface MemoryCacheAware<K, V> {

	/** 缓存图片 */
	boolean put(K key, V value);

	/** 返回bitmap */
	V get(K key);

	/** 根据key移除bitmap */
	void remove(K key);

	/** 返回所有的key */
	Collection<K> keys();

	/** 清除所有缓存 */
	void clear();
}
