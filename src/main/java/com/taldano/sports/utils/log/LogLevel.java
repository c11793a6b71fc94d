/*
 * Log output switch: FULL prints logs while debugging, NONE silences them for release.
 */
package com.taldano.sports.utils.log;

public enum LogLevel {
	/** 调试模式，输出日志 */
	FULL,

	/** 发布模式，关掉日志 */
	NONE
}
