/*
 * Checked exception for connection failures; ExceptionDetail holds one of the three codes below
 * for bad data, a truncated packet or an empty packet, and stays 0 otherwise.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

/**
 * 连接异常
 * 
 */
public class ConnectionException extends Exception {
  private static final long serialVersionUID = -3373091015193093620L;
  // 数据错误
  public static final int GET_ERROR_DATA = 1;
  // 包被截断
  public static final int GET_TERMINATE_NODE = 2;
  // 读到空包
  public static final int GET_EMPTY_DATA = 3;

  public int ExceptionDetail = 0;

  public ConnectionException() {
    super();
  }

  public ConnectionException(int detail) {
    super();
    ExceptionDetail = detail;
  }
}
