/*
 * Builds a WeChat OAuth authorize URL whose redirect carries the terminal, position, user, visit
 * type and visit item of the current visit. It also fetches the position's organisation info for
 * the caller. The URL is assembled once in the constructor from intent extras and UserModel, so
 * the hosting activity's intent must carry those extras before construction.
 */
package com.zenvarix.ui.date.visit.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.VisitModel;

import rx.Observable;
import rx.functions.Action1;

public class VisitEvaluationViewModel extends BaseViewModel {

    public static final String VISIT_ITEM_ID_KEY = "visitItemId";
    public static final String VISIT_TYPE_KEY = "visitType";
    public static final String KEY_ORG_NAME = "orgName";
    public static final String TERMINAL_CODE_KEY = "terminalCode";

    private String mTerminalCode;
    private String mPositionCode;
    private String mUserCode;
    private String mVisitType;
    private String mVisitItemId;
    /**
     * Holds the complete authorize URL after construction; callers read it rather than rebuilding
     * it.
     */
    public StringBuilder mStringBuilder = new StringBuilder();

    public VisitEvaluationViewModel(Object lifeCycleProvider) {
        super(lifeCycleProvider);
        mUserCode = UserModel.getInstance().getUserCode();
        // Extras missing from the intent come back null, and StringBuilder.append then writes the
        // text "null" into the URL.
        mVisitType = getActivity().getIntent().getStringExtra(VISIT_TYPE_KEY);
        mVisitItemId = getActivity().getIntent().getStringExtra(VISIT_ITEM_ID_KEY);
        mTerminalCode = getActivity().getIntent().getStringExtra(TERMINAL_CODE_KEY);
        mPositionCode = UserModel.getInstance().getPositionCode();
        // The info value is a comma-separated list of key:value pairs. For example, terminal T1,
        // position P2 and user U3 give "terminalCode:T1,positionCode:P2,userCode:U3,..." before
        // the response_type parameters.
        mStringBuilder.append("https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID")
                .append("&redirect_uri=http://files.example/wxdev/h5ZS/terminalEvaluate/terIndex.html?info=")
                .append("terminalCode:").append(mTerminalCode)
                .append(",")
                .append("positionCode:").append(mPositionCode)
                .append(",")
                .append("userCode:").append(mUserCode)
                .append(",")
                .append("visitType:").append(mVisitType)
                .append(",")
                .append("visitItemId:").append(mVisitItemId)
                .append("&response_type=code&scope=snsapi_userinfo&state=1#wechat_redirect");
    }

    //获取渠道核评组织信息
    public void requestPositionOrgInfo(Action1<String> pAction1) {
        // On an OK response the raw data is passed to pAction1 as a string. A non-OK response is
        // raised as HttpErrorException, and request failures are mapped by getError and pushed to
        // error.
        submitRequest(VisitModel.getPositionOrgInfo(), response -> {
            if (response.isOk()) {
                Observable.just(response.getData().toString())
                        .subscribe(pAction1);
            } else {
                throw new HttpErrorException(response);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }
}
