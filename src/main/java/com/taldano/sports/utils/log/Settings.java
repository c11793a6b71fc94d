package com.taldano.sports.utils.log;

/**
 * What the log printer shows: tag, stack depth and offset, thread name and the level.
 */
public final class Settings {

    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;
    private LogLevel logLevel = LogLevel.FULL;

    public int getMethodCount() {
        return methodCount;
    }

    public Settings setMethodCount(int methodCount) {
        this.methodCount = Math.max(0, methodCount);
        return this;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    public Settings setMethodOffset(int offset) {
        this.methodOffset = offset;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public Settings setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }
}
