// Stand-in for ImageSelector 2.x (com.yuyh.library.imgsel), which no registry serves here. The stand-in picks
// through Android's own picker, so of the settings only multiSelect and maxNum take effect; the look of the
// library's own screen (colours, title, back icon, camera cell, remembered selection) is kept only.
package com.yuyh.library.imgsel.config;

import java.io.Serializable;

public class ISListConfig implements Serializable {

    public final boolean multiSelect;
    public final boolean rememberSelected;
    public final int btnBgColor;
    public final int btnTextColor;
    public final int statusBarColor;
    public final int backResId;
    public final String title;
    public final int titleColor;
    public final int titleBgColor;
    public final int maxNum;
    public final boolean needCamera;

    private ISListConfig(Builder builder) {
        multiSelect = builder.mMultiSelect;
        rememberSelected = builder.mRememberSelected;
        btnBgColor = builder.mBtnBgColor;
        btnTextColor = builder.mBtnTextColor;
        statusBarColor = builder.mStatusBarColor;
        backResId = builder.mBackResId;
        title = builder.mTitle;
        titleColor = builder.mTitleColor;
        titleBgColor = builder.mTitleBgColor;
        maxNum = builder.mMaxNum;
        needCamera = builder.mNeedCamera;
    }

    public static class Builder {
        private boolean mMultiSelect = true;
        private boolean mRememberSelected = true;
        private int mBtnBgColor;
        private int mBtnTextColor;
        private int mStatusBarColor;
        private int mBackResId;
        private String mTitle;
        private int mTitleColor;
        private int mTitleBgColor;
        private int mMaxNum = 9;
        private boolean mNeedCamera = true;

        public Builder multiSelect(boolean multiSelect) {
            mMultiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            mRememberSelected = rememberSelected;
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            mBtnBgColor = btnBgColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            mBtnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            mStatusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            mBackResId = backResId;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            mTitleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            mTitleBgColor = titleBgColor;
            return this;
        }

        public Builder maxNum(int maxNum) {
            mMaxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            mNeedCamera = needCamera;
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
