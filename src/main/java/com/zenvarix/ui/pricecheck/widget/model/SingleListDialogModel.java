/*
 * Plain data holder for a single-choice list dialog widget: display settings, fields naming where
 * options come from and which keys receive the chosen id and title, and an optional inline list of
 * SourceDataBean options, each carrying key, value and checked. All settings are Strings and
 * nothing is parsed or checked here. The option list is stored and returned as the same List
 * object.
 */
package com.zenvarix.ui.pricecheck.widget.model;

import java.util.List;

/**
 * Fields have no initializers, so each getter returns null until set, getSourceData included.
 */
public class SingleListDialogModel {
    private String key;
    private String widget;
    private String title;

    private String fixed;
    private String showDivider;
    private String isShowTitle;

    /**
     * isRequired, isHighlight and isEdit are strings, not booleans, and the consumer decides what
     * they mean.
     */
    private String isRequired;
    private String placeholder;
    private String dialogTitle;
    private String isHighlight;

    private String textColor;
    private String sourceType; //数据类型
    private String sourceAction;
    private String sourceShowTitle; //选项名称
    private String sourceIdTitle; //选项id

    private String isEdit;
    /**
     * sourceFillIdKey and sourceFillTitleKey sit apart from sourceIdTitle and sourceShowTitle;
     * this class keeps all four without relating them.
     */
    private String sourceFillIdKey;

    private String sourceFillTitleKey;
    /**
     * sourceDefCheckKey is stored beside the per-option checked strings in sourceData, and nothing
     * here ties the two together.
     */
    private String sourceDefCheckKey;

    /**
     * Inline options, which may be null or empty; this class does nothing to handle either case.
     */
    private List<SourceDataBean> sourceData;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getWidget() {
        return widget;
    }

    public void setWidget(String widget) {
        this.widget = widget;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFixed() {
        return fixed;
    }

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }

    public String getShowDivider() {
        return showDivider;
    }

    public void setShowDivider(String showDivider) {
        this.showDivider = showDivider;
    }

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getIsHighlight() {
        return isHighlight;
    }

    public void setIsHighlight(String isHighlight) {
        this.isHighlight = isHighlight;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceAction() {
        return sourceAction;
    }

    public void setSourceAction(String sourceAction) {
        this.sourceAction = sourceAction;
    }

    public String getSourceShowTitle() {
        return sourceShowTitle;
    }

    public void setSourceShowTitle(String sourceShowTitle) {
        this.sourceShowTitle = sourceShowTitle;
    }

    public String getSourceIdTitle() {
        return sourceIdTitle;
    }

    public void setSourceIdTitle(String sourceIdTitle) {
        this.sourceIdTitle = sourceIdTitle;
    }

    public String getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public String getSourceFillIdKey() {
        return sourceFillIdKey;
    }

    public void setSourceFillIdKey(String sourceFillIdKey) {
        this.sourceFillIdKey = sourceFillIdKey;
    }

    public String getSourceFillTitleKey() {
        return sourceFillTitleKey;
    }

    public void setSourceFillTitleKey(String sourceFillTitleKey) {
        this.sourceFillTitleKey = sourceFillTitleKey;
    }

    public String getSourceDefCheckKey() {
        return sourceDefCheckKey;
    }

    public void setSourceDefCheckKey(String sourceDefCheckKey) {
        this.sourceDefCheckKey = sourceDefCheckKey;
    }

    public List<SourceDataBean> getSourceData() {
        return sourceData;
    }

    /**
     * Stores the caller's list reference, so later edits to that list are visible through
     * getSourceData.
     */
    public void setSourceData(List<SourceDataBean> sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * One option row. key, value and checked are all strings, so checked is not a boolean and its
     * accepted values are set by whatever fills it.
     */
    public static class SourceDataBean {
        private String key;
        private String value;
        private String checked;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getChecked() {
            return checked;
        }

        public void setChecked(String checked) {
            this.checked = checked;
        }
    }
}
