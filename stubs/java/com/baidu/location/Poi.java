// Stand-in for the Baidu location SDK (com.baidu.location.Poi), which no registry serves here:
// a place near a location fix.
package com.baidu.location;

public final class Poi {
    private final String mName;

    Poi(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
