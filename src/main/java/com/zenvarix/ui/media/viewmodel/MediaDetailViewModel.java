/*
 * Holds the state of a media detail screen, seeded from the launching intent: KEY_ID becomes the
 * media code, KEY_TYPE the activity style, and KEY_VALUE is parsed into mBeforeAson. From
 * mBeforeAson the constructor builds four media-type rows and one approval-status row, each an
 * Ason with "code", "name" and "value". requestMediaDetail fetches the detail fields for the code
 * and style, and requestUpdateState sends the stop flag for the code. The remaining helpers
 * classify field names, pick the "stop" entry, join brand values and read photo paths for the
 * view.
 */
package com.zenvarix.ui.media.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.util.Lists;
import com.google.gson.JsonPrimitive;
import com.zenvarix.ui.model.MediaModel;
import com.zenvarix.ui.util.JsonToMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;

public class MediaDetailViewModel extends BaseViewModel {
    /**
     * Number of loop passes in initMediaTypeAsons; only indexes 0 to 3 map to a key, so a larger
     * count adds no rows.
     */
    private int count = 4;//mediaType 类型
    private String mediaCode;//媒体code
    private String activityStyle;//媒体类型
    private List<String> mPhotolist;//治理相片
    private List<Ason> mMediaTypeAsons;//mediaType数据
    private String province;//省编码
    private String city;//市编码
    private String district;//区编码
    private Ason mProcessStateAson;//审批状态
    private Boolean stop;//暂停标志 false启用，true 暂停
    private Ason mStateAson;//治理状态 stop 启用， 另一个 暂停 ture
    private Ason mBeforeAson;//存代办传来的字段
    private List<Ason> mAsonList;
    private Ason mMediaBrandsAson;
    private final String PROVINCECODE = "provinceCode";
    private final String CITYCODE = "municipalityCode";
    private final String DISTRICECODE = "countyCode";

    public MediaDetailViewModel(Object viewDelegate) {
        super(viewDelegate);
        mediaCode = getActivity().getIntent().getStringExtra("KEY_ID");
        activityStyle = getActivity().getIntent().getStringExtra("KEY_TYPE");
        // mBeforeAson must be set before the two calls below, since both read fields from it.
        mBeforeAson = Ason.deserialize(getActivity().getIntent().getStringExtra("KEY_VALUE"), Ason.class);
        initMediaTypeAsons();

        setProcessStateAson();
        mAsonList = Lists.newArrayList();
    }

    //媒体类型
    public void initMediaTypeAsons() {
        // A new list is created on each call, so calling again replaces the rows rather than
        // duplicating them. Rows are added in the fixed order mediaCategories, costType,
        // subdivision, activityStyle.
        mMediaTypeAsons = Lists.newArrayList();
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                    initAson("mediaCategories");
                    break;
                case 1:
                    initAson("costType");
                    break;
                case 2:
                    initAson("subdivision");
                    break;
                case 3:
                    initAson("activityStyle");
                    break;
                default:
                    break;
            }
        }
    }

    public void initAson(String s) {
        // nameKey stays null for a key not in the switch, so only the four listed keys get a name
        // field.
        String codeValue, nameKey = null;
        //字段编码对应的名称字段
        switch (s) {
            case "mediaCategories":
                nameKey = "mediaCategoriesName";
                break;
            case "costType":
                nameKey = "costTypeName";
                break;
            case "subdivision":
                nameKey = "subdivisionName";
                break;
            case "activityStyle":
                nameKey = "activityStyleName";
                break;
            default:
                break;
        }
        Ason ason = new Ason();
        // For example, with mBeforeAson {"costType":"A","costTypeName":"Ad"}, initAson("costType")
        // adds {code:"costType", name:"A", value:"Ad"}. So "name" holds the code field and "value"
        // holds its matching name field.
        codeValue = mBeforeAson.get(s);
        String nameValue = mBeforeAson.get(nameKey);
        ason.put("code", s);
        ason.put("name", codeValue);
        ason.put("value", nameValue);
        mMediaTypeAsons.add(ason);
    }

    /**
     * 媒体详情
     */
    public void requestMediaDetail(Action1<List<Ason>> action) {
        Observable<ResponseAson> observable = MediaModel.getMediaDetail(activityStyle, mediaCode);
        Action1<ResponseAson> onNext = ason_ -> {
            if (ason_.isOk()) {
                //res.list.media 媒体信息
                Ason asonData = ason_.getData();
                // The response is expected as data.list holding arrays. Only the first inner array
                // is used, and its elements become the detail rows.
                AsonArray activityList = asonData.getJsonArray("list");
                AsonArray media = null;
                if (activityList!=null&&activityList.size() > 0) {
                    media = activityList.getJsonArray(0);
                }
                // When the list or its first array is missing or empty, nothing is emitted and the
                // action is never called.
                if (asonData != null && activityList != null && activityList.size() > 0 && media != null && media.size() > 0) {
                    Observable.just(Ason.deserializeList(media, Ason.class)).subscribe(action);

                }
            } else {
                throw new HttpErrorException(ason_);
            }
        };
        // Errors go straight to the inherited error subject's onError, unlike
        // ChooseTermianlViewModel, which maps them through getError first.
        Action1<Throwable> onError = throwable -> error.onError(throwable);
        submitRequest(observable, onNext, onError);
    }

    /**
     * 更新媒体状态
     */
    public void requestUpdateState(Action1<Boolean> action) {
        // stop must be set through setStop beforehand; per the field's note, false asks to enable
        // the media and true to pause it.
        Observable<ResponseAson> observable = MediaModel.updateState(mediaCode, stop);
        Action1<ResponseAson> onNext = ason -> {
            if (ason.isOk()) {
                // Only success is reported: the action always receives true, never false.
                Observable.just(true).subscribe(action);
            } else {
                throw new HttpErrorException(ason);
            }
        };
        Action1<Throwable> onError = throwable -> error.onError(throwable);
        submitRequest(observable, onNext, onError);
    }

    public String getActivityStyle() {
        return activityStyle;
    }

    public void setActivityStyle(String activityStyle) {
        this.activityStyle = activityStyle;
    }

    public String getMediaCode() {
        return mediaCode;
    }

    public void setMediaCode(String mediaCode) {
        this.mediaCode = mediaCode;
    }

    public String getPathListFromIndex(int index) {
        // Returns null for an index at or past the end; for example, with three photos, index 3
        // gives null. mPhotolist must have been set through setPhotolist first.
        return mPhotolist.size() > index ? mPhotolist.get(index) : null;
    }

    public List<String> getPhotolist() {
        return mPhotolist;
    }

    public void setPhotolist(List<String> photolist) {
        mPhotolist = photolist;
    }

    public List<Ason> getMediaTypeAsons() {
        return mMediaTypeAsons;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Boolean getStop() {
        return stop;
    }

    public void setStop(Boolean stop) {
        this.stop = stop;
    }

    public Ason getStateAson() {
        return mStateAson;
    }

    /**
     * Returns the first entry whose code is "stop" and remembers it as mStateAson. A missing code
     * counts as "". With no match it returns null and leaves mStateAson as it was.
     */
    public Ason setStateAson(List<Ason> asons) {
        for (int i = 0; i < asons.size(); i++) {
            Ason ason = asons.get(i);
            String string = TextUtils.isEmpty(ason.getString("code")) ? "" : ason.getString("code");
            if (string.equals("stop")) {
                mStateAson = ason;
                return ason;
            }
        }
        return null;
    }

    public Ason getProcessStateAson() {
        return mProcessStateAson;
    }

    public void setProcessStateAson() {
        // An absent or empty processStatus becomes "", so the row's value is never null.
        String s = TextUtils.isEmpty(mBeforeAson.getString("processStatus")) ? "" : mBeforeAson.getString("processStatus");
        Ason ason = new Ason();
        ason.put("code", "processStatus");
        ason.put("name", "审批状态");
        ason.put("value", s);
        mProcessStateAson = ason;
    }

    /**
     * Joins the values of the "value" object, each followed by a semicolon, in the map's iteration
     * order; for example, {"x":"A","y":"B"} gives "A;B;". Each value must be a JSON primitive
     * because of the cast below.
     */
    public String getMediaBrandsValueName( Ason ason) {
        Ason jsonObject = ason.getJsonObject("value");
        StringBuilder builder = new StringBuilder();
        StringBuilder keyBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(jsonObject.toString())){
            HashMap hashMap = (HashMap) JsonToMap.toMap(jsonObject.toString());
            Set<Map.Entry> entrySetkey = hashMap.entrySet();
            for (Object aEntrySetkey : entrySetkey) {
                Map.Entry entry = (Map.Entry) (aEntrySetkey);
                String key = "" + (String) entry.getKey();
                String value = "" + ((JsonPrimitive) entry.getValue()).getAsString();
                builder.append(value + ";");
                keyBuilder.append(key + ";");

            }
        }
        return builder.toString();
    }

    public List<Ason> getAsonList() {
        return mAsonList;
    }

    public void setAsonList(List<Ason> asonList) {
        mAsonList = asonList;
    }

    //判断是否为时间字段
    public boolean isTimeType( String propertyName) {
        // Case labels fall through, so all eight listed field names return true and any other name
        // returns false.
        switch (propertyName) {
            //时段表
            case "playTimeStart":
            case "playTimeEnd":
            case "brightTimeStart":
            case "brightTimeEnd":
            case "releaseTimeStart":
            case "releaseTimeEnd":
                //开关机与音量表
            case "computerBootTime":
            case "computerShutdownTime":
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the province, municipality and county code keys held in the three constants.
     */
    public boolean isPCDEncode(String s){
        switch (s){
            case PROVINCECODE:
                return true;
            case CITYCODE:
                return true;
            case DISTRICECODE:
                return true;
            default:
                return false;
        }
    }

    public boolean isProcessing(){
        // True only when the intent's processStatus is exactly 审批中 (under approval); an empty or
        // absent status counts as not processing.
        String s = TextUtils.isEmpty(mBeforeAson.getString("processStatus")) ? "" : mBeforeAson.getString("processStatus");
        if (s.equals("审批中")){
            return true;
        }
        return false;
    }
}
