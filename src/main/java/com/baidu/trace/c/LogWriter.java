package com.baidu.trace.c;

/**
 * 日志输出者；LogUtil 只持有它的引用，日志本身写到 Log
 */
public final class LogWriter {
}
