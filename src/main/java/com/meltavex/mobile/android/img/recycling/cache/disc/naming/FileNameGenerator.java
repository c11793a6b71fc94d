package com.meltavex.mobile.android.img.recycling.cache.disc.naming;

/**
 * url到名字的转化
 */
public interface FileNameGenerator {
	/**
	 * 根据图片的url生成文件名字
	 */
	public String generate(String uri);
}
