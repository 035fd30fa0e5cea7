/*
 * Holds a single constant naming the device type as "android".
 */
package com.zenvarix.ui.util;

public class ConfigInfo {
    public static final String DEVICE_TYPE = "android";
}
