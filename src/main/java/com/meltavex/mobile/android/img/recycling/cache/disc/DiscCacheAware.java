package com.meltavex.mobile.android.img.recycling.cache.disc;

import java.io.File;

/**
 * 磁盘缓存接口定义
 */
public interface DiscCacheAware {

	/** 关联文件到url */
	void put(String key, File file);

	/** 返回缓存文件 */
	File get(String key);

	/** 清除所有的缓存 */
	void clear();
}
