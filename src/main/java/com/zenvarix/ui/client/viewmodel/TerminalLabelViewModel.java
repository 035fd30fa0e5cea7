/*
 * Loads every available tag and one terminal's chosen tags, and saves the chosen ones. getTagsInfo
 * groups each Label by its small level code into mLabMap. getTerminalTagsInfo refills
 * mSelectedLabelList. The screen edits mSelectedLabelList, and saveTerminalTagsInfo then posts it
 * wrapped as a "list" field. The terminal code and name are both sent by getTerminalTagsInfo, so
 * set them first.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.GsonUtil;
import com.biz.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.zenvarix.ui.client.model.Label;
import com.zenvarix.ui.client.model.TerminalLabel;
import com.zenvarix.ui.model.ClientModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class TerminalLabelViewModel extends BaseViewModel {
    private String mTerminalCode;
    private String mTerminalName;
    /**
     * Maps each small level code to its labels in server order; rebuilt by each ok getTagsInfo.
     */
    public Map<String, List<Label>> mLabMap = new HashMap<>();
    public List<TerminalLabel> mSelectedLabelList = new ArrayList<>();

    /**
     * Holds the body of the last save request that was sent.
     */
    public Ason mSaveTerminalTagsAson;
    public void setTerminalCode(String mTerminalCode) {
        this.mTerminalCode = mTerminalCode;
    }

    public void setTerminalName(String mTerminalName) {
        this.mTerminalName = mTerminalName;
    }

    public String getTerminalName() {
        return mTerminalName;
    }

    public String getTerminalCode() {
        return mTerminalCode;
    }

    public TerminalLabelViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
    }

    public void  getTagsInfo(Action1<String> action){
        submitRequest(ClientModel.getAllTags(),
                (ason)->{
                    if(ason.isOk()){
                        if(ason.getAsonData()!=null){
                            try {
                                // The map is cleared before parsing, so a JSONException part way
                                // through leaves only the groups parsed before it.
                                mLabMap.clear();
                                JSONArray ja = new JSONArray(ason.getAsonData().toString());
                                for (int i = 0; i < ja.length(); i++) {
                                    String tagStr = ja.get(i).toString();
                                    // Null labels are skipped. For labels A (code x), B (code y)
                                    // and C (code x), the map ends as x to [A, C] and y to [B].
                                    Label  obj = GsonUtil.fromJson(tagStr, new TypeToken<Label>() {}.getType());
                                    if (obj != null) {
                                        if (!mLabMap.containsKey(obj.getSmallLevelCode())) {
                                            List<Label> labList = new ArrayList<>();
                                            labList.add(obj);
                                            mLabMap.put(obj.getSmallLevelCode(), labList);
                                        } else {
                                            List<Label> labList = mLabMap.get(obj.getSmallLevelCode());
                                            labList.add(obj);
                                            mLabMap.put(obj.getSmallLevelCode(), labList);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The caller receives the raw data as a JSON string, or null when there is
                        // no data; a parse error only prints a stack trace, and the action is
                        // still called.
                        Observable.just(ason.getAsonData() != null ? ason.getAsonData().toString() : null).subscribe(action);
                    }else{
                        throw new HttpErrorException(ason);
                    }
                }, error::onError);
    }

    public void getTerminalTagsInfo(Action1<String> action){
        submitRequest(ClientModel.getTerminalTags(mTerminalCode, mTerminalName),
                (ason)->{
                    if(ason.isOk()){
                        if(ason.getAsonData()!=null){
                            try {
                                // Replaces the current selection with the server's; unlike
                                // getTagsInfo, parsed items are added without a null check.
                                mSelectedLabelList.clear();
                                JSONArray ja = new JSONArray(ason.getAsonData().toString());
                                for (int i = 0; i < ja.length(); i++) {
                                    String tagStr = ja.get(i).toString();
                                    TerminalLabel  obj = GsonUtil.fromJson(tagStr, new TypeToken<TerminalLabel>() {}.getType());
                                    mSelectedLabelList.add(obj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Observable.just(ason.getAsonData() != null ? ason.getAsonData().toString() : null).subscribe(action);
                    }else{
                        throw new HttpErrorException(ason);
                    }
                }, error::onError);
    }

    public void saveTerminalTagsInfo(Action1<String> action){
        // An empty selection shows a toast and sends no request.
        if(mSelectedLabelList.size() > 0) {
            Gson gson = new Gson();
            // The selection is serialized with Gson and parsed back with org.json so it can be
            // nested under the "list" key.
            String jsonStr = gson.toJson(mSelectedLabelList);

            try {
                JSONArray ja = new JSONArray(jsonStr);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("list", ja);

                mSaveTerminalTagsAson = new Ason(jsonObject.toString());
                submitRequest(ClientModel.saveTerminalTags(mSaveTerminalTagsAson),
                        (ason)->{
                            if(ason.isOk()){
                                Observable.just(ason.getAsonData().toString()).subscribe(action);
                            }else{
                                throw new HttpErrorException(ason);
                            }
                        }, error::onError);
            } catch (JSONException e) {
                // A JSON failure sends no request, calls no action and shows no toast.
                e.printStackTrace();
            }
        }else{
            ToastUtils.showShort(getActivity(), getString(R.string.text_please_select_one));
        }
    }
}
