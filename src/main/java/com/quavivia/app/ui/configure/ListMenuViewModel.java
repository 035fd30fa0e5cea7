/*
 * Turns a menu page's JSON configuration into a data manager and a list of child records for
 * ListMenuFragment. initJson builds the SFAConfigureDataManager, reads transmitted data, sets the
 * title and action button unless the page is a tab, and copies each "childItem" element; key
 * lookups then go through that manager.
 */
package com.quavivia.app.ui.configure;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.util.Lists;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.List;

public class ListMenuViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel{

    private boolean isEffectiveJson = false;// json 是否有效的
    private SFAConfigureDataManager sfaConfigureDataManager;// 页面数据管理类

    private List<Ason> item;

    public ListMenuViewModel(Object object) {
        super(object);
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public void initJson(BaseConfigureFragment fragment, String json) {
        try {
            Ason ason = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.init(ason);
            if (!fragment.isTab()) {
                sfaConfigureDataManager.setFragmentTitle(ason);
                sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);
            }
            AsonArray childArray = ason.getJsonArray("childItem");
            // With no or an empty "childItem" array, item stays null, so getItem can return null
            // even when the JSON is valid.
            if (null != childArray && childArray.size() > 0) {
                item = Lists.newArrayList();
                for (int childIndex = 0; childIndex < childArray.size(); childIndex++) {
                    Ason child = (Ason) childArray.get(childIndex);
                    item.add(child);
                }
            }

            // Reached only if nothing above threw; any exception leaves the flag false and the
            // fields as far as they got.
            isEffectiveJson = true;
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    public List<Ason> getItem() {
        return item;
    }

    public SFAConfigureDataManager getSfaConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    /**
     * These lookups need initJson to have created the manager first.
     */
    @Override
    public Object getValue(String key) {
        return sfaConfigureDataManager.getValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getAsonArray(key);
    }
}
