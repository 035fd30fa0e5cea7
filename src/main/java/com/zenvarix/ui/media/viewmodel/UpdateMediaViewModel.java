/*
 * Backs a form that creates or edits a media record: the constructor reads a JSON array of field
 * entries and a record id from the launching intent, and initData seeds the current selections and
 * photo list from it. Setters and the callbacks returned by setValue and setAddress all write into
 * one shared parameter map. requestMediaAdd or requestMediaUpdate sends that map after
 * addUploadQueue turns each local photo path into a queued upload and a predicted remote URL.
 * Lookup requests fill the category, cost-type and region lists, and the region list is cached for
 * later picker and code lookups.
 */
package com.zenvarix.ui.media.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.Province;
import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.quavivia.app.R;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.MediaModel;
import com.zenvarix.ui.util.JsonToMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.functions.Action1;

/**
 * The view model keeps its state in mParams, the request body sent on submit, and mirrors some
 * values in fields so the form can read them back.
 */
public class UpdateMediaViewModel extends BaseViewModel{

    /**
     * The rotation field is stored under one of these two strings, chosen in setValue by comparing
     * the picked text with the horizontal-screen resource.
     */
    private final String HORIZONTAL = "0";
    private final String VERTICAL = "1";
    /**
     * These are map keys for the region codes, and isPCDEncode matches the same three literals.
     */
    private final String PROVINCECODE = "provinceCode";
    private final String CITYCODE = "municipalityCode";
    private final String DISTRICTCODE = "countyCode";

    /**
     * Field descriptors parsed from the intent; initData reads each entry's "code" and, for select
     * fields, its "name" and "value".
     */
    private List<Ason> mAsons;
    private String mMediaName;
    private String mediaCategories;
    private List<Ason> categoryList;
    /**
     * Photo slots, each a remote https URL, a local path, or "" for an empty slot; the constructor
     * pads the list to at least three entries.
     */
    public List<String> mPathList;
    private String costType;
    private String subdivision;
    private String activityType;
    private List<Ason> cosVo;
    private List<Ason> subVo;
    private List<Ason> actVo;
    private String terminalName,terminalCode;
    /**
     * Rebuilt on every submit, and this same list object is what goes into mParams under
     * "photoList".
     */
    private List<String> mTempPhotos = Lists.newArrayList();
    private String mediaCode;
    private String mCostTypeName;
    private String mSubdivisionName;
    private String mActivityTypeName;
    private List<Province> provinces;
    private String province;
    private String city;
    private String district;
    /**
     * Collects each photo URL followed by a comma; addUploadQueue resets it at its start.
     */
    private StringBuilder mStringBuilder;

    /**
     * Entries persist across submissions, so a later put under the same key replaces the earlier
     * value and anything never set is simply absent.
     */
    private Map<String,Object> mParams;

    public UpdateMediaViewModel(Object activity) {
        super(activity);

        mAsons = Ason.deserializeList(new AsonArray(getActivity().getIntent().getStringExtra("KEY_VALUE")), Ason.class);
        mediaCode = getActivity().getIntent().getStringExtra("KEY_ID");
        mStringBuilder = new StringBuilder();
        // mParams must exist before initData runs, because the setters it calls write into the
        // map.
        mParams = new HashMap<>();
        initData(mAsons);
        // Always keep three photo slots
        if (mPathList == null || mPathList.isEmpty()) {
            // An intent without a "photoes" entry leaves mPathList null, so three empty slots are
            // created here.
            mPathList = Lists.newArrayList("", "", "");
        } else if (mPathList.size() == 1) {
            // A single photo becomes [photo, "", ""]; lists of three or more are left unchanged.
            mPathList.add(1, "");
            mPathList.add(2, "");
        } else if (mPathList.size() == 2) {
            mPathList.add(2, "");
        }
    }

    public void initData(List<Ason> mAsons) {
        // An empty descriptor list returns at once, leaving mParams without any preset selections.
        if (mAsons != null && mAsons.size() == 0) {
            return;
        }

        for (Ason ason : mAsons) {
            // For select fields "name" carries the code that is submitted and "value" the display
            // text, e.g. {code:"costType", name:"C1", value:"Fixed"} puts costType=C1 into mParams
            // and keeps "Fixed" as mCostTypeName; codes not listed here are ignored.
            String code = ason.getString("code");

            if("mediaCategories".equals(code)) {//广告类型
                setMediaCategories(ason.getString("name",""));
            }else if("photoes".equals(code)) {//照片
                // Replaces the photo list outright with the entry's "value" array; the constructor
                // pads it afterwards.
                this.mPathList = ason.getList("value", String.class);
            }else if("costType".equals(code)) {//成本核算方式
                setCostType(ason.getString("name", ""));
                setCostTypeName(ason.getString("value", ""));
            }else if("subdivision".equals(code)) {//详细分类
                setSubdivision(ason.getString("name", ""));
                setSubdivisionName(ason.getString("value", ""));
            }else if("activityStyle".equals(code)) {//活动类型
                setActivityType(ason.getString("name", ""));
                setActivityTypeName(ason.getString("value", ""));
            }
        }
    }

    public void setMediaCategories(String mediaCategories) {
        this.mediaCategories = mediaCategories;
        // Also written to mParams so the chosen category is submitted and requestMediaType can use
        // it.
        mParams.put("mediaCategories",mediaCategories);
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
        // Stored under "activityStyle", the same key as the field code, not under "activityType".
        mParams.put("activityStyle",activityType);
    }

    /**
     * The old list is cleared in place before being replaced, so a list a caller got earlier from
     * getSubVo becomes empty.
     */
    public void setSubVo(Ason ason) {
        if (this.subVo != null) {
            this.subVo.clear();
        }
        this.subVo = Ason.deserializeList(ason.getJsonArray("subVo"), Ason.class);
    }

    public void setActVo(Ason ason) {
        if (this.actVo != null) {
            this.actVo.clear();
        }
        this.actVo = Ason.deserializeList(ason.getJsonArray("actVo"), Ason.class);
    }

    /**
     * 获取广告类型
     * @param callback
     */
    public void requestMediaCategories(Action1<Ason> callback){
        // A non-OK result is turned into an HttpErrorException inside the success handler;
        // transport errors go to error::onError.
        submitRequest(MediaModel.getMediaCategories(),result -> {
            if(!result.isOk()){
                throw new HttpErrorException(result);
            }
            // Keeps the "value" array as categoryList while the callback receives the whole data
            // object.
            categoryList = Ason.deserializeList(result.getData().getJsonArray("value"),Ason.class);
            Observable.just(result.getData()).subscribe(callback);
        },error::onError);
    }

    /**
     * 根据广告类型获取二级目录
     * @param callback
     */
    public void requestMediaType(Action1<Boolean> callback){
        // Uses the current mediaCategories, so a category has to be set first through initData or
        // setMediaCategories.
        submitRequest(MediaModel.getMediaOtherType(mediaCategories),result -> {
            if(!result.isOk()){
                throw new HttpErrorException(result);
            }
            Ason data = result.getData();
            AsonArray jsonArray = data.getJsonArray("cosVo");
            // cosVo is replaced only when the response carries a "cosVo" array; otherwise the
            // previous list stays and the callback still gets true.
            if (data != null && jsonArray != null) {
                cosVo = Ason.deserializeList(result.getData().getJsonArray("cosVo"), Ason.class);
            }
            Observable.just(true).subscribe(callback);
        },error::onError);
    }

    /**
     * 根据活动选项获取动态数据
     * @param callback
     */
    public void requestMediaDynamicList(Action1<List<Ason>> callback){
        // Queries by the current activityType, and the callback gets the response array as a list
        // of field entries.
        submitRequest(MediaModel.getMediaDynamicList(activityType),result -> {
            if(!result.isOk()){
                throw new HttpErrorException(result);
            }
            Observable.just(Ason.deserializeList(result.getArrayData(),Ason.class)).subscribe(callback);
        },error::onError);
    }

    public void requestMediaAdd(Action1<Boolean> callback){
        // The steps run in this order because photoList must hold only this submission's URLs,
        // built from the current slots before the request is created.
        mTempPhotos.clear();
        addUploadQueue(mPathList);
        mParams.put("photoList",mTempPhotos);
        submitRequest(MediaModel.commitData(mParams),result -> {
            if(!result.isOk()){
                throw new HttpErrorException(result);
            }
            Observable.just(true).subscribe(callback);
        },error::onError);
    }

    public void requestMediaUpdate(Action1<Boolean> callback){
        mTempPhotos.clear();
        addUploadQueue(mPathList);
        mParams.put("photoList",mTempPhotos);
        // An update differs from an add only by the record id taken from the KEY_ID extra.
        mParams.put("mediaCode",this.mediaCode);
        submitRequest(MediaModel.updateData(mParams),result -> {
            if(!result.isOk()){
                throw new HttpErrorException(result);
            }
            Observable.just(true).subscribe(callback);
        },error::onError);
    }

    public void addUploadQueue(List<String> mPathList) {
        mStringBuilder.setLength(0);
        if (mPathList != null && mPathList.size() > 0) {
            OfflineQueueManager.initConnection();
            // Each local photo's timestamp is pushed a further 1000 ms ahead (the first by 1000,
            // the second by 2000), so names built at one-second resolution in the same loop
            // differ.
            int i=1000;
            for (String string : mPathList) {
                if (!TextUtils.isEmpty(string)) {
                    if (string.contains("https://")) {
                        mStringBuilder.append(string + ",");
                        mTempPhotos.add(string);
                    } else {
                        // The name resource is formatted with the media name, the day and a
                        // second-resolution timestamp; mMediaName is set only through
                        // setValue("mediaName").
                        String fileName = getActivity().getString(R.string.media_upload_name, mMediaName, TimeUtil.format(System.currentTimeMillis() + i, "yyyyMMdd"), TimeUtil.format(System.currentTimeMillis() + i, "yyyyMMddHHmmss"));
                        OfflineQueueManager.addQueueImage(string,
                                fileName,
                                BaseApplication.getAppContext().getString(R.string.oss_bucket), 10);
                        // The URL is built from the head URL, the bucket and the file name, so the
                        // request can reference the photo before the queued upload finishes.
                        String url = BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + fileName;
                        mStringBuilder.append(url + ",");
                        mTempPhotos.add(url);
                        i+=1000;
                    }
                }
            }
        }
    }

    public String getMediaCategories() {
        return mediaCategories;
    }

    public List<Ason> getCategoryList() {
        return categoryList;
    }

    public List<Ason> getCosVo() {
        return cosVo;
    }

    public List<Ason> getSubVo() {
        // Created lazily so callers always get a list, never null.
        if (subVo == null) {
            subVo = Lists.newArrayList();
        }
        return subVo;
    }

    public List<Ason> getActVo() {
        if (actVo == null) {
            actVo = Lists.newArrayList();
        }
        return actVo;
    }

    /**
     * Returns a callback bound to one field code; most branches return after storing, but
     * mediaName falls through and is also put into mParams as raw text.
     */
    public Action1<String> setValue(String code) {
        return str -> {
            if (code.equals("mediaName")) {
                mMediaName = str;
            } else if (code.equals("stop")) {
                if (str.equals(getString(R.string.text_stop_use))) {
                    // Only the exact stop-use resource text gives true; any other text gives
                    // false.
                    mParams.put(code, true);
                } else {
                    mParams.put(code, false);
                }
                return;
            } else if (isIntegerType(code)) {
                // Empty input is ignored, so the previously stored number stays in mParams.
                if (str.isEmpty()) {
                    return;
                }
                if (isNumeric(str)) {
                    try {
                        // "25" is stored as the Integer 25, while "99999999999" passes isNumeric
                        // but overflows int, so valueOf throws and the numeric-input toast is
                        // shown.
                        int value = Integer.valueOf(str);
                        mParams.put(code, value);
                    } catch (NumberFormatException e) {
                        ToastUtils.showLong(getActivity(), R.string.text_please_input_numberic);
                    }
                } else {
                    // Input such as "12a" or "-5" fails the digit pattern and is not stored.
                    ToastUtils.showLong(getActivity(), R.string.text_please_input_numberic);
                }
                return;
            } else if (code.equals("rotation")) {
                if (str.equals(getString(R.string.text_horizontal_screen))) {
                    mParams.put(code, HORIZONTAL);
                } else {
                    mParams.put(code, VERTICAL);
                }
                return;
            }
            // Any code not handled above is stored as the raw string.
            mParams.put(code, str);
        };
    }

    //媒体品牌多选
    public void setMediaBrandsValue(String key,String value) {
        mParams.put(key,value);
    }

    //时间选择
    public void setTimeValue(String key,String value) {
        mParams.put(key,value);
    }

    public void setPathList(int position, String path) {
        // Replaces one slot, so position must be within the current size, 0 to 2 after the
        // constructor's padding.
        this.mPathList.set(position, path);
    }

    public void setPathList(List<String> pathList) {
        this.mPathList = pathList;
    }

    public List<String> getPathList() {
        return this.mPathList;
    }

    public String getPathListFromIndex(int index) {
        String value = null;
        // An index past the end gives null rather than throwing; a negative index still throws.
        if (index < mPathList.size()) {
            value = mPathList.get(index);
        }
        return value;
    }

    public String getMediaName() {
        return mMediaName;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
        mParams.put("costType", costType);
    }

    public String getSubdivision() {
        return subdivision;
    }

    public void setSubdivision(String subdivision) {
        this.subdivision = subdivision;
        mParams.put("subdivision", subdivision);
    }

    public List<Ason> getAsons() {
        return mAsons;
    }

    public String getCostTypeName() {
        return mCostTypeName;
    }

    public void setCostTypeName(String mCostTypeName) {
        this.mCostTypeName = mCostTypeName;
    }

    public String getSubdivisionName() {
        return mSubdivisionName;
    }

    public void setSubdivisionName(String mSubdivisionName) {
        this.mSubdivisionName = mSubdivisionName;
    }

    public String getActivityTypeName() {
        return mActivityTypeName;
    }

    public void setActivityTypeName(String mActivityTypeName) {
        this.mActivityTypeName = mActivityTypeName;
    }

    /**
     * 位置省，市，县
     *
     * @param dataCallback
     */
    public void province(Action1<List<Province>> dataCallback) {

        // A cached non-empty list is reused; an empty list triggers a new fetch.
        if(provinces != null && provinces.size() > 0){
            Observable.just(provinces).subscribe(dataCallback);
        }else {
            submitRequest(ClientModel.getProvince(), result -> {
                provinces = result;
                Observable.just(result).subscribe(dataCallback);
            },e -> error.onNext(getError(e)));
        }

    }

    /**
     * The three options are picker indices into province, city and district; all three codes are
     * looked up before any put, so a bad index or null list leaves the map and fields unchanged
     * and the exception is swallowed.
     */
    public void setSelectedProvince(int option1, int option2, int option3) {
        try{
            String provinceCode = provinces.get(option1).getId();
            String municipalityCode = provinces.get(option1).getCities().get(option2).getId();
            String countyCode = provinces.get(option1).getCities().get(option2).getDistricts().get(option3).getId();
            mParams.put(PROVINCECODE,provinceCode);
            mParams.put(CITYCODE,municipalityCode);
            mParams.put(DISTRICTCODE,countyCode);

            //省市区
            province = provinces.get(option1).getName();
            city = provinces.get(option1).getCities().get(option2).getName();
            district = provinces.get(option1).getCities().get(option2).getDistricts().get(option3).getName();
            mParams.put("province",province);
            mParams.put("municipality",city);
            mParams.put("county",district);
        }catch (Exception e){

        }
    }

    public String getProvince() {
        // Null-safe for display: an unset region reads as "".
        return province == null ? "" : province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public String getDistrict() {
        return district == null ? "" : district;
    }

    public void setProvince(String province) {
        // Only the name is updated here; the matching code is filled in later by setPCDEncode.
        this.province = province;
        mParams.put("province",province);
    }

    public void setCity(String city) {
        this.city = city;
        mParams.put("municipality",city);
    }

    public void setDistrict(String district) {
        this.district = district;
        mParams.put("county",district);
    }

    public void setLongtitude(String longitude) {
        mParams.put("longitude",longitude);
    }

    public void setLatitude(String latitude) {
        mParams.put("latitude",latitude);
    }

    //媒体位置
    public Action1<String> setAddress() {
        // Returns a callback that stores the entered address text.
        return value -> {
            mParams.put("address",value);
        };
    }

    public String getTerminalName() {
        return terminalName;
    }

    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    //判断集合中值是否为空
    public boolean isEmpty(List<String> list) {

        // Returns true when every item is "" or the list is empty, e.g. ["", "", ""] is true and
        // ["", "a"] is false.
        for (String item : list) {
            if (!item.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    //判断值是否是整型数字
    public boolean isIntegerType(String code) {
        // These five codes are the fields setValue parses into Integer values.
        switch (code) {
            case "annualAmountOfMedia":
                return true;
            case "mediaNumber":
                return true;
            case "itemMoney":
                return true;
            case "exposureNumber":
                return true;
            case "frequency":
                return true;
            default:
                return false;
        }
    }

    //判断是否有默认时间
    public boolean isTimeType(String code) {
        // Lists the start and end time codes along with the boot and shutdown times.
        switch (code) {
            case "playTimeStart":
                return true;
            case "playTimeEnd":
                return true;
            case "brightTimeStart":
                return true;
            case "brightTimeEnd":
                return true;
            case "releaseTimeStart":
                return true;
            case "releaseTimeEnd":
                return true;
            case "computerBootTime":
                return true;
            case "computerShutdownTime":
                return true;
            default:
                return false;
        }
    }

    /**
     * 判断输入的值是否是数字
     * @param num
     * @return
     */
    public boolean isNumeric(String num) {
        // "[0-9]*" also matches the empty string and rejects signs and decimal points, so "007" is
        // true and "1.5" is false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(num);
        if(!matcher.matches()){
            return false;
        }
        return true;
    }

    //判断是否有二级联动选项
    public boolean isMediaType(String code) {
        // These four codes are the select fields that initData reads as name and value pairs.
        switch (code) {
            case "mediaCategories":
                return true;
            case "costType":
                return true;
            case "subdivision":
                return true;
            case "activityStyle":
                return true;
            default:
                return false;
        }
    }

    //判断图片是否有改变，如果改变则提交网络
    public boolean isNeedSubmitPhoto(List<String> pathList) {
        if (pathList != null && !pathList.isEmpty()) {
            boolean needSubmit = false;
            int size = pathList.size();
            for (int i = 0; i < size; i++) {
                if(!pathList.get(i).contains("https://")){
                    needSubmit = true;
                    break;
                }
            }
            return needSubmit;
        }
        return false;
    }

    //判断控件是否可以编辑
    public boolean isReadOnly(String code) {
        // Fields with these codes are treated as read-only; every other code is editable.
        switch (code) {
            case "standardPrice"://招标价格
                return true;
            case "advertCompanyName"://商业名称
                return true;
            case "linkMan"://联系人
                return true;
            case "contactNumber"://联系电话
                return true;
            case "mediaBrands"://媒体品牌
                return true;
        }
        return false;
    }

    //媒体品牌  获取服务端需要的code值
    public String getMediaBrandsValueCode(Ason value){
        // The value is a JSON object of code-to-name pairs, and only the keys are kept and
        // serialized, e.g. {"A1":"Brand A","B2":"Brand B"} becomes ["A1","B2"] in the map's
        // iteration order.
        List<String> mList = new ArrayList<>();
        if(!TextUtils.isEmpty(value.toString())) {
            Map<String, Object> map = JsonToMap.toMap(value.toString());
            Set<Map.Entry<String, Object>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                mList.add(next.getKey()+"");
            }
        }
        Gson gson = new Gson();
        return gson.toJson(mList);
    }

    //媒体品牌 获取显示的name值
    public String getMediaBrandsValueName(Ason value){
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(value.toString())){
            Map<String, Object> map = JsonToMap.toMap(value.toString());
            Set<Map.Entry<String, Object>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                // Each map value is cast to a Gson JsonPrimitive, and every name is followed by
                // ";", e.g. "Brand A;Brand B;".
                JsonPrimitive name = (JsonPrimitive) next.getValue();
                builder.append(name.getAsString() + ";");
            }
        }
        return builder.toString();
    }

    /**
     * True for the three region-code keys that setPCDEncode fills.
     */
    public boolean isPCDEncode(String code) {
        switch (code) {
            case "provinceCode":
                return true;
            case "municipalityCode":
                return true;
            case "countyCode":
                return true;
            default:
                return false;
        }
    }

    public void setPCDEncode() {
        // Maps the stored names back to codes, using the cached region list or fetching it first.
        province(provinces -> {
            try {
                for(Province mProvince : provinces){
                    // Province and city names must match exactly, and without a break a later
                    // duplicate name overwrites the code put earlier.
                    if(mProvince.getName().equals(province)){
                        mParams.put(PROVINCECODE,mProvince.getId());
                        for(Province.City mCity : mProvince.getCities()){
                            if(mCity.getName().equals(city)){
                                mParams.put(CITYCODE,mCity.getId());
                                for(Province.City.Districty mDistricty : mCity.getDistricts()){
                                    // A district matches when the stored name contains the list
                                    // name, and the first match wins; a null district throws,
                                    // which is swallowed after the province and city codes are
                                    // already put.
                                    if(district.contains(mDistricty.getName())){
                                        mParams.put(DISTRICTCODE,mDistricty.getId());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){

            }
        });
    }

}
