/*
 * Holds the counts from a code submission and a list of per-item detail records. The detail record
 * mirrors the one in ScanCodeTotalEntity without its storageAmount field. It joins its
 * storage-type names as plain text separated by <br/> tags, with no per-code colouring, and
 * reports whether storage equals 3.
 */
package com.zenvarix.ui.scancode.model;

import android.text.TextUtils;

import java.util.List;

public class SubmitCodeEntity {

    /**
     * These counts default to 0 when never set, and nothing here checks how they relate to one
     * another, for instance whether legalNum and exceptionNum add up to totalNum.
     */
    private int totalNum;
    private int legalNum;
    private int exceptionNum;
    private int rightsNum;
    /**
     * Stays null until setDetailVos is called; the getter hands back the stored list itself rather
     * than a copy.
     */
    private List<DetailVosBean> detailVos;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getLegalNum() {
        return legalNum;
    }

    public void setLegalNum(int legalNum) {
        this.legalNum = legalNum;
    }

    public int getExceptionNum() {
        return exceptionNum;
    }

    public void setExceptionNum(int exceptionNum) {
        this.exceptionNum = exceptionNum;
    }

    public int getRightsNum() {
        return rightsNum;
    }

    public void setRightsNum(int rightsNum) {
        this.rightsNum = rightsNum;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
    }

    /**
     * A separate type from ScanCodeTotalEntity.DetailVosBean despite the same simple name, so code
     * that uses both must refer to each through its outer class.
     */
    public static class DetailVosBean {

        private String fullName;
        private int storage;
        private String storageType;
        private String productName;
        private String productNum;
        private String integral;
        private String keyManFullName;
        private String keyManMobile;
        private String viewLeaderMobile;
        private String viewLeader;
        private String linkDreamValue;
        private String leaderDreamValue;
        private String scanDateStr;
        /**
         * Source list for getInpuType, which requires it to be non-null; only each entry's name is
         * used there, never its code.
         */
        private List<CodeValueBean> storageTypeShowValue;
        private String productCode;
        private String groupCode;

        private String foundation;
        private List<CodeValueBean> rightsShowValue;
        private String productDealerName;
        private String productDealer;





        /**
         * Concatenates the names in list order with "<br/>" between them, so names A and B give
         * A<br/>B. An empty list yields "", and a null list makes the for-each throw
         * NullPointerException. Unlike the summary's version, the codes are not parsed, so
         * non-numeric codes are harmless here.
         */
        public String getInpuType() {
            String value = "";
            for (CodeValueBean bean : storageTypeShowValue) {
                // The separator depends on whether the accumulated text is still empty. An empty
                // first name therefore leaves the second name unseparated, and a null name is
                // appended as the four letters null by Java string concatenation.
                if (TextUtils.isEmpty(value)) {
                    // Reading the private name field directly compiles because an enclosing class
                    // may access the private members of its nested classes.
                    value += bean.name;
                } else {
                    value += "<br/>" + bean.name;
                }

            }
            return value;
        }

        /**
         * Returns a Boolean that is never null: true only when storage is exactly 3, so storage 1
         * or the default 0 gives false.
         */
        public Boolean getStorageBle() {
            return storage == 3 ? true : false;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductNum() {
            return productNum;
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }


        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getScanDateStr() {
            return scanDateStr;
        }

        public void setScanDateStr(String scanDateStr) {
            this.scanDateStr = scanDateStr;
        }

        public String getBoxCode() {
            return boxCode;
        }

        public void setBoxCode(String boxCode) {
            this.boxCode = boxCode;
        }

        /**
         * Declared after its accessors; Java lets methods refer to a field before its textual
         * declaration, so the order has no effect.
         */
        private String boxCode;

        public String getStorageType() {
            return storageType;
        }

        public void setStorageType(String storageType) {
            this.storageType = storageType;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public int getStorage() {
            return storage;
        }

        public void setStorage(int storage) {
            this.storage = storage;
        }


        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getProductDealer() {
            return productDealer;
        }

        public void setProductDealer(String productDealer) {
            this.productDealer = productDealer;
        }



        public String getProductDealerName() {
            return productDealerName;
        }

        public void setProductDealerName(String productDealerName) {
            this.productDealerName = productDealerName;
        }


        public String getKeyManFullName() {
            return keyManFullName;
        }

        public void setKeyManFullName(String keyManFullName) {
            this.keyManFullName = keyManFullName;
        }

        public String getKeyManMobile() {
            return keyManMobile;
        }

        public void setKeyManMobile(String keyManMobile) {
            this.keyManMobile = keyManMobile;
        }

        public String getViewLeaderMobile() {
            return viewLeaderMobile;
        }

        public void setViewLeaderMobile(String viewLeaderMobile) {
            this.viewLeaderMobile = viewLeaderMobile;
        }

        public String getViewLeader() {
            return viewLeader;
        }

        public void setViewLeader(String viewLeader) {
            this.viewLeader = viewLeader;
        }

        public String getLinkDreamValue() {
            return linkDreamValue;
        }

        public void setLinkDreamValue(String linkDreamValue) {
            this.linkDreamValue = linkDreamValue;
        }

        public String getLeaderDreamValue() {
            return leaderDreamValue;
        }

        public void setLeaderDreamValue(String leaderDreamValue) {
            this.leaderDreamValue = leaderDreamValue;
        }


        public String getFoundation() {
            return foundation;
        }

        public void setFoundation(String foundation) {
            this.foundation = foundation;
        }

        public List<CodeValueBean> getStorageTypeShowValue() {
            return storageTypeShowValue;
        }

        public void setStorageTypeShowValue(List<CodeValueBean> storageTypeShowValue) {
            this.storageTypeShowValue = storageTypeShowValue;
        }

        public List<CodeValueBean> getRightsShowValue() {
            return rightsShowValue;
        }

        public void setRightsShowValue(List<CodeValueBean> rightsShowValue) {
            this.rightsShowValue = rightsShowValue;
        }

        /**
         * As a non-static inner class, each instance belongs to an enclosing DetailVosBean. Only
         * getters exist and nothing in this class assigns code or name, so both stay null unless
         * set from outside.
         */
        public class CodeValueBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
