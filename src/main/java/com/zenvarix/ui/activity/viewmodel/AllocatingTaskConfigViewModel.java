/*
 * Backs a screen that picks people to share a task with and then saves that assignment. The
 * constructor reads a ShareTaskVo, a title and an allocating flag from the launching intent, and
 * pre-fills assignSelectedList from whichever ShareTaskVo list matches the task's assign type.
 * getShareRangePersons and getShareRangePersonsMore query people with the current keyWord, assign
 * type, formNo and lastFlag, and each response replaces lastFlag. requestSave builds the assignee
 * list from the adapter's selected rows, so setAdapter must run before it.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.AllocatingTaskConfigListAdapter;
import com.zenvarix.ui.activity.model.ShareTaskAssigned;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.model.TaskOperationModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class AllocatingTaskConfigViewModel extends BaseViewModel {

    /**
     * lastFlag is sent with every person query and replaced by the value in every successful
     * response, so each "more" call sends what the previous response returned.
     */
    private String title, lastFlag;
    private String keyWord;
    private String formNo;
    private ShareTaskVo shareTaskVo;
    //1 正式员工  2第三方人员  3代销人员  4全部人员
    public static final String SHARE_RANGE_REGULAR = "1";
    public static final String SHARE_RANGE_BRANCH_SALESMAN = "2";
    public static final String SHARE_RANGE_DEALERS_SALESMAN = "3";
    public static final String SHARE_RANGE_ALL = "4";
    /**
     * People already assigned when the screen opened, copied out of ShareTaskVo; saving does not
     * read this list, it reads the adapter's current selection.
     */
    private List<ShareTaskAssigned> assignSelectedList;
    private AllocatingTaskConfigListAdapter adapter;
    /**
     * Defaults to true when the intent has no KEY_BOOLEAN, so isAllocatingTask always unboxes a
     * non-null value.
     */
    private Boolean isAllocating;

    public AllocatingTaskConfigViewModel(Object object) {
        super(object);
        this.title = "";
        this.lastFlag = "";
        this.keyWord = "";
        this.formNo = "";
        // KEY_INFO must hold a ShareTaskVo, because formNo and the assign-type checks below
        // dereference it without a null check.
        this.shareTaskVo = (ShareTaskVo) getActivity().getIntent().getSerializableExtra("KEY_INFO");
        this.isAllocating = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        // Replaces the "" set above, and is null when the intent has no KEY_TITLE.
        this.title = getActivity().getIntent().getStringExtra("KEY_TITLE");
        this.formNo = shareTaskVo.getFormNo();
        this.assignSelectedList = new ArrayList<>();
        // At most one branch matches, because the codes differ; for example, type "2" copies
        // getAssignedThirdPartyList. A null source list is skipped and leaves the selection empty.
        if (!TextUtils.isEmpty(shareTaskVo.getAssignType())) {
            if (shareTaskVo.getAssignType().equals(SHARE_RANGE_REGULAR)) {//  正式员工
                if (shareTaskVo.getAssignedRegularList() != null) {
                    assignSelectedList.addAll(shareTaskVo.getAssignedRegularList());
                }
            }
            if (shareTaskVo.getAssignType().equals(SHARE_RANGE_BRANCH_SALESMAN)) {//第三方人员
                if (shareTaskVo.getAssignedThirdPartyList() != null) {
                    assignSelectedList.addAll(shareTaskVo.getAssignedThirdPartyList());
                }
            }
            if (shareTaskVo.getAssignType().equals(SHARE_RANGE_DEALERS_SALESMAN)) {//代销人员
                if (shareTaskVo.getAssignedDealersSalesmanList() != null) {
                    assignSelectedList.addAll(shareTaskVo.getAssignedDealersSalesmanList());
                }
            }
        }
    }

    public boolean isAllocatingTask() {
        return isAllocating;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getLastFlag() {
        return lastFlag;
    }

    public void setLastFlag(String lastFlag) {
        this.lastFlag = lastFlag;
    }

    public void getShareRangePersons(Action1<List<Ason>> action1) {
        submitRequest(ActivityRegistrationModel.getShareRangePersons(keyWord, shareTaskVo.getAssignType() + "", formNo, lastFlag), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // The new lastFlag is stored before the list is delivered, so a following
            // getShareRangePersonsMore sends it.
            this.lastFlag = ason.getData().getString("lastFlag");
            AsonArray array = ason.getData().getJsonArray("list");
            // When the response has no "list", action1 is never invoked, so the caller gets no
            // callback at all.
            if (array != null) {
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action1);
            }
        }, e -> super.error.onNext(getError(e)));

    }

    public void getShareRangePersonsMore(Action1<Boolean> action1, Action1<List<Ason>> action2) {
        submitRequest(ActivityRegistrationModel.getShareRangePersons(keyWord, shareTaskVo.getAssignType() + "", formNo, lastFlag), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            this.lastFlag = ason.getData().getString("lastFlag");
            // A non-empty page calls action1 with true and then action2 with the items; a missing
            // or empty list calls only action1 with false.
            if ((ason.getData().getJsonArray("list") != null) && (ason.getData().getJsonArray("list").size() > 0)) {
                Observable.just(true).subscribe(action1);
                Observable.just(Ason.deserializeList(ason.getData().getJsonArray("list"), Ason.class)).subscribe(action2);
            } else {
                Observable.just(false).subscribe(action1);
            }
        }, e -> super.error.onNext(getError(e)));
    }

    public void requestSave(Action0 action0) {
        // With nothing selected, only a hint is shown and no request is sent.
        if (getAssignedList().isEmpty()) {
            getActivity().error(getString(R.string.text_hint_choose_user));
            return;
        }

        UserModel userModel = UserModel.getInstance();
        // Stamps the current user as the assigner, then sends the whole ShareTaskVo, serialized by
        // Gson and reparsed as Ason; action0 is the last argument passed to submitRequest.
        shareTaskVo.setAssignerCode(userModel.getUserCode());
        shareTaskVo.setAssignerName(userModel.getFullName());
        shareTaskVo.setAssignerPosition(userModel.getPositionCode());
        shareTaskVo.setAssignedReqVo(getAssignedList());
        Gson gson = new Gson();
        String jsonString = gson.toJson(shareTaskVo);
        submitRequest(TaskOperationModel.saveShareForm(new Ason(jsonString)), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, throwable -> error.onNext(getError(throwable)), action0);
    }

    public void setAdapter(AllocatingTaskConfigListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Maps each selected adapter row to a ShareTaskAssigned: fullName becomes the name, id the
     * code, and the positionCode of the first userPositionVoList entry the position. For example,
     * {fullName:"A", id:"7", userPositionVoList:[{positionCode:"P1"},{positionCode:"P2"}]} gives
     * A, 7, P1. A row with no positions keeps its position unset.
     */
    private List<ShareTaskAssigned> getAssignedList() {
        List<ShareTaskAssigned> assignedList = new ArrayList<>();
        for (Ason ason : adapter.getSelectItems()) {
            ShareTaskAssigned taskAssigned = new ShareTaskAssigned();
            taskAssigned.setAssignedName(ason.getString("fullName"));
            taskAssigned.setAssignedCode(ason.getString("id"));
            List<Ason> positionVoList = Ason.deserializeList(ason.getJsonArray("userPositionVoList"), Ason.class);
            if (positionVoList != null && !positionVoList.isEmpty()) {
                taskAssigned.setAssignedPosition(positionVoList.get(0).getString("positionCode"));
            }
            assignedList.add(taskAssigned);
        }
        return assignedList;
    }

    public List<ShareTaskAssigned> getAssignSelectedList() {
        return assignSelectedList;
    }

    public String getTitle() {
        return title;
    }
}
