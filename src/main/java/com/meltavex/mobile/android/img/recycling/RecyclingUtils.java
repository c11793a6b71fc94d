package com.meltavex.mobile.android.img.recycling;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Uri schemes the loader understands and the crop modes of LoadOptions.
 */
public class RecyclingUtils {

	/** 矩形图片裁剪方式 */
	public enum CropType {
		/** 不裁剪 */
		CROP_NOTHING,
		/** 保留顶部，按目标宽高比裁掉下面的部分 */
		CROP_HEAD,
		/** 取中间的正方形 */
		CROP_MIDDLE
	}

	/**
	 * An image uri is "scheme://path". A plain path that starts with "/" counts as FILE, so
	 * local paths work without a prefix. DRAWABLE.wrap(String.valueOf(R.drawable.x)) gives
	 * "drawable://<id>".
	 */
	public enum Scheme {
		HTTP("http"), HTTPS("https"), FILE("file"), DRAWABLE("drawable"), UNKNOWN("");

		private final String scheme;
		private final String uriPrefix;

		Scheme(String scheme) {
			this.scheme = scheme;
			this.uriPrefix = scheme + "://";
		}

		public static Scheme ofUri(String uri) {
			if (!TextUtils.isEmpty(uri)) {
				for (Scheme s : values()) {
					if (s != UNKNOWN && s.belongsTo(uri)) {
						return s;
					}
				}
				if (uri.startsWith("/")) {
					return FILE;
				}
			}
			return UNKNOWN;
		}

		private boolean belongsTo(String uri) {
			return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
		}

		/** 给路径加上scheme前缀 */
		public String wrap(String path) {
			return uriPrefix + path;
		}

		/** 去掉scheme前缀；没有该前缀时原样返回 */
		public String crop(String uri) {
			if (uri != null && belongsTo(uri)) {
				return uri.substring(uriPrefix.length());
			}
			return uri;
		}

		public boolean isNetwork() {
			return this == HTTP || this == HTTPS;
		}
	}

	/** true for http:// and https:// uris */
	public static boolean isNetworkUri(String uri) {
		return Scheme.ofUri(uri).isNetwork();
	}
}
