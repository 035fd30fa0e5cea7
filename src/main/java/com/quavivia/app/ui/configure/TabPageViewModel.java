/*
 * Parses a tab-page configuration: for each entry of childItem it records the title and builds an
 * SFAActionEntity stamped with the manager's visit id and name. Titles and entities go into two
 * lists kept at matching positions for TabPageFragment. The getValue family delegates to the
 * manager's getValue, getAson and getAsonArray.
 */
package com.quavivia.app.ui.configure;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.Lists;
import com.quavivia.app.util.SFAConfigureDataManager;

import java.util.List;

public class TabPageViewModel extends BaseSubmitViewModel implements BaseConfigureViewModel {

    private boolean isEffectiveJson = false;
    private SFAConfigureDataManager sfaConfigureDataManager;

    private List<String> titles;
    private List<SFAActionEntity> item;

    /**
     * Lists start empty so the getters return usable lists even when initJson fails or finds no
     * children.
     */
    public TabPageViewModel(Object from) {
        super(from);
        titles = Lists.newArrayList();
        item = Lists.newArrayList();
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public void initJson(BaseConfigureFragment fragment, String json) {
        try {
            Ason jsonObject = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(fragment);
            sfaConfigureDataManager.init(jsonObject);
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.setFragmentTitle(jsonObject);
            sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);

            AsonArray childItem = jsonObject.getJsonArray("childItem");
            // An absent or empty childItem keeps the current lists; otherwise both are replaced,
            // so a second initJson does not append to the first.
            if (childItem != null && childItem.size() > 0) {
                titles = Lists.newArrayList();
                item = Lists.newArrayList();
                for (int i = 0; i < childItem.size(); i++) {
                    // A non-object element makes this cast throw; the silent catch then leaves
                    // isEffectiveJson false and the lists partly filled.
                    Ason tabItem = (Ason) childItem.get(i);
                    String title = tabItem.get("title", "");
                    SFAActionEntity actionEntity = new SFAActionEntity(tabItem);
                    actionEntity.visitId = sfaConfigureDataManager.visitId;
                    actionEntity.visitName = sfaConfigureDataManager.visitName;
                    titles.add(title);
                    item.add(actionEntity);
                }
            }
            // Reached only after every child has been added.
            isEffectiveJson = true;
        } catch (Exception e) {
        }
    }
    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    public List<SFAActionEntity> getItem() {
        // Falls back to a new empty list if item is null.
        return item == null ? Lists.newArrayList() : item;
    }

    public List<String> getTitles() {
        return titles == null ? Lists.newArrayList() : titles;
    }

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
