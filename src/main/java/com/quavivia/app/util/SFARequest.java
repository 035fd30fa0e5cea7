/*
 * Builds HTTP requests for the SFA backend on top of the library Request class. builder sets
 * connect and read timeouts from integer resources. When a user is logged in, it also attaches the
 * user's identity and the cached location as public parameters. Both url overrides point the
 * request at the gateway proxy address and store the actual endpoint separately in sfaUri.
 */
package com.quavivia.app.util;

import com.biz.application.BaseApplication;
import com.biz.http.LocationCache;
import com.biz.http.Request;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;

public class SFARequest<T> extends Request<T> {

    public static <T> Request<T> builder() {
        SFARequest<T> httpRequest = new SFARequest<>();
        // A logged-out request gets only the timeouts, with no user or location public parameters.
        if (!UserModel.getInstance().isLogin()) {
            return httpRequest.connectTime(BaseApplication.getAppContext().getResources().getInteger(R.integer.time_connect_out))
                    .readTime(BaseApplication.getAppContext().getResources().getInteger(R.integer.time_read_out));
        }
        return httpRequest.connectTime(BaseApplication.getAppContext().getResources().getInteger(R.integer.time_connect_out))
                .readTime(BaseApplication.getAppContext().getResources().getInteger(R.integer.time_read_out))
                .addPublicPara("userId", UserModel.getInstance().getUserId())
                .addPublicPara("userCode", UserModel.getInstance().getUserCode())
                .addPublicPara("username", UserModel.getInstance().getUsername())
                .addPublicPara("positionCode", UserModel.getInstance().getPositionCode())
                .addPublicPara("orgCode", UserModel.getInstance().getOrgCode())
                .addPublicPara("provinceName", LocationCache.getInstance().getLocationInfo().provinceName)
                .addPublicPara("cityName", LocationCache.getInstance().getLocationInfo().cityName)
                .addPublicPara("districtName", LocationCache.getInstance().getLocationInfo().districtName)
                .addPublicPara("detailAddress", LocationCache.getInstance().getLocationInfo().address);
    }

    @Override
    public Request<T> url(String sfaUri) {
        // The argument is not used as the address: every request goes to the gateway proxy string,
        // and the caller's path is kept in sfaUri.
        super.url = BaseApplication.getAppContext().getString(R.string.api_gate_proxy);
        this.sfaUri = sfaUri;
        return this;
    }

    @Override
    public Request<T> url(int resId) {
        super.url = BaseApplication.getAppContext().getString(R.string.api_gate_proxy);
        // The resource id is resolved to its string and stored as sfaUri; the address is still the
        // gateway proxy.
        this.sfaUri = BaseApplication.getAppContext().getString(resId);
        return this;
    }
}
