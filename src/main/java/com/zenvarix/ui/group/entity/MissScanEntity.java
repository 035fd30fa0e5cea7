/*
 * Record of an apply entry with its customer, creator, numeric status and scanned box items;
 * getStatusStr turns the status into an HTML-colored label.
 */
package com.zenvarix.ui.group.entity;

import java.util.List;

public class MissScanEntity {

    public String applyCode;
    public String createName;
    public String customerCode;
    public String customerName;
    public int actStatus;
    public List<VosBean> vos;

    /**
     * Only status 10 and status 15 produce a font snippet. Any other value returns an empty
     * string, so HTML rendering of it shows nothing.
     */
    public String getStatusStr() {
        String statusStr = "";
        switch (actStatus) {
            case 10:
                statusStr = "<font color=\"#349FEF\">审批中</font>";
                break;
            case 15:
                statusStr = "<font color=\"#03CEA1\">审批通过</font>";
                break;
        }
        return statusStr;

    }

    public static class VosBean {

        public String productCode;
        public String productName;
        public String boxCode;
        public int status;
        /**
         * Only status 1 maps to the pass text; every other value, including 0, maps to the fail
         * text.
         */
        public String statusStr() {
            if (status == 1) {
                return "通过";
            } else {
                return "不通过";
            }
        };
    }
}
