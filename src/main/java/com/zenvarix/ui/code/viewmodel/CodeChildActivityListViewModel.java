/*
 * Flattens the record lists of a set of child activity entries into one list: callers fill
 * codeActivityChildList first, then call getCodeActivityInfoList.
 */
package com.zenvarix.ui.code.viewmodel;

import com.biz.base.BaseViewModel;
import com.zenvarix.ui.code.entity.CodeActivityChild;
import com.zenvarix.ui.code.entity.CodeActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class CodeChildActivityListViewModel extends BaseViewModel {

    public List<CodeActivityChild> codeActivityChildList = new ArrayList<>();

    public CodeChildActivityListViewModel(Object object) {
        super(object);

    }

    /**
     * Builds a new list on each call, empty when the source is null or empty; entries with a null
     * or empty record are skipped, so children holding [a,b], null and [c] give [a,b,c]. Only the
     * top level is read and nested child lists are not walked.
     */
    public List<CodeActivityInfo> getCodeActivityInfoList() {
        List<CodeActivityInfo> codeActivityInfoList = new ArrayList<>();

        if (codeActivityChildList == null || codeActivityChildList.isEmpty())
            return codeActivityInfoList;

        for (CodeActivityChild codeActivityChild : codeActivityChildList) {
            if (codeActivityChild.record == null || codeActivityChild.record.isEmpty())
                continue;
            codeActivityInfoList.addAll(codeActivityChild.record);
        }
        return codeActivityInfoList;
    }
}
