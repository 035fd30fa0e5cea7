/*
 * Contract that BaseConfigureFragment.initConfig calls: initJson first, then isEffectiveJson.
 */
package com.quavivia.app.ui.configure;

/**
 * description：布局初始化
 */
public interface BaseConfigureViewModel {

    void initJson(BaseConfigureFragment baseConfigureFragment, String json);

    boolean isEffectiveJson();
}
