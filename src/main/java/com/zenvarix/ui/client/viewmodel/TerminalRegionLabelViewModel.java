/*
 * Edits the region labels of one terminal. The terminal code and name come from the hosting
 * activity's intent extras KEY_ID and KEY_VALUE at construction, and the setters can override
 * them. getTagsInfo loads the whole tag library into mAllLabelList, getTerminalTagsInfo loads the
 * terminal's current tags into mSelectedLabelList, and saveTerminalTagsInfo posts
 * mSelectedLabelList back.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.zenvarix.ui.client.model.TerminalRegionLabel;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class TerminalRegionLabelViewModel extends BaseViewModel {
    /**
     * These public lists are refilled in place with clear/addAll and never reassigned, so adapters
     * holding the same references see the new contents.
     */
    public List<TerminalRegionLabel> mAllLabelList = new ArrayList<TerminalRegionLabel>();
    public List<TerminalRegionLabel> mAllCanSelectLabelList = new ArrayList<TerminalRegionLabel>();
    public List<TerminalRegionLabel> mSelectedLabelList = new ArrayList<TerminalRegionLabel>();
    /**
     * The request body from the last save, kept on the view model after the request is sent.
     */
    public Ason mSaveTerminalTagsAson;

    private String mTerminalName;
    private String mTerminalCode;

    public TerminalRegionLabelViewModel(Object target) {
        super(target);
        mTerminalCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mTerminalName = getActivity().getIntent().getStringExtra("KEY_VALUE");
    }
    /**
     * 获取标签库
     */
    public void getTagsInfo(Action1<String> action1){
        submitRequest(ClientModel.getAllRegionTags(), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            // The library is replaced only when the response has data; otherwise the old contents
            // stay and action1 receives null.
            if(ason.getAsonData() != null) {
                mAllLabelList.clear();
                mAllLabelList.addAll(Ason.deserializeList(ason.getArrayData(), TerminalRegionLabel.class));
            }
            Observable.just(ason.getAsonData() != null ? ason.getAsonData().toString() : null).subscribe(action1);
        }, error::onError);
    }
    /**
     * 获取终端标签库数据
     */
    public void getTerminalTagsInfo(Action1<String> action1){
        submitRequest(ClientModel.getTerminalRegionTags(mTerminalCode), ason -> {
            if(!ason.isOk()) throw new HttpErrorException(ason);
            // Same rule as the library load: no data keeps the previous selection and passes null
            // to action1.
            if(ason.getAsonData() != null){
                mSelectedLabelList.clear();
                mSelectedLabelList.addAll(Ason.deserializeList(ason.getArrayData(), TerminalRegionLabel.class));
            }
            Observable.just(ason.getAsonData() != null ? ason.getAsonData().toString() : null).subscribe(action1);
        }, error::onError);
    }

    public void saveTerminalTagsInfo(Action1<String> action1){
        // The selection is serialized with Gson and parsed again as a JSONArray, so it can be
        // wrapped as {"list": [...]}. If parsing fails, the JSONException is only printed: no
        // request is sent and action1 never runs.
        String jsonstr = new Gson().toJson(mSelectedLabelList);
        try {
            JSONArray array = new JSONArray(jsonstr);
            JSONObject json = new JSONObject();
            json.put("list", array);
            mSaveTerminalTagsAson = new Ason(json.toString());

            submitRequest(ClientModel.saveTerminalRegionTags(mSaveTerminalTagsAson), ason -> {
                if(!ason.isOk()) throw new HttpErrorException(ason);
                Observable.just(ason.getAsonData().toString()).subscribe(action1);
            }, error::onError);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTerminalCode(String terminalCode){
        this.mTerminalCode = terminalCode;
    }

    public void setTerminalName(String terminalName) {
        this.mTerminalName = terminalName;
    }

    public String getTerminalName(){
        return this.mTerminalName;
    }

    public String getTerminalCode(){
        return this.mTerminalCode;
    }
}
