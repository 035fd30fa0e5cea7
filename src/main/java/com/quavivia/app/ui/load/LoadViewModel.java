/*
 * Keeps the state that the loading chain passes between requests. request fetches the system
 * config and saves it through SFAConfigManager. getBranchOrAmiba decides what it fetches from
 * branchCode: while branchCode is empty, the response is taken as companies and the first
 * company's orgCode becomes branchCode; after that, the response is taken as amoebas and the first
 * amoeba's orgCode and orgHierarchyCode are kept. requestOrgInfo needs those two codes, so it must
 * run after two getBranchOrAmiba calls. Lists are also pushed to the ClientModel singleton.
 */
package com.quavivia.app.ui.load;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.config.SFAConfigManager;
import com.biz.util.MD5;
import com.quavivia.app.model.ConfigModel;
import com.zenvarix.ui.model.ClientModel;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class LoadViewModel extends BaseViewModel {
    private String branchCode;
    private String amoebaCode;
    private String orgHierarchyCode;
    private String positionCodeSearch;
    private List<Ason> companyList;
    private List<Ason> amoebaList;
    private List<Ason> jobList;

    public LoadViewModel(Object object) {
        super(object);
    }

    /**
     * 请求SFA系统配置
     */
    public void request(Action0 onSuccess, Action1<String> onFailed) {

        submitRequest(ConfigModel.getConfig(), config -> {
            // Observable.just("").subscribe(onFailed) calls onFailed synchronously. Navigation
            // back to login starts before the exception passes the message to the error handler.
            if (!config.isOk()) {
                // 失败没有获取到配置文件结果就直接关闭掉页面
                Observable.just("")
                        .subscribe(onFailed);
                throw new HttpErrorException("账号异常，请联系管理员");
            }
            // The config is tagged with the MD5 of a random double, so each save gets a different
            // tag.
            config.md5 = MD5.toMD5(String.valueOf(Math.random()));
            // 服务器返回数据
            if (config.isOk()) {
                // 保存数据到本地
                SFAConfigManager.saveSfaConfig(
                        (List) config.data,
                        config.md5);
            } else {
                throw new HttpErrorException(config);
            }
        }, error::onError, onSuccess);
    }

    /**
     * 请求公司接口和阿米巴接口
     */
    public void getBranchOrAmiba(Action0 onSuccess) {

        // branchCode is null on the first call. Example: the first call gets companies with first
        // orgCode "A01" and sets branchCode to "A01"; the second call passes "A01" and takes the
        // amoeba branch.
        submitRequest(ClientModel.getBranchOrAmiba(branchCode), ason -> {
            // 服务器返回数据
            if (ason.isOk() && ason.getArrayData() != null && ason.getArrayData().size() > 0) {
                // 公司
                if (TextUtils.isEmpty(branchCode)) {
                    companyList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    // 获取第一个公司的编码
                    branchCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                    ClientModel.getInstance().setCompanyList(companyList);
                } else {
                    // 阿米巴
                    amoebaList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    // 获取第一个阿米巴的编码
                    amoebaCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                    // 获取阿米巴层级编码
                    orgHierarchyCode = ason.getArrayData().getJsonObject(0).getString("orgHierarchyCode");
                    ClientModel.getInstance().setAmoebaList(amoebaList);
                }
            }
        }, error::onError, onSuccess);
    }

    /**
     * 请求当前阿米巴下的职位接口
     */
    public void requestOrgInfo(Action1<Object> onSuccess) {
        // Without both amoeba codes no request is made and onSuccess still fires. The chain
        // therefore reaches the home screen even when no amoeba was loaded.
        if (!TextUtils.isEmpty(amoebaCode) && !TextUtils.isEmpty(orgHierarchyCode)) {
            submitRequest(ClientModel.getOrgInfo(amoebaCode, orgHierarchyCode), ason -> {
                // 服务器返回数据
                if (ason.isOk()) {
                    // 职位信息
                    if (ason.getArrayData() != null && ason.getArrayData().size() > 0) {
                        jobList = Ason.deserializeList(ason.getArrayData(), Ason.class);
                        ClientModel.getInstance().setJobList(jobList);
                        // 仅仅默认选择第一个数据
                        // 获取第一个职位信息
                        if (jobList.size() > 0) {
                            // Only the first job's positionCode is kept as the default selection.
                            positionCodeSearch = jobList.get(0).getString("positionCode");
                        }
                    }
                } else {
                    // A non-ok response throws into error::onError, so onSuccess is not reached
                    // and the chain stops.
                    throw new HttpErrorException(ason);
                }
                // onSuccess gets an empty string; LoadActivity ignores the value.
                Observable.just("")
                        .subscribe(onSuccess);

            }, error::onError);
        } else {
            Observable.just("")
                    .subscribe(onSuccess);
        }
    }
}
