/*
 * Fetches the activity data for the code passed in the launching intent, then groups its child
 * tree by type name. requestCodeActivityList must finish first, because getCodeTypeMap reads the
 * codeActivityData it stores; before that the map comes back empty.
 */
package com.zenvarix.ui.code.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.zenvarix.ui.code.entity.CodeActivityChild;
import com.zenvarix.ui.code.entity.CodeActivityData;
import com.zenvarix.ui.code.model.CodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action2;

public class CodeInfoViewModel extends BaseViewModel {

    public CodeActivityData codeActivityData;
    public Map<String, ArrayList<CodeActivityChild>> codeTypMap = new HashMap<>();

    /**
     * Read from the KEY_VALUE intent extra during field initialisation, after the base constructor
     * has run.
     */
    public String code = getActivity().getIntent().getStringExtra("KEY_VALUE");

    public CodeInfoViewModel(Object object) {
        super(object);

    }

    /**
     * 获取码查询信息
     *
     */
    public void requestCodeActivityList(Action2<Boolean, CodeActivityData> callback) {

        submitRequest(
                CodeModel.getCodeActivityList(code),
                responseAson -> {
                    // On a failed response the callback is told false first, and only then is the
                    // HttpErrorException thrown from the success handler.
                    if (!responseAson.isOk()) {
                        callback.call(false, null);
                        throw new HttpErrorException(responseAson);
                    }
                    // The stored object is the same one passed to the callback and later read by
                    // getCodeTypeMap.
                    codeActivityData = Ason.deserialize(responseAson.getData(),CodeActivityData.class);
                    callback.call(true, codeActivityData);
                },
                throwable -> {
                    error.onNext(getError(throwable));
                }
        );

    }

    /**
     * Clears and refills the same map on every call, so a map reference from an earlier call
     * changes when this runs again.
     */
    public Map<String, ArrayList<CodeActivityChild>> getCodeTypeMap() {
        codeTypMap.clear();
        if(codeActivityData != null && codeActivityData.child != null && !codeActivityData.child.isEmpty()){
            getChildActivity(codeActivityData.child);
        }
        return codeTypMap;
    }

    /**
     * Same depth-first grouping as in CodeChildActivityViewModel: only entries with records are
     * added, but the children of every entry are walked.
     */
    public void getChildActivity(List<CodeActivityChild> childList){

        if(childList == null || childList.isEmpty())return;

        for (CodeActivityChild code : childList){

            if(code.record != null && !code.record.isEmpty()){
                if(!codeTypMap.containsKey(code.snTypeName)){
                    ArrayList<CodeActivityChild> childCodeList = new ArrayList<>();
                    childCodeList.add(code);
                    codeTypMap.put(code.snTypeName, childCodeList);

                }else{

                    ArrayList<CodeActivityChild> childCodeList = codeTypMap.get(code.snTypeName);
                    childCodeList.add(code);
                }
            }

            getChildActivity(code.child);

        }

    }
}
