/*
 * Contract through which BaseConfigureActivity hands raw config JSON to its view model and then
 * asks whether it is valid.
 */
package com.quavivia.app.ui;

public interface BaseConfigureActivityViewModel {

    void initJson(BaseConfigureActivity activity, String rawData);

    boolean isEffectiveJson();
}
