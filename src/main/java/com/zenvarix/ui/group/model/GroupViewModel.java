/*
 * Connects the group screens to the request builders in GroupModel. Every method hands one
 * GroupModel request to submitRequest from BaseViewModel, together with a lambda that handles the
 * response. The lookup methods check isOk. On success they either post the payload into one of the
 * public MutableLiveData fields, which screens observe, or pass it to a caller-supplied Action1.
 * Otherwise the response, or the error from the second lambda, goes to sendError. agentGroupApply
 * and agentGroupEdit work differently: they pass the raw ResponseJson to the callback without
 * checking isOk and give no error lambda.
 */
package com.zenvarix.ui.group.model;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.http.ResponseJson;
import com.zenvarix.ui.group.entity.AgreementEntity;
import com.zenvarix.ui.group.entity.DealerInfo;
import com.zenvarix.ui.group.entity.GroupEntity;
import com.zenvarix.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.ui.group.entity.GroupListEntity;
import com.zenvarix.ui.group.entity.GroupModelsEntity;
import com.zenvarix.ui.group.entity.GroupProductEntity;
import com.zenvarix.ui.group.entity.GroupUnitEntity;
import com.zenvarix.ui.group.entity.GroupUnitInfo;
import com.zenvarix.ui.group.entity.MissScanEntity;
import com.zenvarix.ui.group.entity.ProductEntity;
import com.zenvarix.ui.group.entity.StaffInfo;
import com.zenvarix.ui.group.entity.UnitInfo;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class GroupViewModel extends BaseViewModel {
    /**
     * Fields are written with postValue, so they can be set from a background thread, and an
     * observer may see only the latest value if several posts land before the main thread runs.
     * This one receives only the records list of the paged reply, not the page wrapper.
     */
    public MutableLiveData<List<GroupListEntity>> agentGroupUnitList = new MutableLiveData();

    public MutableLiveData<List<AgreementEntity>> agreementTemplate = new MutableLiveData<>();

    public MutableLiveData<List<ProductEntity>> findProduct = new MutableLiveData();

    public MutableLiveData<List<DealerInfo>> dealerInfo = new MutableLiveData();

    public MutableLiveData<GroupUnitEntity> getGroupUnit = new MutableLiveData();
    public MutableLiveData<List<UnitInfo>> getCompanyPage = new MutableLiveData();
    public MutableLiveData<List<StaffInfo>> getStaffPage = new MutableLiveData();
    public MutableLiveData<Boolean> getSfaGroupAuth = new MutableLiveData<>();
    public MutableLiveData<GroupModelsEntity> getSfaGroupModel = new MutableLiveData<>();
    public MutableLiveData<MissScanEntity> getMissScanDetail = new MutableLiveData<>();


    /**
     * baseView is passed straight to BaseViewModel; the editor fragment passes its activity.
     */
    public GroupViewModel(Object baseView) {
        super(baseView);
    }

    /**
     * The callback receives every response, OK or not, so the caller must check isOk itself. No
     * error lambda is given, so failures are left to the two-argument submitRequest in
     * BaseViewModel.
     */
    public void agentGroupApply(int isCover, String isTyc, String unitTycId, String createId, String createName, int applyType,
                                String isSignProduct, String purchaseUnit, String purchaseUnitType, String purchaseUnitAddr, List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos, Action1<ResponseJson> onSuccess) {
        submitRequest(GroupModel.agentGroupApply(isCover, isTyc, unitTycId, createId, createName, applyType, isSignProduct, purchaseUnit, purchaseUnitType, purchaseUnitAddr, keyManVos, productVos), response -> {
            onSuccess.call(response);
        });
    }

    /**
     * Has the same contract as agentGroupApply, but the parameter order differs: reason and
     * purchaseUnitCode are extra and createName comes later. Callers must match this order
     * exactly.
     */
    public void agentGroupEdit(int isCover, String isTyc, String unitTycId, String createId, String reason, String purchaseUnit, String purchaseUnitType
            , int applyType, String isSignProduct, String purchaseUnitAddr, String createName, String purchaseUnitCode, List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos, Action1<ResponseJson> onSuccess) {
        submitRequest(GroupModel.agentGroupEdit(isCover, isTyc, unitTycId, createId, reason, purchaseUnit, purchaseUnitType
                , applyType, isSignProduct, purchaseUnitAddr, createName, purchaseUnitCode, keyManVos, productVos), response -> {
            onSuccess.call(response);
        });
    }

    /**
     * paramMap goes to GroupModel unchanged. On an OK reply only data.records is posted.
     */
    public void findAgentGroupUnitList(Map<String, Object> paramMap) {
        submitRequest(GroupModel.findAgentGroupUnitList(paramMap), responseJson -> {
            if (responseJson.isOk()) {
                agentGroupUnitList.postValue(responseJson.data.records);
            } else {
                sendError(responseJson);
            }
        }, error -> {
            sendError(error);
        });
    }

    /**
     * The result goes to onSuccess rather than to a LiveData field, so only this caller gets it.
     * onSuccess is not called when the reply is not OK or the request fails.
     */
    public void findAgentGroupUnitInfo(String unitCode, String kamCode, Action1<GroupUnitInfo> onSuccess) {
        submitRequest(GroupModel.findAgentGroupUnitInfo(unitCode, kamCode), responseJson -> {
            if (responseJson.isOk()) {
                onSuccess.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> {
            sendError(error);
        });
    }

    public void findAgentGroupDetail(String customerCode, String groupCode, Action1<GroupEntity> onSuccess) {
        submitRequest(GroupModel.findAgentGroupDetail(customerCode, groupCode), responseJson -> {
            if (responseJson.isOk()) {
                onSuccess.call(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> {
            sendError(error);
        });
    }

    /**
     * The result feeds agreementTemplate. The editor fragment applies a single template directly
     * and offers a choice when there are several.
     */
    public void findAgreementTemplate(String userCode) {
        submitRequest(GroupModel.findAgreementTemplate(userCode), responseJson -> {
            if (responseJson.isOk()) {
                agreementTemplate.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    public void findProductList(String username) {
        submitRequest(GroupModel.findProductList(username), responseJson -> {
            if (responseJson.isOk()) {
                findProduct.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    /**
     * The caller builds the paging map. The editor fragment asks for page 1 with 1000 rows.
     */
    public void findDealerInfoList(Map<String, Object> paramMap) {
        submitRequest(GroupModel.findDealerInfoList(paramMap), responseJson -> {
            if (responseJson.isOk()) {
                dealerInfo.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    public void findGroupUnitVoList(String unitCode) {
        submitRequest(GroupModel.findGroupUnitVoList(unitCode), responseJson -> {
            if (responseJson.isOk()) {
                getGroupUnit.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    public void findCompanyPage(Map<String, Object> params) {
        submitRequest(GroupModel.findCompanyPage(params), responseJson -> {
            if (responseJson.isOk())
                getCompanyPage.postValue(responseJson.data);
            else
                sendError(responseJson);
        }, error -> sendError(error));
    }

    public void findStaffPage(String groupCode, String keyword) {
        submitRequest(GroupModel.findStaffPage(groupCode, keyword), responseJson -> {
            if (responseJson.isOk())
                getStaffPage.postValue(responseJson.data);
            else
                sendError(responseJson);
        }, error -> sendError(error));
    }

    public void hasSfaGroupAuth() {
        submitRequest(GroupModel.hasSfaGroupAuth(), responseJson -> {
            if (responseJson.isOk()) {
                getSfaGroupAuth.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    /**
     * The method name differs from the field it fills (getSfaGroupModel), which is the field
     * observers must watch.
     */
    public void sfaGroupModel() {
        submitRequest(GroupModel.getSfaGroupModel(), responseJson -> {
            if (responseJson.isOk()) {
                getSfaGroupModel.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }

    /**
     * Posts the detail for groupCode into getMissScanDetail.
     */
    public void missScanDetail(String groupCode) {
        submitRequest(GroupModel.missScanDetail(groupCode), responseJson -> {
            if (responseJson.isOk()) {
                getMissScanDetail.postValue(responseJson.data);
            } else {
                sendError(responseJson);
            }
        }, error -> sendError(error));
    }
}
