/*
 * Holds a scan-code summary: integer tallies, string totals, lists of code/name pairs for dealers,
 * products, groups and scan info, and a list of per-item detail records. Apart from plain
 * accessors, all of the logic lives in DetailVosBean. It turns its storageTypeShowValue list into
 * an HTML string, colouring each entry by its numeric code and joining the entries with a break
 * tag. It also reports whether storage equals 3. The nested code/name beans share one shape, and
 * ScanInfoBean alone takes both values in its constructor.
 */
package com.zenvarix.ui.scancode.model;

import android.text.TextUtils;

import java.util.List;

public class ScanCodeTotalEntity {

    private int totalQuota;
    private int scanNum;
    private int totalNum;
    private int legalNum;
    private int exceptionNum;
    private int rightsNum;
    /**
     * These totals are kept as strings and returned exactly as stored; nothing here parses them or
     * checks that they are numeric.
     */
    private String countIntegral;
    private String countFoundationValue;
    private String defaultGroupName;
    private String countLinkDreamValue;
    private String countLeaderDreamValue;
    /**
     * The list fields stay null until a setter assigns them. Each getter returns the stored
     * reference itself, so changes a caller makes to the returned list show up in this entity.
     */
    private List<DealerSearchBean> dealerSearch;
    private List<ProductSearchBean> productSearch;
    private List<GroupSearchBean> groupSearch;
    private List<ScanInfoBean> scanInfo;
    private List<DetailVosBean> detailVos;

    public List<DealerSearchBean> getDealerSearch() {
        return dealerSearch;
    }

    public void setDealerSearch(List<DealerSearchBean> dealerSearch) {
        this.dealerSearch = dealerSearch;
    }

    public List<ProductSearchBean> getProductSearch() {
        return productSearch;
    }

    public void setProductSearch(List<ProductSearchBean> productSearch) {
        this.productSearch = productSearch;
    }

    public List<ScanInfoBean> getScanInfo() {
        return scanInfo;
    }

    public List<GroupSearchBean> getGroupSearch() {
        return groupSearch;
    }

    public void setGroupSearch(List<GroupSearchBean> groupSearch) {
        this.groupSearch = groupSearch;
    }

    public void setScanInfo(List<ScanInfoBean> scanInfo) {
        this.scanInfo = scanInfo;
    }

    public int getTotalQuota() {
        return totalQuota;
    }

    public void setTotalQuota(int totalQuota) {
        this.totalQuota = totalQuota;
    }

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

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

    public String getDefaultGroupName() {
        return defaultGroupName;
    }

    public String getCountIntegral() {
        return countIntegral;
    }

    public void setCountIntegral(String countIntegral) {
        this.countIntegral = countIntegral;
    }

    public String getCountLinkDreamValue() {
        return countLinkDreamValue;
    }

    public void setCountLinkDreamValue(String countLinkDreamValue) {
        this.countLinkDreamValue = countLinkDreamValue;
    }

    public String getCountLeaderDreamValue() {
        return countLeaderDreamValue;
    }

    public void setCountLeaderDreamValue(String countLeaderDreamValue) {
        this.countLeaderDreamValue = countLeaderDreamValue;
    }

    public void setDefaultGroupName(String defaultGroupName) {
        this.defaultGroupName = defaultGroupName;
    }

    public String getCountFoundationValue() {
        return countFoundationValue;
    }

    public void setCountFoundationValue(String countFoundationValue) {
        this.countFoundationValue = countFoundationValue;
    }

    public List<DetailVosBean> getDetailVos() {
        return detailVos;
    }

    public void setDetailVos(List<DetailVosBean> detailVos) {
        this.detailVos = detailVos;
    }

    /**
     * DealerSearchBean, ProductSearchBean and GroupSearchBean are identical code/name pairs with
     * no declared constructor, so each has the implicit no-argument one and starts with both
     * fields null.
     */
    public static class DealerSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ProductSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class GroupSearchBean {

        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Declaring this two-argument constructor removes the implicit no-argument one, so any code
     * that creates a ScanInfoBean must supply both code and name.
     */
    public static class ScanInfoBean {

        private String code;
        private String name;

        public ScanInfoBean(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Per-item detail record; besides plain accessors it derives an HTML storage-type label from
     * storageTypeShowValue and a boolean from storage.
     */
    public static class DetailVosBean {

        private List<CodeValueBean> rightsShowValue;
        private String fullName;
        /**
         * A plain int that defaults to 0 when never set; getStorageBle compares it with 3.
         */
        private int storage;
        private String productCode;
        private String storageType;
        private String groupCode;
        private String productDealerName;
        private String productDealer;
        private String integral;
        /**
         * Source list for getInpuType, which requires it to be non-null; its order decides the
         * order of entries in the built label.
         */
        private List<CodeValueBean> storageTypeShowValue;
        private String keyManFullName;
        private String keyManMobile;
        private String viewLeaderMobile;
        private String viewLeader;
        private String linkDreamValue;
        private String leaderDreamValue;
        private String productName;
        private String productNum;
        private String storageAmount;
        private String scanDateStr;
        private String foundation;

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

        public String getProductDealer() {
            return productDealer;
        }

        public void setProductDealer(String productDealer) {
            this.productDealer = productDealer;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public void setGroupCode(String groupCode) {
            this.groupCode = groupCode;
        }

        public String getKeyManMobile() {
            return keyManMobile;
        }

        public void setKeyManMobile(String keyManMobile) {
            this.keyManMobile = keyManMobile;
        }

        public String getViewLeader() {
            return viewLeader;
        }

        public void setViewLeader(String viewLeader) {
            this.viewLeader = viewLeader;
        }

        public String getViewLeaderMobile() {
            return viewLeaderMobile;
        }

        public void setViewLeaderMobile(String viewLeaderMobile) {
            this.viewLeaderMobile = viewLeaderMobile;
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


        /**
         * Walks storageTypeShowValue in list order, renders each entry through getInputTypeHtml
         * and joins the pieces with "</br>". For codes "0" and "3" with names A and B it returns
         * <font color="#33b5e5">A</font></br><font color="#009900">B</font>. An empty list yields
         * "", while a null list makes the for-each throw NullPointerException.
         */
        public String getInpuType() {
            String value = "";
            for (CodeValueBean bean : storageTypeShowValue) {
                // The separator depends on whether the accumulated text is still empty, not on the
                // loop index. If the first entry renders as an empty string (an unknown code with
                // an empty name), the next entry is appended with no leading separator.
                if (TextUtils.isEmpty(value)) {
                    value += getInputTypeHtml(bean);
                } else {
                    value += "</br>" + getInputTypeHtml(bean);
                }

            }
            return value;
        }

        /**
         * Each bean's code must be a decimal integer string, because Integer.parseInt throws
         * NumberFormatException on null or non-numeric text. Codes 0 to 3 wrap the name in a font
         * tag with a fixed colour, and any other integer returns the name unchanged.
         */
        private String getInputTypeHtml(CodeValueBean bean) {
            String value = "";
            int storageType = Integer.parseInt(bean.getCode());
            switch (storageType) {
                case 0:
                    value = "<font color=\"#33b5e5\">" + bean.getName() + "</font>";
                    break;
                case 1:
                    value = "<font color=\"#E5C25F\">" + bean.getName() + "</font>";
                    break;
                case 2:
                    value = "<font color=\"#0066CC\">" + bean.getName() + "</font>";
                    break;
                case 3:
                    value = "<font color=\"#009900\">" + bean.getName() + "</font>";
                    break;
                // For example, code "7" with name C returns just C, with no tag around it.
                default:
                    value = bean.getName();
                    break;
            }
            return value;
        }

        /**
         * Boxes the comparison into a Boolean that is never null: true only when storage is
         * exactly 3, so storage 2 or the default 0 gives false.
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

        public String getStorageAmount() {
            return storageAmount;
        }

        public void setStorageAmount(String storageAmount) {
            this.storageAmount = storageAmount;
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

        /**
         * boxCode is declared below these accessors; Java lets methods use a field before its
         * textual declaration, so the order has no effect.
         */
        public String getBoxCode() {
            return boxCode;
        }

        public void setBoxCode(String boxCode) {
            this.boxCode = boxCode;
        }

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
         * Being a non-static inner class, each instance is tied to an enclosing DetailVosBean. It
         * exposes only getters, and nothing in this class assigns code or name, so they stay null
         * unless set from outside.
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
