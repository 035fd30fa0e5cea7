/*
 * Holds one counterfeit feedback case as plain data, with nested static beans for the incident
 * location and the attached photos. The fields, the nested classes and their names form a tree
 * that a reflective JSON mapper can fill or read: the root holds caseAddr2 and extra, and extra
 * holds casePhotos, which holds fileNames. Every field has a getter and a setter that do no checks
 * or conversion, so any field may be null and keeps whatever was last set.
 */
package com.zenvarix.ui.fightfake.model.entity;

import java.util.List;

public class FightFakeVo {
    /**
     * 案件名称
     */
    private String caseTitle;
    /**
     * 违法人姓名
     */
    private String informantsName;
    /**
     * Stored as free text, with no format check on the number.
     */
    private String initiatorTel;
    /**
     * 运营中心
     */
    private String initiatorDq;
    /**
     * 办事处
     */
    private String initiatorFiliale;
    /**
     * Plain text, set and read only through its accessors.
     */
    private String initiatorName;
    /**
     * 案发地
     */
    private CaseAddr2Bean caseAddr2;
    /**
     * 案发街道地址
     */
    private String caseStreet;
    /**
     * 终端名称
     */
    private String terminalName;
    /**
     * 反馈人是否消费者
     */
    private String initiatorInformantCall;
    /**
     * 备注
     */
    private String caseRemark;
    /**
     * 附件
     */
    private ExtraBean extra;

    /**
     * Kept as a String, so no parsing, time zone handling or ordering happens in this class.
     */
    private String createTimestamp;

    /**
     * These names sit beside initiatorDq and initiatorFiliale, so a code and its display text can
     * be set separately and can disagree if only one is updated.
     */
    private String initiatorDqName;
    private String initiatorFilialeName;
    public String getCaseTitle() {
        return caseTitle;
    }
    public void setCaseTitle(String caseTitle) {
        this.caseTitle = caseTitle;
    }
    public String getInitiatorName() {
        return initiatorName;
    }
    public void setInitiatorName(String initiatorName) {
        this.initiatorName = initiatorName;
    }
    public String getInitiatorTel() {
        return initiatorTel;
    }
    public void setInitiatorTel(String initiatorTel) {
        this.initiatorTel = initiatorTel;
    }
    public String getInformantsName() {
        return informantsName;
    }
    public void setInformantsName(String informantsName) {
        this.informantsName = informantsName;
    }
    public String getInitiatorInformantCall() {
        return initiatorInformantCall;
    }
    public void setInitiatorInformantCall(String initiatorInformantCall) {
        this.initiatorInformantCall = initiatorInformantCall;
    }
    /**
     * Returns the nested bean itself, so changes made through it also change this object.
     */
    public CaseAddr2Bean getCaseAddr2() {
        return caseAddr2;
    }
    public void setCaseAddr2(CaseAddr2Bean caseAddr2) {
        this.caseAddr2 = caseAddr2;
    }
    public String getCaseStreet() {
        return caseStreet;
    }
    public void setCaseStreet(String caseStreet) {
        this.caseStreet = caseStreet;
    }
    public String getTerminalName() {
        return terminalName;
    }
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }
    public String getCaseRemark() {
        return caseRemark;
    }
    public void setCaseRemark(String caseRemark) {
        this.caseRemark = caseRemark;
    }
    public String getInitiatorDq() {
        return initiatorDq;
    }
    public void setInitiatorDq(String initiatorDq) {
        this.initiatorDq = initiatorDq;
    }
    public String getInitiatorDqName() {
        return initiatorDqName;
    }
    public void setInitiatorDqName(String initiatorDqName) {
        this.initiatorDqName = initiatorDqName;
    }
    public String getInitiatorFiliale() {
        return initiatorFiliale;
    }
    public void setInitiatorFiliale(String initiatorFiliale) {
        this.initiatorFiliale = initiatorFiliale;
    }
    public String getInitiatorFilialeName() {
        return initiatorFilialeName;
    }
    public void setInitiatorFilialeName(String initiatorFilialeName) {
        this.initiatorFilialeName = initiatorFilialeName;
    }

    /**
     * Returns the same ExtraBean instance that is stored. Editing its photo list changes this
     * case's attachments.
     */
    public ExtraBean getExtra() {
        return extra;
    }
    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }
    public String getCreateTimestamp() {
        return createTimestamp;
    }
    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * Holds the incident location as three levels: province, city and county. At each level an id
     * is paired with a name, and setting one of them does not fill in the other.
     */
    public static class CaseAddr2Bean {
        /**
         *省份id
         */
        private String caseProvince;
        /**
         * 省份名称
         */
        private String caseProvinceName;
        /**
         * 城市id
         */
        private String caseCity;
        /**
         *城市名称
         */
        private String caseCityName;
        /**
         *县区id
         */
        private String caseCounty;
        /**
         *县区Name
         */
        private String caseCountyName;

        public String getCaseProvince() {
            return caseProvince;
        }
        public void setCaseProvince(String caseProvince) {
            this.caseProvince = caseProvince;
        }
        public String getCaseProvinceName() {
            return caseProvinceName;
        }
        public void setCaseProvinceName(String caseProvinceName) {
            this.caseProvinceName = caseProvinceName;
        }
        public String getCaseCity() {
            return caseCity;
        }
        public void setCaseCity(String caseCity) {
            this.caseCity = caseCity;
        }
        public String getCaseCityName() {
            return caseCityName;
        }
        public void setCaseCityName(String caseCityName) {
            this.caseCityName = caseCityName;
        }
        public String getCaseCounty() {
            return caseCounty;
        }
        public void setCaseCounty(String caseCounty) {
            this.caseCounty = caseCounty;
        }
        public String getCaseCountyName() {
            return caseCountyName;
        }
        public void setCaseCountyName(String caseCountyName) {
            this.caseCountyName = caseCountyName;
        }
    }


    /**
     * Adds one level of nesting, so the photo names are found at extra.casePhotos.fileNames rather
     * than on the root.
     */
    public static class ExtraBean {

        private CasePhotosBean casePhotos;

        public CasePhotosBean getCasePhotos() {
            return casePhotos;
        }

        public void setCasePhotos(CasePhotosBean casePhotos) {
            this.casePhotos = casePhotos;
        }

        /**
         * Wraps the list of attachment file names. Entries are plain strings with no path or
         * format check.
         */
        public static class CasePhotosBean {

            private List<String> fileNames;

            /**
             * Returns the stored list reference, so a caller that adds or removes entries changes
             * this bean.
             */
            public List<String> getFileNames() {
                return fileNames;
            }

            /**
             * Stores the given reference as is. Later changes the caller makes to that list show
             * up here.
             */
            public void setFileNames(List<String> fileNames) {
                this.fileNames = fileNames;
            }
        }
    }
}
