/*
 * Holds the signed-in user's record as an Ason object in a lazily created singleton and builds the
 * user-related server requests. Login and SSO login post to the server through SFARequest. On an
 * ok reply they write the returned data to the local cache under CACHE_TYPE_USER and hand it to
 * the singleton, which also copies it to shared preferences and sets the current position and
 * organisation from it; any other reply blanks the cached record. The constructor reads that
 * cached record back, so a new process starts with the last stored login. Position and
 * organisation getters prefer a value the caller selected over the defaults stored in the record.
 */
package com.quavivia.app.model;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.http.ParaAndroidConfig;
import com.biz.http.ResponseAson;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Lists;
import com.biz.util.SharedPreferencesUtil;
import com.google.gson.reflect.TypeToken;
import com.quavivia.app.R;
import com.quavivia.app.dao.SFACacheBean;
import com.quavivia.app.model.db.SFACacheHelper;
import com.quavivia.app.model.entity.ContactEntity;
import com.quavivia.app.util.SFARequest;

import java.util.List;

import rx.Observable;

public class UserModel {
    /**
     * Keys for fields in the server's user JSON and in the cached login record; NAME_USERNAME and
     * NAME_PASSWORD are also the body field names sent at login.
     */
    public static final String SUPER_ADMIN = "superAdmin";
    public static final String NAME_USER_ID = "userId";
    public static final String NAME_USERNAME = "username";
    public static final String NAME_USER_CODE = "userCode";
    public static final String NAME_MOBILE = "mobile";
    public static final String NAME_ORG_CODE = "orgCode";
    public static final String NAME_ORG_NAME = "orgName";
    public static final String NAME_SEX = "sex";
    public static final String NAME_NAME = "name";
    public static final String NAME_AGE = "age";
    public static final String NAME_ORGANIZATION = "organizationName";
    public static final String NAME_RANK = "rankName";
    public static final String NAME_PHOTO = "photo";
    public static final String NAME_CHANNEL = "channelType";
    public static final String NAME_PASSWORD = "password";
    public static final String POSITION_NAME = "positionName";
    public static final String NAME_POSITION_CODE = "positionCode";
    public static final String NAME_POSITION_INFO = "positionInfos";
    public static final String ROLE_CODE = "ROLE_CODE";
    public static final String DEFAULT_POSITION_NAME = "defaultPositionName";
    public static final String DEFAULT_POSITION_CODE = "defaultPositionCode";
    public static final String DEFAULT_NAME_ORG_CODE = "defaultOrgCode";
    public static final String DEFAULT_NAME_ORG_NAME = "defaultOrgName";
    public static final String FULL_NAME = "fullName";
    public static final String NEED_BIND_MOBILE = "needBindMobile";
    /**
     * Type and id tags for SFACacheHelper rows: the USER pair marks the stored user record, the
     * LOGIN pair the saved username and password.
     */
    public static final String CACHE_TYPE_USER = "CACHE_TYPE_USER";
    public static final String CACHE_TYPE_USER_ID = "CACHE_TYPE_USER_ID";
    public static final String CACHE_TYPE_LOGIN = "CACHE_TYPE_LOGIN";
    public static final String CACHE_TYPE_LOGIN_ID = "CACHE_TYPE_LOGIN_ID";
    /**
     * Volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserModel mUserModel;
    /**
     * User record from the last login or read back from the cache; stays null if the constructor's
     * load throws and nothing has called setUserAson.
     */
    private Ason mUserAson;
    private String orgCode;
    private String orgName;
    //当前登录人所选定的职位编码
    private String positionCode;
    //当前选定的职位信息
    private Ason positionInfo;
    //当前登录人所选定的职位名称
    private String positionName;
    /**
     * Index into the record's positionInfos array read by getPositionValue and getOrgValue; it is
     * 0, the first entry, until setPositionIndex changes it.
     */
    private int positionIndex;
    //当前所选择的职位是否属于对应事业部
    private boolean isOldWineOrg;
    //当前所选择的职位是否属于对应事业部
    private boolean isSGOrg;
    //距离
    private double distance;

    /**
     * Blocks on getLoginUser to load the cached record; any exception is swallowed and leaves
     * mUserAson null. With no cached row an empty Ason is loaded, so mUserAson is non-null but
     * isLogin still returns false because userId is empty.
     */
    public UserModel() {
        try {
            mUserAson = getLoginUser().toBlocking().single();
        } catch (Exception e) {
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one.
     */
    public static UserModel getInstance() {
        if (mUserModel == null) {
            synchronized (UserModel.class) {
                if (mUserModel == null) {
                    mUserModel = new UserModel();
                }
            }
        }
        return mUserModel;
    }

    /**
     * Returns the parsed response unchanged; the side effects sit in map, so nothing is cached
     * until the observable is subscribed. An ok response is cached and then installed in the
     * singleton, while any other result stores an empty string as the user row.
     */
    public static Observable<ResponseAson> login(String username, String password) {
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_user_login)//
                .addBody(NAME_USERNAME, username)//
                .addBody(NAME_PASSWORD, password)//
                .requestAson()//
                .map(ason -> {
                    if (ason.isOk()) {
                        saveLoginUser(ason.getData());
                        UserModel.getInstance().setUserAson(ason.getData());
                    } else {
                        saveLoginUser(null);
                    }
                    return ason;
                });
    }

    /**
     * sso登录
     */
    public static Observable<ResponseAson> ssoLogin(String token) {
        // Same flow as login, but the SSO token is sent in the username field and jpushTarget is
        // sent as an empty string.
        return SFARequest.builder()//
                .restMethod(RestMethodEnum.POST_SFA)//
                .url(R.string.api_sso_login)//
                .addBody(NAME_USERNAME, token)//
                .addBody("jpushTarget", "")//
                .requestAson()//
                .map(res -> {
                    if (res.isOk()) {
                        saveLoginUser(res.getData());
                        UserModel.getInstance().setUserAson(res.getData());
                    } else {
                        saveLoginUser(null);
                    }
                    return res;
                });
    }

    /**
     * Replaces every earlier CACHE_TYPE_USER row with one new row. A null argument stores an empty
     * string, which is how logout and failed logins blank the record. The row id is the fixed id
     * followed by the current time in milliseconds.
     */
    public static void saveLoginUser(Ason ason) {
        SFACacheHelper.getInstance().deleteAllByType(CACHE_TYPE_USER);
        SFACacheBean bean = new SFACacheBean();
        bean.setCacheData(ason == null ? "" : ason.toString());
        bean.setCacheId(CACHE_TYPE_USER_ID);
        bean.setCacheType(CACHE_TYPE_USER);
        bean.setId(CACHE_TYPE_USER_ID + System.currentTimeMillis());
        bean.setCacheTs(System.currentTimeMillis());
        SFACacheHelper.getInstance().addData(bean);
    }

    /**
     * Same delete-then-add pattern for the login record, storing username and password as a
     * two-field Ason string. The work runs only on subscribe, then true is emitted and the stream
     * completes.
     */
    public static Observable<Boolean> saveLoginRecord(String username, String password) {
        Observable<Boolean> observable = Observable.create(subscriber -> {
            SFACacheHelper.getInstance().deleteAllByType(CACHE_TYPE_LOGIN);
            SFACacheBean bean = new SFACacheBean();
            bean.setCacheData(new Ason()//
                    .put(NAME_USERNAME, username)//
                    .put(NAME_PASSWORD, password)//
                    .toString());
            bean.setCacheId(CACHE_TYPE_LOGIN_ID);
            bean.setCacheType(CACHE_TYPE_LOGIN);
            bean.setId(CACHE_TYPE_LOGIN_ID + System.currentTimeMillis());
            bean.setCacheTs(System.currentTimeMillis());
            SFACacheHelper.getInstance().addData(bean);
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
        return observable;
    }

    /**
     * userJson must not be null, because toString is called on it before anything else. It is
     * written to shared preferences under USER_INFO/USER_INFO_DATA and ParaAndroidConfig is
     * reinitialised first. The record swap and the derived position and org fields then change
     * together under the same instance lock the setters use.
     */
    public void setUserAson(Ason userJson) {
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "USER_INFO", "USER_INFO_DATA", userJson.toString());
        ParaAndroidConfig.getInstance().init(BaseApplication.getAppContext());
        synchronized (this) {
            mUserAson = userJson;
            initOrgAndPositionData();
        }
    }

    /**
     * Overwrites the selected position name and code and the org name and code with the record's
     * default values. positionInfo and positionIndex keep whatever they held before.
     */
    private void initOrgAndPositionData() {
        setPositionName(mUserAson.get(DEFAULT_POSITION_NAME));
        setPositionCode(mUserAson.get(DEFAULT_POSITION_CODE));
        orgName = mUserAson.get(DEFAULT_NAME_ORG_NAME);
        orgCode = mUserAson.get(DEFAULT_NAME_ORG_CODE);
    }

    public void setPositionCode(String positionCode) {
        synchronized (this) {
            this.positionCode = positionCode;
        }
    }

    public void setPositionName(String positionName) {
        synchronized (this) {
            this.positionName = positionName;
        }
    }

    /**
     * Sets the org name that getOrgName returns instead of the default; an empty value makes
     * getOrgName fall back to the default again.
     */
    public void seOrgName(String orgName) {
        synchronized (this) {
            this.orgName = orgName;
        }
    }

    /**
     * Once set, getOrgValue reads from this object and getPositionInfo returns it as a one-item
     * list in place of the record's positionInfos array.
     */
    public void setPositionInfo(Ason positionInfo) {
        synchronized (this) {
            this.positionInfo = positionInfo;
        }
    }

    /**
     * Blanks only the shared preferences copy; mUserAson and the cached user row stay as they are.
     */
    public void clearUserInfo() {
        SharedPreferencesUtil.set(BaseApplication.getAppContext(), "USER_INFO", "USER_INFO_DATA", "");
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public String getUserId() {
        return getValue(NAME_USER_ID);
    }

    public String getUsername() {
        return getValue(NAME_USERNAME);
    }

    /**
     * 是否已登录
     */
    public boolean isLogin() {
        // Needs a record with both userId and userCode non-empty; the empty Ason loaded when no
        // user is cached fails this check.
        return mUserAson != null && !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserCode());
    }

    public String getUserCode() {
        return getValue(NAME_USER_CODE);
    }

    /**
     * The code comes through getOrgValue, so the selected position or the positionInfos entry at
     * positionIndex decides it, not the orgCode field.
     */
    public String getOrgCode() {
        return getOrgValue(NAME_ORG_CODE);
    }

    /**
     * An unset or empty org name falls back to the record's default org name.
     */
    public String getOrgName() {
        if (TextUtils.isEmpty(orgName)) {
            return getDefaultOrgName();
        }
        return orgName;
    }

    public boolean isSuperAdmin() {
        // False when no record is loaded; otherwise the record's superAdmin flag.
        return mUserAson != null && mUserAson.getBool(SUPER_ADMIN);
    }

    public Ason getmUserAson() {
        return mUserAson;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    /**
     * Three cases: no record gives an empty list, a selected position gives a one-item list
     * holding it, and otherwise the record's positionInfos array is deserialized into a list.
     */
    public List<Ason> getPositionInfo() {
        if (mUserAson == null) {
            return Lists.newArrayList();
        }
        if (positionInfo != null) {
            return Lists.newArrayList(positionInfo);
        }
        return Ason.deserializeList(mUserAson.getJsonArray(NAME_POSITION_INFO), Ason.class);
    }

    /**
     * An empty selection falls back to the record's default position code; getPositionName below
     * follows the same rule for names.
     */
    public String getPositionCode() {
        if (TextUtils.isEmpty(positionCode)) {
            return getDefaultPositionCode();
        }
        return positionCode;
    }

    public String getPositionName() {
        if (TextUtils.isEmpty(positionName)) {
            return getDefaultPositionName();
        }
        return positionName;
    }

    public String getDefaultPositionCode() {
        return getValue(DEFAULT_POSITION_CODE);
    }

    public String getDefaultPositionName() {
        return getValue(DEFAULT_POSITION_NAME);
    }

    public String getDefaultOrgName() {
        return getValue(DEFAULT_NAME_ORG_NAME);
    }

    public String getFullName() {
        return getValue(FULL_NAME);
    }

    public boolean isBindMobile() {
        return mUserAson.getBool(NEED_BIND_MOBILE);
    }

    /**
     * Gives an empty string when there is no record, when the key is missing, or when reading
     * throws; appending the result to an empty string turns it into its string form.
     */
    public String getValue(String key) {
        String value = "";
        if (mUserAson != null) {
            try {
                value += mUserAson.get(key, "");
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Reads a field from the positionInfos entry at positionIndex. A missing or empty array gives
     * an empty string, and any exception from the lookup, such as a bad index, is caught and also
     * gives an empty string.
     */
    public String getPositionValue(String key) {
        String value = "";
        if (mUserAson != null && mUserAson.getJsonArray("positionInfos") != null
                && mUserAson.getJsonArray("positionInfos").size() > 0) {
            try {
                value += mUserAson.getJsonArray("positionInfos").getJsonObject(positionIndex).get(key, "");
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * A selected position wins over the positionInfos entry at positionIndex. Unlike
     * getPositionValue there is no try/catch, so any exception from the lookup reaches the caller.
     */
    public String getOrgValue(String key) {
        String value = "";
        if (positionInfo != null) {
            value = positionInfo.get(key, "");
        } else if (mUserAson != null && mUserAson.getJsonArray("positionInfos") != null
                && mUserAson.getJsonArray("positionInfos").size() > 0) {
            value += mUserAson.getJsonArray("positionInfos").getJsonObject(positionIndex).get(key, "");
        }
        return value;
    }

    public boolean isOldWineOrg() {
        return isOldWineOrg;
    }

    public void setOldWineOrg(boolean oldWineOrg) {
        isOldWineOrg = oldWineOrg;
    }

    public boolean isSGOrg() {
        return isSGOrg;
    }

    public void setSGOrg(boolean SGOrg) {
        isSGOrg = SGOrg;
    }

    /**
     * Reads the cached user rows on subscribe and emits the first one parsed as Ason, or an empty
     * Ason when there are none, then completes; the constructor relies on this single item.
     */
    public static Observable<Ason> getLoginUser() {
        return Observable.create(subscriber -> {
            List<SFACacheBean> list = SFACacheHelper.getInstance().queryAllListByType(CACHE_TYPE_USER);
            if (list != null && list.size() > 0) {
                SFACacheBean bean = list.get(0);
                subscriber.onNext(new Ason(bean.getCacheData()));
            } else {
                subscriber.onNext(new Ason());
            }
            subscriber.onCompleted();
        });
    }

    /**
     * Same as getLoginUser, but for the saved username and password row.
     */
    public static Observable<Ason> getLoginRecord() {
        Observable<Ason> observable = Observable.create(subscriber -> {
            List<SFACacheBean> list = SFACacheHelper.getInstance().queryAllListByType(CACHE_TYPE_LOGIN);
            if (list != null && list.size() > 0) {
                SFACacheBean bean = list.get(0);
                subscriber.onNext(new Ason(bean.getCacheData()));
            } else {
                subscriber.onNext(new Ason());
            }
            subscriber.onCompleted();
        });
        return observable;
    }

    /**
     * Blanks the cached user row on subscribe and emits true; the in-memory mUserAson is not
     * touched here.
     */
    public static Observable<Boolean> loginOut() {
        return Observable.create(subscriber -> {
            saveLoginUser(null);
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }

    /**
     * 员工通讯录
     */
    public static Observable<ResponseJson<List<ContactEntity>>> employeeBook(String keyWord) {
        // Posts keyWord with the current user id to api_user_contacts_book and parses the reply
        // into a ContactEntity list through the TypeToken; contactsBook below differs only in
        // using api_user_employee_book.
        return SFARequest.<ResponseJson<List<ContactEntity>>>builder()//
                .addBody("keyWord", keyWord)//
                .url(R.string.api_user_contacts_book)//
                .setToJsonType(new TypeToken<ResponseJson<List<ContactEntity>>>() {
                }.getType())//
                .restMethod(RestMethodEnum.POST_SFA)//
                .userId(UserModel.getInstance().getUserId())//
                .requestPI();
    }

    /**
     * 伙伴通讯录
     */
    public static Observable<ResponseJson<List<ContactEntity>>> contactsBook(String keyWord) {
        return SFARequest.<ResponseJson<List<ContactEntity>>>builder()//
                .addBody("keyWord", keyWord)//
                .url(R.string.api_user_employee_book)//
                .setToJsonType(new TypeToken<ResponseJson<List<ContactEntity>>>() {
                }.getType())//
                .restMethod(RestMethodEnum.POST_SFA)//
                .userId(UserModel.getInstance().getUserId())//
                .requestPI();
    }

    /**
     * Sends all five arguments as given to the reset endpoint; no local state changes.
     */
    public static Observable<ResponseAson> resetPassword(String mobile
            , String api, String code
            , String newPassword, String username) {
        return SFARequest.builder()//
                .addBody("mobile", mobile)//
                .addBody("api", api)//
                .addBody("code", code)//
                .addBody("newPassword", newPassword)//
                .addBody("username", username)//
                .url(R.string.api_user_reset_password)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    /**
     * 获取绑定手机号码
     */
    public static Observable<ResponseAson> getBindMobile(String username) {
        return SFARequest.builder()//
                .addBody("username", username)//
                .url(R.string.api_user_get_bind_mobil)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    /**
     * 获取职位信息
     */
    public static Observable<ResponseAson> getPositionInfo(String keyWord, String lastFlag) {
        // The page size is fixed at 20, and keyWord and lastFlag are passed through as given.
        return SFARequest.builder()//
                .addBody("keyWord", keyWord)//
                .addBody("lastFlag", lastFlag)//
                .addBody("size", 20)//
                .url(R.string.api_get_position_info)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    public static Observable<ResponseAson> checkUpdateInfo(String manualOpt) {
        return SFARequest.builder()//
                .url(R.string.api_version_update)//
                .addBody("manualOpt", manualOpt)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    /**
     * The caller's params Ason is handed to addBody as the request body.
     */
    public static Observable<ResponseAson> findRegion(Ason params) {
        return SFARequest.builder()//
                .url(R.string.api_find_region)//
                .addBody(params)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    //获取主动拜访的客户类型
    public static Observable<ResponseAson> getUserType() {
        return SFARequest.builder()
                .url(R.string.api_get_user_type)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    /***
     * 保存设备异常信息
     */
    public static Observable<ResponseAson> saveDeviceExceptionInfo(boolean isRoot, boolean isEmu) {
        // Sends isRoot and isEmu as the body fields root and emu.
        return SFARequest.builder()
                .url(R.string.api_save_device_exception_info)//
                .addBody("root", isRoot)
                .addBody("emu", isEmu)
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }

    /**
     * 设备异常离线限制离线开关
     */
    public static Observable<ResponseAson> deviceExceptionLimit() {
        return SFARequest.builder()
                .url(R.string.api_device_exception_limit)//
                .restMethod(RestMethodEnum.POST_SFA)//
                .requestAson();
    }
}
