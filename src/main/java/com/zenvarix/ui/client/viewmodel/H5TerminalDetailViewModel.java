/*
 * Edits one terminal passed in through the activity intent and saves it after a duplicate check.
 * checkTerminal copies the selected categories into mTerminalInfo, serializes the whole object
 * with Gson and asks the server for duplicates; only an ok result continues to addNewOrUpdate,
 * which sends the same serialized object. findOrgCategories loads the category choices, and
 * updateTerState changes the terminal's state by its id.
 */
package com.zenvarix.ui.client.viewmodel;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.IntentBuilder;
import com.google.gson.Gson;
import com.zenvarix.ui.client.RepeatTerminalFragment;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.H5TerminalInfo;
import com.zenvarix.ui.model.entity.OrgCategory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class H5TerminalDetailViewModel extends BaseViewModel {

    public List<OrgCategory> orgAllCategoryList = new ArrayList<>();

    public List<OrgCategory> selectOrgCategoryList = new ArrayList<>();

    public H5TerminalInfo mTerminalInfo;

    public H5TerminalDetailViewModel(Object activityOrFragment) {
        super(activityOrFragment);
        // Reads the parcelable stored under KEY_DATA in the hosting activity's intent; every
        // request method dereferences mTerminalInfo.
        mTerminalInfo= getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    //新增终端之前校验
    public void checkTerminal(Action0 action0, Action1<String> msg) {

        List<String> categoryList = new ArrayList<>();
        // The category codes of selectOrgCategoryList replace mTerminalInfo.categorys entirely, so
        // an empty selection sends an empty list.
        for (int index = 0; index < selectOrgCategoryList.size(); index++) {
            categoryList.add(selectOrgCategoryList.get(index).categoryCode);
        }

        mTerminalInfo.categorys = categoryList;

        submitRequest(ClientModel.checkRepetitionTerminal(new Ason(new Gson().toJson(mTerminalInfo))), json -> {
            if (json.isOk()) {
                addNewOrUpdate(action0);
            } else {
                // The three duplicate codes deliver json.msg and open RepeatTerminalFragment with
                // the message as title and the response array as text; action0 is not handed on,
                // so no save follows. Any other code throws HttpErrorException.
                switch (json.code) {
                    case ClientModel.TYPE_SAME_ADDRESS_AND_TERMINAL_NAME:
                    case ClientModel.TYPE_SAME_ADDRESS_AND_LINK_MAN_NAME:
                    case ClientModel.TYPE_SAME_TERMINAL_NAME_AND_LINK_MAN:
                        Observable.just(json.msg).subscribe(msg);
                        IntentBuilder.Builder()
                                .putExtra("KEY_TITLE", json.msg)
                                .putExtra("KEY_VALUE", json.getArrayData().toString())
                                .startParentActivity(getActivity(), RepeatTerminalFragment.class);
                        break;
                    default:
                        throw new HttpErrorException(json);
                }
            }
        }, (e) -> {
            error.onNext(getError(e));
        });
    }

    //新增或者更新终端
    public void addNewOrUpdate(Action0 action0) {


        // The success branch does nothing itself; action0 is passed to submitRequest as its last
        // argument.
        submitRequest(ClientModel.addNewOrUpdateTerminal(new Ason(new Gson().toJson(mTerminalInfo))), json -> {
            if (json.isOk()) {

            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        }, action0);
    }

    //获取终端分类对象列表
    public void findOrgCategories(Action0 action0) {
        submitRequest(ClientModel.findOrgCategories(), json -> {
            if (json.isOk()) {
                // Assigns a new list rather than refilling the old one, so anything holding the
                // previous reference keeps the old contents.
                orgAllCategoryList = Ason.deserializeList(json.getArrayData(), OrgCategory.class);
            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        }, action0);
    }

    //修改终端的状态
    public void updateTerState(String flag, Action0 action0) {
        submitRequest(ClientModel.updateTerminalState(mTerminalInfo.id + "", flag + ""), json -> {
            if (json.isOk()) {

            } else {
                throw new HttpErrorException(json);
            }
        }, (e) -> {
            error.onNext(getError(e));
        }, action0);
    }
}
