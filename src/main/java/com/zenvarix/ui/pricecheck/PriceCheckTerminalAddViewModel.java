/*
 * Holds the state of the terminal form and builds the TerminalInfo that the activity submits.
 * Text-change actions returned here update that TerminalInfo, and a region name change clears the
 * branch company through mBranchCompanySubj. The province list is fetched once and cached for the
 * picker and for turning picked indexes into codes. Region and branch company lists are fetched
 * through PriceCheckModel, parsed with Gson, and filled in place into lists that the activity's
 * adapters share by reference. Request failures go to the inherited error subject.
 */
package com.zenvarix.ui.pricecheck;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.pricecheck.model.PriceCheckModel;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyInfo;
import com.zenvarix.ui.pricecheck.model.entity.OrgInfo;
import com.zenvarix.ui.pricecheck.model.entity.TerminalInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class PriceCheckTerminalAddViewModel extends BaseViewModel {

    private List<Province> provinces;
    private String province = "";
    private String city = "";
    private String district = "";
    private ArrayList<OrgInfo> mOrgInfoList;
    private ArrayList<BranchCompanyInfo> mBranchCompanyInfoList;
    /**
     * BehaviorSubjects replay their latest value to each new subscriber, so a field bound after an
     * emission still receives it.
     */
    private final BehaviorSubject<String> mTerminalNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> mRegionSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> mBranchCompanySubj = BehaviorSubject.create();
    private String mBranchCompanyCode;
    private String mBranchCompanyDesc;
    /**
     * Org code of the chosen region, used as parentId when requesting branch companies.
     */
    private String mRegionValue;
    private String mRegionName;
    private String mChannel;
    private TerminalInfo mTerminalInfo;
    private String mTerminalName;

    public PriceCheckTerminalAddViewModel(Object object) {
        super(object);
        mOrgInfoList = new ArrayList<>();
        mBranchCompanyInfoList = new ArrayList<>();
        mTerminalInfo = new TerminalInfo();
    }

    public Action1<String> setmTerminalName() {
        return s -> {
            // Empty text and unchanged text are ignored, so clearing the field leaves the last
            // non-empty name in TerminalInfo.
            if (!TextUtils.isEmpty(s) && !s.equals(mTerminalName)) {
                mTerminalName = s;
                mTerminalInfo.setTerminalName(mTerminalName);
            }
        };
    }

    public Action1<String> setAddress() {
        return s -> mTerminalInfo.setAddress(s);
    }

    public Action1<String> setmRegionlName() {
        return s -> {
            // Only a new non-empty region name resets the branch company; re-selecting the same
            // name keeps it. The "" emitted clears the bound company field in the activity.
            if (!TextUtils.isEmpty(s) && !s.equals(mRegionName)) {
                mRegionName = s;
                mBranchCompanyDesc = "";
                mBranchCompanyCode = "";
                mBranchCompanySubj.onNext(mBranchCompanyDesc);
                mTerminalInfo.setConpanyOrgCode(mBranchCompanyCode);
                mTerminalInfo.setConpanyOrgDesc(mBranchCompanyDesc);
            }
        };
    }

    public Action1<String> setBranchCompany() {
        return s -> {
            // Only the description is updated here; the company code isn't touched.
            if (!TextUtils.isEmpty(s) && !s.equals(mBranchCompanyDesc)) {
                mBranchCompanyDesc = s;
            }
        };
    }

    public String getTerminalName() {
        return mTerminalName;
    }

    public TerminalInfo getmTerminalInfo() {
        return mTerminalInfo;
    }

    public void setmTerminalInfo(TerminalInfo mTerminalInfo) {
        this.mTerminalInfo = mTerminalInfo;
    }

    public BehaviorSubject<String> getmTerminalNameSubj() {
        return mTerminalNameSubj;
    }

    public BehaviorSubject<String> getmRegionSubj() {
        return mRegionSubj;
    }

    public BehaviorSubject<String> getmBranchCompanySubj() {
        return mBranchCompanySubj;
    }

    public void province(Action1<List<Province>> next) {
        // A non-empty cached list is delivered at once; otherwise the list is fetched, cached and
        // delivered. On failure next is never called and only the error subject emits.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(next);
        } else {
            submitRequest(ClientModel.getProvince(), data -> {
                this.provinces = data;
                Observable.just(data).subscribe(next);
            }, e -> {
                error.onNext(getError(e));
            });
        }
    }

    /**
     * Walks the cached list by index, e.g. (2, 0, 5) resolves provinces[2].cities[0].districts[5].
     * Any exception is caught and ignored, and values set before it stay set.
     */
    public void setSelectedProvince(int province, int city, int county) {
        try {
            String province_key = provinces.get(province).getId();
            String city_key = provinces.get(province).getCities().get(city).getId();
            String county_key = provinces.get(province).getCities().get(city).getDistricts().get(county).getId();
            mTerminalInfo.setProvinceCode(province_key);
            mTerminalInfo.setCityCode(city_key);
            mTerminalInfo.setCountCode(county_key);
            this.province = provinces.get(province).getName();
            this.city = provinces.get(province).getCities().get(city).getName();
            this.district = provinces.get(province).getCities().get(city).getDistricts().get(county).getName();
            mTerminalInfo.setProvinceDesc(this.province);
            mTerminalInfo.setCityDesc(this.city);
            mTerminalInfo.setCountDesc(this.district);
        } catch (Exception exception) {

        }
    }

    public void setLongtitude(String longtitude) {
        mTerminalInfo.setLongitude(longtitude);
    }

    public void setLatitude(String latitude) {
        mTerminalInfo.setLatitude(latitude);
    }

    /**
     * Together with getCity and getDistrict, these supply the names the address picker preselects.
     */
    public String getProvince() {
        return this.province;
    }

    public String getCity() {
        return this.city;
    }

    public String getDistrict() {
        return this.district;
    }

    public ArrayList<OrgInfo> getmOrgInfoList() {
        return mOrgInfoList;
    }

    public void setmOrgInfoList(ArrayList<OrgInfo> mOrgInfoList) {
        this.mOrgInfoList = mOrgInfoList;
    }

    public ArrayList<BranchCompanyInfo> getmBranchCompanyInfoList() {
        return mBranchCompanyInfoList;
    }

    public void setmBranchCompanyInfoList(ArrayList<BranchCompanyInfo> mBranchCompanyInfoList) {
        this.mBranchCompanyInfoList = mBranchCompanyInfoList;
    }

    public String getmBranchCompanyDesc() {
        return mBranchCompanyDesc;
    }

    public void setmBranchCompanyDesc(String mBranchCompanyDesc) {
        this.mBranchCompanyDesc = mBranchCompanyDesc;
    }

    public String getmBranchCompanyCode() {
        return mBranchCompanyCode;
    }

    public void setmBranchCompanyCode(String mBranchCompanyCode) {
        this.mBranchCompanyCode = mBranchCompanyCode;
    }

    public String getmRegionValue() {
        return mRegionValue;
    }

    public void setmRegionValue(String mRegionValue) {
        this.mRegionValue = mRegionValue;
    }

    public String getmChannel() {
        return mChannel;
    }

    public void setmChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public void requestOrgAreaInfo() {
        submitRequest(PriceCheckModel.orgAreaInfo(), response -> {
            // A failed response is thrown as HttpErrorException instead of being parsed.
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String string = response.getAsonData().toString();
            if (!TextUtils.isEmpty(string)) {
                try {
                    JSONArray jsonArray = new JSONArray(string);
                    // The list is cleared only when the new array has entries, so an empty array
                    // keeps the previous entries.
                    if (jsonArray.length() > 0) {
                        // The list is cleared and refilled in place rather than replaced, because
                        // the region adapter is built on this same list object.
                        mOrgInfoList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject childJson = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Gson maps each JSON object's fields onto OrgInfo by name.
                            OrgInfo orgInfo = gson.fromJson(childJson.toString(), OrgInfo.class);
                            mOrgInfoList.add(orgInfo);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed array is only logged, and the list keeps whatever it held
                    // before.
                    e.printStackTrace();
                }
            }

        }, error::onError);
    }

    /**
     * Same parsing as requestOrgAreaInfo, for the branch companies under the region code carried
     * in ason.
     */
    public void requestBranchCompanyInfo(Ason ason, Action1<String> next) {
        submitRequest(PriceCheckModel.branchCompanyInfo(ason), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            String jsonStr = response.getAsonData().toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    if (jsonArray.length() > 0) {
                        mBranchCompanyInfoList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            BranchCompanyInfo info = new Gson().fromJson(object.toString(), BranchCompanyInfo.class);
                            mBranchCompanyInfoList.add(info);
                        }
                    }
                    // The "" value is only a signal to open the sheet. It is sent after any
                    // successful parse, even of an empty array, but not on a JSON error or an
                    // empty body.
                    Observable.just("").subscribe(next);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, error::onError);
    }


}
