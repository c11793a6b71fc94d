package com.meltavex.mobile.android.img.recycling;

/**
 * Why a load failed, handed to ImageLoadingListener.onLoadingFailed.
 */
public class FailReason {

	public enum FailType {
		/** 下载或读文件出错 */
		IO_ERROR,
		/** 数据无法解码成图片 */
		DECODING_ERROR,
		/** LoadOptions.allowDownload为false，且没有缓存 */
		NETWORK_DENIED,
		OUT_OF_MEMORY,
		/** 空的或无法识别的uri */
		UNKNOWN
	}

	private final FailType type;
	private final Throwable cause;

	public FailReason(FailType type, Throwable cause) {
		this.type = type;
		this.cause = cause;
	}

	public FailType getType() {
		return type;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		return type + (cause == null ? "" : ": " + cause);
	}
}
