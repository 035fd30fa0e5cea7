/*
 * Groups the child activity tree that arrives through the launching intent by snTypeName. The
 * CodeActivityData is read from the intent when the view model is built, and getCodeTypeMap
 * rebuilds the shared map from it through the recursive getChildActivity.
 */
package com.zenvarix.ui.code.viewmodel;

import com.biz.base.BaseViewModel;
import com.zenvarix.ui.code.entity.CodeActivityChild;
import com.zenvarix.ui.code.entity.CodeActivityData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeChildActivityViewModel extends BaseViewModel {

    public Map<String, ArrayList<CodeActivityChild>> childCodeActivityMap = new HashMap<>();
    /**
     * Field initialisers run after super(object) returns, so getActivity must already work then;
     * if the KEY_INFO extra is absent this stays null and the map stays empty.
     */
    public CodeActivityData codeActivityData = getActivity().getIntent().getParcelableExtra("KEY_INFO");


    public CodeChildActivityViewModel(Object object) {
        super(object);

    }

    public Map<String, ArrayList<CodeActivityChild>> getCodeTypeMap() {
        childCodeActivityMap.clear();
        if(codeActivityData != null && codeActivityData.child != null && !codeActivityData.child.isEmpty()){
            getChildActivity(codeActivityData.child);
        }
        return childCodeActivityMap;
    }

    /**
     * Depth-first walk: an entry with a non-empty record is appended to the list for its
     * snTypeName in visit order, and every entry's child list is walked whether or not the entry
     * was added. A parent of type A with one child of type A gives A → [parent, child].
     */
    public void getChildActivity(List<CodeActivityChild> childList) {

        if (childList == null || childList.isEmpty()) return;

        for (CodeActivityChild code : childList) {

            if (code.record != null && !code.record.isEmpty()) {
                if (!childCodeActivityMap.containsKey(code.snTypeName)) {
                    ArrayList<CodeActivityChild> childCodeList = new ArrayList<>();
                    childCodeList.add(code);
                    childCodeActivityMap.put(code.snTypeName, childCodeList);

                } else {

                    ArrayList<CodeActivityChild> childCodeList = childCodeActivityMap.get(code.snTypeName);
                    childCodeList.add(code);
                }
            }

            getChildActivity(code.child);

        }

    }
}
