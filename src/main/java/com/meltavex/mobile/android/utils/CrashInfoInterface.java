/*
 * Implementers return two strings: application info text and a log name.
 */
package com.meltavex.mobile.android.utils;

/**
 * 用以抓取有关App应用程序信息的接口，用以崩溃信息的详细打印，调试使用
 */
public interface CrashInfoInterface {
    String recordAppInfo();//记录有关应用程序信息，用以上传
    String createLogName();
}
