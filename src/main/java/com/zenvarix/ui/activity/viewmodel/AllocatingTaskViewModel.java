/*
 * Drives a screen that lists positions for one form and either assigns the task to the selected
 * positions or cancels existing assignments, as chosen by the intent's KEY_BOOLEAN flag. The
 * constructor takes formNo from the KEY_INFO JSON, falling back to KEY_ID, and loads the search
 * field labels from resources. The BySearch methods clear lastFlag and fetch a first list, while
 * the More methods send the stored lastFlag together with the search terms that searchPosition
 * stored. The submit methods read the adapter's selection, so setAdapter must be called first.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.AllocatingTaskListAdapter;
import com.zenvarix.ui.model.TaskOperationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AllocatingTaskViewModel extends BaseViewModel {


    public static final String KEY_POSITION_CODE = "distributionPosCode";
    public static final String KEY_POSITION_DISTRIBUTION_FULL_NAME = "distributionFullName";
    public static final String KEY_POSITION_DISTRIBUTION_POSITION_NAME = "distributionPosName";
    private String formNo;
    /**
     * Set to null by each BySearch call, refilled from every response, and sent by the More calls.
     */
    private String lastFlag;
    /**
     * fullName and distributionPosName hold the last terms chosen by searchPosition; only the More
     * calls read these fields, while the BySearch calls take their terms as arguments.
     */
    private String fullName;
    private String distributionPosName;
    private Boolean isAllocating;
    private Ason info;
    /**
     * Labels from R.array.array_allocating_search_title; searchPosition treats index 0 as a name
     * search and index 1 as a position search.
     */
    private String[] filter;
    private AllocatingTaskListAdapter adapter;

    public AllocatingTaskViewModel(Object object) {
        super(object);
        String infoString = getActivity().getIntent().getStringExtra("KEY_INFO");
        isAllocating = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        // Without KEY_INFO, both info and formNo stay null. The KEY_ID fallback applies only when
        // KEY_INFO is present but its formNo is empty.
        if (infoString != null) {
            info = new Ason(infoString);
            formNo = info.getString("formNo");
            if (TextUtils.isEmpty(formNo)) {
                formNo = getActivity().getIntent().getStringExtra("KEY_ID");
            }
        }
        filter = getActivity().getResources().getStringArray(R.array.array_allocating_search_title);
    }

    public void getCanDistributionUsers(Action1<List<Ason>> action1) {
        getCanDistributionUsersBySearch(null, null, action1);
    }

    public void getCanDistributionUsersBySearch(String keyWord, String keyWordName, Action1<List<Ason>> action1) {
        // Cleared before the request, so a More call made afterwards never sends the previous
        // search's value, even if this request fails.
        lastFlag = null;
        submitRequestThrowError(TaskOperationModel.getCanDistributionPosition(formNo, keyWord, keyWordName, null)
                .map(response -> {
                    if (!response.isOk()) {
                        throw new HttpErrorException(response);
                    }
                    // If "list" is missing, parseList throws on the null array and the catch
                    // returns an empty list, while lastFlag keeps the value read just before. Only
                    // a non-OK status becomes an error.
                    try {
                        lastFlag = response.getData().getString("lastFlag");
                        AsonArray array = response.getData().getJsonArray("list");
                        return parseList(array);
                    } catch (Exception e) {
                        return new ArrayList<>();
                    }
                }), action1);

    }

    /**
     * Sends the stored search fields and lastFlag. A non-empty page gives true and then the items;
     * an empty or missing list gives only false.
     */
    public void getCanDistributionUsersMore(Action1<Boolean> action1, Action1<List<Ason>> action2) {
        submitRequest(TaskOperationModel.getCanDistributionPosition(formNo, distributionPosName, fullName, lastFlag), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            this.lastFlag = ason.getData().getString("lastFlag");
            if ((ason.getData().getJsonArray("list") != null) && (ason.getData().getJsonArray("list").size() > 0)) {
                Observable.just(true).subscribe(action1);
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action2);
            } else {
                Observable.just(false).subscribe(action1);
            }
        }, e -> super.error.onNext(getError(e)));
    }

    public void getAlreadyDistributionUsers(Action1<List<Ason>> action1) {
        getAlreadyDistributionUsersBySearch(null, null, action1);
    }

    /**
     * Resets lastFlag, then reads lastFlag and the list from the first-page response.
     */
    public void getAlreadyDistributionUsersBySearch(String distributionPosName, String fullName, Action1<List<Ason>> action1) {
        lastFlag = null;
        // distributionPosName and fullName here are parameters that shadow the fields and are not
        // stored, so later More calls use whatever searchPosition last saved.
        submitRequestThrowError(TaskOperationModel.getAlreadyDistributionPosition(formNo, distributionPosName, fullName, null)
                .map(response -> {
                    if (!response.isOk()) {
                        throw new HttpErrorException(response);
                    }
                    try {
                        lastFlag = response.getData().getString("lastFlag");
                        AsonArray array = response.getData().getJsonArray("list");
                        return parseList(array);
                    } catch (Exception e) {
                        return new ArrayList<>();
                    }
                }), action1);
    }

    public void getAlreadyDistributionUsersMore(Action1<Boolean> action1, Action1<List<Ason>> action2) {
        submitRequest(TaskOperationModel.getAlreadyDistributionPosition(formNo, distributionPosName, fullName, lastFlag), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            this.lastFlag = ason.getData().getString("lastFlag");
            if ((ason.getData().getJsonArray("list") != null) && (ason.getData().getJsonArray("list").size() > 0)) {
                Observable.just(true).subscribe(action1);
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action2);
            } else {
                Observable.just(false).subscribe(action1);
            }
        }, e -> super.error.onNext(getError(e)));
    }

    public void questCanDistributionPosition(Action1<Boolean> action1) {
        // getDistributionPositionList runs twice, once for the emptiness check and once for the
        // payload, and each run re-stamps the selected items with a new createDate. action1
        // receives true only on an OK status.
        if (getDistributionPositionList().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }
        submitRequestThrowError(TaskOperationModel.questCanDistributionPosition(formNo, getDistributionPositionList()).map(response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            return true;
        }), action1);
    }

    public void questCancelDistributionPosition(Action1<Boolean> action1) {
        // Sends only the position codes of the selected rows; an empty selection shows the hint
        // and sends nothing.
        if (adapter.getSelectItemsPositionCode().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }
        submitRequestThrowError(TaskOperationModel.questCancelDistributionPosition(formNo, adapter.getSelectItemsPositionCode()).map(response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            return true;
        }), action1);
    }

    public boolean isAllocatingTask() {
        return isAllocating;
    }

    public void setAdapter(AllocatingTaskListAdapter adapter) {
        this.adapter = adapter;
    }

    public String[] getFilter() {
        return filter;
    }

    /**
     * Puts createDate (epoch millis), createPostionCode and createUser from the current user onto
     * each Ason returned by getSelectItems, then collects them.
     */
    private AsonArray getDistributionPositionList() {
        AsonArray array = new AsonArray();
        for (Ason ason : adapter.getSelectItems()) {
            ason.put("createDate", System.currentTimeMillis());
            ason.put("createPostionCode", UserModel.getInstance().getPositionCode());
            ason.put("createUser", UserModel.getInstance().getUserCode());
            array.add(ason);
        }
        return array;
    }

    /**
     * Copies the array's objects into a list by index. A null array throws here, and the callers'
     * catch turns that into an empty list.
     */
    private List<Ason> parseList(AsonArray array) {
        List<Ason> asons = new ArrayList<>();
        for (int index = 0; index < array.size(); index++) {
            asons.add(array.getJsonObject(index));
        }
        return asons;

    }

    /**
     * Clears both terms, then sets one of them by matching field against the filter labels. For
     * example, field equal to filter[0] with key "Li" gives fullName "Li" and distributionPosName
     * null. A null or empty key searches with both terms null, and isAllocating picks the assign
     * or cancel list.
     */
    public void searchPosition(Ason keyAson, Action1<List<Ason>> action1) {
        String key = (String) keyAson.get("keyWord");
        String field = (String) keyAson.get("field");
        fullName = null;
        distributionPosName = null;
        if ((key != null) && (!key.isEmpty())) {
            if (filter[0].equals(field)) {
                fullName = key;
            } else if (filter[1].equals(field)) {
                distributionPosName = key;
            }
        }
        if (this.isAllocating) {
            getCanDistributionUsersBySearch(distributionPosName, fullName, action1);
        } else {
            getAlreadyDistributionUsersBySearch(distributionPosName, fullName, action1);
        }
    }
}
