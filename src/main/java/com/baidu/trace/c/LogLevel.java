/*
 * Four log levels, whose ordinals run from DEBUG (0) to ERROR (3).
 */
package com.baidu.trace.c;

/**
 * 日志级别
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
