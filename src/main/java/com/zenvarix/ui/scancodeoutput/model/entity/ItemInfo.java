/*
 * Pairs itemNo with scanCodeNum, both kept as strings so the JSON values are taken as text; a
 * missing key leaves its field null.
 */
package com.zenvarix.ui.scancodeoutput.model.entity;

import java.io.Serializable;

//扫瓶码得到的json格式对象
public class ItemInfo implements Serializable{
    private String itemNo;
    private String scanCodeNum;

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getScanCodeNum() {
        return scanCodeNum;
    }

    public void setScanCodeNum(String scanCodeNum) {
        this.scanCodeNum = scanCodeNum;
    }
}
