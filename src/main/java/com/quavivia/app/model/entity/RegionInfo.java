/*
 * Serializable region record holding an id, a region string and a private version, each exposed
 * through a getter and setter; the fixed serialVersionUID keeps the JVM from deriving one from the
 * class shape.
 */
package com.quavivia.app.model.entity;

import java.io.Serializable;

public class RegionInfo implements Serializable {

    private static final long serialVersionUID = -257306024034133091L;

    public String id;

    public String regionString;

    private int version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegionString() {
        return regionString;
    }

    public void setRegionString(String regionString) {
        this.regionString = regionString;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
