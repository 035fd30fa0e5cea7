/*
 * Unit record in public fields: name, location, creation time, supervision flag and external ids.
 * The sample values in the field comment show their shapes.
 */
package com.zenvarix.ui.group.entity;

public class UnitInfo {

    /**
     * createDate : 1513076911000
     * id : 2
     * isSupervision : 2
     * isTyc : 1
     * regLocation :
     * unitName : china
     * unitTycId : 2328013144/2328013031
     */

    public long createDate;
    public int id;
    public String isSupervision;
    public String isTyc;
    public String regLocation;
    public String unitName;
    public String unitTycId;
}
