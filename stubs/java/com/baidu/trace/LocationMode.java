// Stand-in for the Baidu trace SDK (com.baidu.trace.LocationMode), which no registry serves here.
package com.baidu.trace;

public enum LocationMode {
    High_Accuracy
}
