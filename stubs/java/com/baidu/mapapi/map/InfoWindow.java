// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.InfoWindow), which no registry serves here:
// the code only declares a field of this type and never shows one.
package com.baidu.mapapi.map;

public class InfoWindow {
}
