/*
 * Collects a family feast report form and submits it. Each UI field is bound to an Action1 setter
 * that mirrors non-empty, changed input into a FamilyFeastReqVo. Numeric fields that fail to parse
 * show a toast, and some of them push "" back through a BehaviorSubject so the bound view clears.
 * Photos go through handlePhoto: optionally watermarked, then compressed, with the final path or
 * "" passed to the caller's callback. The constructor fills the date and reporter name and starts
 * a one-shot location fix. requestSave then names the selected photos, builds their remote URLs
 * and posts the request as JSON.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.picker.Province;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.DealerInfo;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.model.FamilyFeastReqVo;
import com.zenvarix.ui.activity.model.ProductInfo;
import com.zenvarix.ui.fightfake.model.FightFakeModel;
import com.zenvarix.ui.fightfake.model.entity.FightFakeVo;
import com.zenvarix.ui.model.FamilyFeastModel;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Holds the form state in two places: the private String fields keep the last accepted input, and
 * familyFeastReqVo holds what is sent. The Action1 setters keep the two in step.
 */
public class ReportFamilyFeastAddViewModel extends BaseViewModel {

    public static final int PRODUCT1 = 1;
    public static final int PRODUCT2 = 2;
    public static final int PRODUCT3 = 3;
    /**
     * Names from the last successful setSelectedProvince call; they stay "" until a valid pick is
     * made.
     */
    private String province = "";
    private String city = "";
    private String district = "";

    /**
     * Cache filled by the first successful province() request, so later pickers open without
     * another network call.
     */
    private List<Province> provinces;

    /**
     * Limits stored through setMaxTableNum and setMaxProductNum and read back through the getters
     * in the Config region.
     */
    private int maxTableNum;
    private int maxProductNum;
    /**
     * BehaviorSubject replays its latest value to each new subscriber, so a view that binds after
     * setData still receives the date and reporter name. The numeric setters emit "" on some of
     * these subjects to clear a rejected entry.
     */
    private final BehaviorSubject<String> reportNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> dateSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> dealerNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> consumerPhoneSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> productNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> productName1Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> productName2Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> hotelAddressSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> hotelTelSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> numSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> num1Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> num2Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> remarkSubj = BehaviorSubject.create();
    /**
     * Lists handed out by reference. Callers fill or read them directly, and setProductInfoList
     * swaps the product list for another instance.
     */
    private ArrayList<DealerInfo> dealerInfoList = new ArrayList<>();
    private ArrayList<ProductInfo> productInfoList = new ArrayList<>();
    private ArrayList<String> timeInfoList = new ArrayList<>();
    /**
     * Public so the caller can keep a camera output Uri here.
     */
    public Uri imageUri;
    /**
     * Photos the user picked. uploadImage reads each entry's url at save time, and its order sets
     * the index used in each upload name.
     */
    public List<ImageEntity> selectPhotoList = new ArrayList<>();
    public ArrayList<String> tempSelectPhotoUrlList = new ArrayList<>();

    /**
     * Rebuilt by uploadImage on every save. It is handed to the request as the summary photo list.
     */
    private ArrayList<String> photoUrlSaveList = new ArrayList<>();
    /**
     * Holds a StringBuilder for image paths.
     */
    private StringBuilder imagePathSB = new StringBuilder();


    /**
     * Last accepted values. The setters compare new input with these, so the same text arriving
     * twice leaves the request untouched.
     */
    private String applyNo;    // applyNo
    private String reportUserName;    // fullname
    private String date;
    private String timePeriod;
    private String productCode; //产品id
    private String productNum;   //数量
    private String productName;   // 商家产品
    private String consumerName;   //客户姓名
    private String consumerPhone;  //客户电话
    private String remark;   // 备注
    private String hotelName;  //终端名字
    private String hotelTime;  //宴席时间
    private String product1Code; //赠品1编号
    private String product1Name; //赠品1名称
    private String product1Num;   //产品数量1
    private String product2Code; //赠品2编号
    private String product2Name; //赠品2名称
    private String product2Num;   //产品数量2
    private String tableNum;
    private String hotelAddress;   //宴会地址
    private String hotelTel;   //宴会电话
    /**
     * Must be set through setFamilyFeastItemVo before requestSave. Otherwise a null apply item is
     * serialized; Gson omits null fields by default.
     */
    private FamilyFeastItemVo familyFeastItemVo;
    /**
     * Request body built up field by field by the setters. If setFamilyFeastReqVo replaces it,
     * values written before the swap stay in the old object.
     */
    private FamilyFeastReqVo familyFeastReqVo = new FamilyFeastReqVo();


    //region 请求
    public void requestSave(final Action0 action) {
        // Runs first so photoUrlSaveList already holds the remote URLs when it is attached below.
        // The list is attached by reference and serialized on the next lines.
        uploadImage();
        familyFeastReqVo.setSummaryPhotos(photoUrlSaveList);
        familyFeastReqVo.setCustomerFeastApplyVo(familyFeastItemVo);
        // The JSON is taken at this moment, so setter calls made after this point do not change
        // this submission.
        String json = new Gson().toJson(familyFeastReqVo);
        // A response whose isOk() is false makes the success callback throw HttpErrorException
        // built from that response. The error callback pushes getError's result into the error
        // subject, and action is passed as the last argument to submitRequest.
        submitRequest(FamilyFeastModel.saveFamilyFeastReport(new Ason(json)), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, error -> {
            this.error.onNext(getError(error));
        }, action);
    }

    //endregion
    public ReportFamilyFeastAddViewModel(Object context) {
        // setData runs before the location request starts. Latitude and longitude arrive later
        // through the listener, so a save sent before the first fix goes out without them.
        super(context);
        setData();
        getCurrentLocation();
    }

    //region 填充数据
    private void setData() {
        // Today's date as yyyy-MM-dd. It is kept in the date field and pushed to dateSubj for
        // display.
        date = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        dateSubj.onNext(date);
        UserModel userModel = UserModel.getInstance();
        String userCode = userModel.getUsername();//登录名
        String userName = userModel.getFullName();//名字
        familyFeastReqVo.setPositionCode(userModel.getPositionCode());//代表岗位id
        // The full name reaches only the subject here. The request's fullname is set only when
        // setReportUserName receives a value.
        reportNameSubj.onNext(userName);
    }
    //endregion

    //region 设置上传信息setter
    public Action1<String> setReportUserName() {
        // Same pattern as most setters below: empty input and input equal to the stored value are
        // ignored. Clearing the field in the UI therefore keeps the previous value in the request.
        return reportName -> {
            if (!TextUtils.isEmpty(reportName) && !reportName.equals(this.reportUserName)) {
                this.reportUserName = reportName;
                familyFeastReqVo.setFullname(reportName);
            }
        };
    }


    /**
     * Stream-bound variant of setApplyNo. The String overload further down writes unconditionally,
     * even an empty value.
     */
    public Action1<String> setApplyNo() {
        return applyNo_ -> {
            if (!TextUtils.isEmpty(applyNo_) && !applyNo_.equals(this.applyNo)) {
                this.applyNo = applyNo_;
                familyFeastReqVo.setApplyNo(applyNo);
            }
        };
    }

    /**
     * Updates only the local field. Nothing in this class copies date into familyFeastReqVo.
     */
    public Action1<String> setDate() {
        return date_ -> {
            if (!TextUtils.isEmpty(date_) && !date_.equals(this.date)) {
                this.date = date_;
            }
        };
    }

    /**
     * The chosen time period is sent as the request's create-date slot.
     */
    public Action1<String> setTimePeriod() {
        return timePeriod_ -> {
            if (!TextUtils.isEmpty(timePeriod_) && !timePeriod_.equals(this.timePeriod)) {
                this.timePeriod = timePeriod_;
                familyFeastReqVo.setCreateDateSlot(timePeriod);
            }
        };
    }

    public Action1<String> setConsumerName() {
        return consumerName_ -> {
            if (!TextUtils.isEmpty(consumerName_) && !consumerName_.equals(this.consumerName)) {
                this.consumerName = consumerName_;
                familyFeastReqVo.setCustomerName(consumerName);
            }
        };
    }

    /**
     * isLong accepts digits with an optional sign. A phone-length value such as 12345678901 (11
     * digits) is above Integer.MAX_VALUE 2147483647 but fits a long, so the long check is used.
     */
    public Action1<String> setConsumerPhone() {
        return consumerPhone_ -> {
            if (!TextUtils.isEmpty(consumerPhone_) && !consumerPhone_.equals(this.consumerPhone)) {
                this.consumerPhone = consumerPhone_;
                if (isLong(consumerPhone)) {
                    familyFeastReqVo.setCustomerPhone(consumerPhone);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    // On rejection the stored value, the request value and the bound view are all
                    // reset to "". The next keystroke is then compared against "", not against the
                    // rejected text.
                    consumerPhone = "";
                    familyFeastReqVo.setCustomerPhone(consumerPhone);
                    consumerPhoneSubj.onNext(consumerPhone);
                }

            }
        };
    }

    /**
     * Unlike the other text setters, empty or null input is accepted and written through, so
     * clearing the field clears the terminal name in the request.
     */
    public Action1<String> setHotelName() {
        return hotelName_ -> {
            if (TextUtils.isEmpty(hotelName_)) {
                this.hotelName = hotelName_;
                familyFeastReqVo.setTerminalName(hotelName);
            } else if (!TextUtils.isEmpty(hotelName_) && !hotelName_.equals(this.hotelName)) {
                this.hotelName = hotelName_;
                familyFeastReqVo.setTerminalName(hotelName);
            }
        };
    }

    /**
     * Same checks and reset steps as setConsumerPhone, applied to the terminal phone.
     */
    public Action1<String> setHotelTel() {
        return hotelTel_ -> {
            if (!TextUtils.isEmpty(hotelTel_) && !hotelTel_.equals(this.hotelTel)) {
                this.hotelTel = hotelTel_;
                if (isLong(hotelTel)) {
                    familyFeastReqVo.setTerminalPhone(hotelTel);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    hotelTel = "";
                    familyFeastReqVo.setTerminalPhone(hotelTel);
                    hotelTelSubj.onNext(hotelTel);
                }

            }
        };
    }

    /**
     * The address is written to the request's terminal address.
     */
    public Action1<String> setHotelAddress() {
        return hotelAddress_ -> {
            if (!TextUtils.isEmpty(hotelAddress_) && !hotelAddress_.equals(this.hotelAddress)) {
                this.hotelAddress = hotelAddress_;
                familyFeastReqVo.setTerminalAddress(hotelAddress_);
            }
        };
    }

    /**
     * The feast time string is stored as the request's feast date without parsing.
     */
    public Action1<String> setHotelTime() {
        return hotelTime_ -> {
            if (!TextUtils.isEmpty(hotelTime_) && !hotelTime_.equals(this.hotelTime)) {
                this.hotelTime = hotelTime_;
                familyFeastReqVo.setFeastDate(hotelTime_);
            }
        };
    }

    /**
     * The table count must parse as an int. For example "12" sets 12, while "12a" shows the toast
     * and resets only the local field. No subject emits here, and the request keeps whatever count
     * it held before.
     */
    public Action1<String> setTableNum() {
        return tableNum_ -> {
            if (!TextUtils.isEmpty(tableNum_) && !tableNum_.equals(this.tableNum)) {
                this.tableNum = tableNum_;
                if (isInteger(tableNum)) {
                    familyFeastReqVo.setTableNum(Integer.parseInt(tableNum));
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    tableNum = "";
                }
            }
        };
    }

    /**
     * The product name is copied into the request's product name.
     */
    public Action1<String> setProductName() {
        return productName_ -> {
            if (!TextUtils.isEmpty(productName_) && !productName_.equals(this.productName)) {
                this.productName = productName_;
                familyFeastReqVo.setProductName(productName);
            }
        };
    }

    /**
     * The value is sent as an int; a rejected entry is cleared from the view through numSubj.
     */
    public Action1<String> setProductNum() {
        return productNum_ -> {
            if (!TextUtils.isEmpty(productNum_) && !productNum_.equals(this.productNum)) {
                this.productNum = productNum_;
                if (isInteger(this.productNum)) {
                    familyFeastReqVo.setProductNum(Integer.parseInt(productNum));
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    productNum = "";
                    numSubj.onNext(productNum);
                }
            }
        };
    }

    /**
     * Clearing the gift name also clears the gift code set by setProduct1Code, so the name and
     * code are dropped together. A non-empty name leaves the code as it is.
     */
    public Action1<String> setProduct1Name() {
        return product1Name_ -> {
            if (TextUtils.isEmpty(product1Name_)) {
                this.product1Name = "";
                familyFeastReqVo.setGiftNameOne("");
                familyFeastReqVo.setGiftCodeOne("");
            } else if (!TextUtils.isEmpty(product1Name_) && !product1Name_.equals(this.product1Name)) {
                this.product1Name = product1Name_;
                familyFeastReqVo.setGiftNameOne(product1Name);
            }
        };
    }

    /**
     * An empty field sends a null count rather than 0. For example "3" sends 3, while "3.5" fails
     * isInteger, shows the toast and pushes "" to num1Subj.
     */
    public Action1<String> setProduct1Num() {
        return product1Num_ -> {
            if (TextUtils.isEmpty(product1Num_)) {
                this.product1Num = "";
                familyFeastReqVo.setGiftNumOne(null);
            } else if (!TextUtils.isEmpty(product1Num_) && !product1Num_.equals(this.product1Num)) {
                this.product1Num = product1Num_;
                if (isInteger(this.product1Num)) {
                    familyFeastReqVo.setGiftNumOne(Integer.parseInt(product1Num));
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    product1Num = "";
                    num1Subj.onNext(product1Num);
                }
            }
        };
    }

    /**
     * Mirrors setProduct1Name for the second gift, clearing its name and code together on empty
     * input.
     */
    public Action1<String> setProduct2Name() {
        return product2Name_ -> {
            if (TextUtils.isEmpty(product2Name_)) {
                this.product2Name = "";
                familyFeastReqVo.setGiftNameTwo("");
                familyFeastReqVo.setGiftCodeTwo("");
            } else if (!TextUtils.isEmpty(product2Name_) && !product2Name_.equals(this.product2Name)) {
                this.product2Name = product2Name_;
                familyFeastReqVo.setGiftNameTwo(product2Name);
            }
        };
    }

    /**
     * Mirrors setProduct1Num for the second gift, emitting "" on num2Subj when a value is
     * rejected.
     */
    public Action1<String> setProduct2Num() {
        return product2Num_ -> {
            if (TextUtils.isEmpty(product2Num_)) {
                this.product2Num = "";
                familyFeastReqVo.setGiftNumTwo(null);
            } else if (!TextUtils.isEmpty(product2Num_) && !product2Num_.equals(this.product2Num)) {
                this.product2Num = product2Num_;
                if (isInteger(this.product2Num)) {
                    familyFeastReqVo.setGiftNumTwo(Integer.parseInt(product2Num));
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    product2Num = "";
                    num2Subj.onNext(product2Num);
                }
            }
        };
    }

    /**
     * Empty remarks are ignored, so a remark cannot be removed once set through this stream.
     */
    public Action1<String> setRemark() {
        return remark_ -> {
            if (!TextUtils.isEmpty(remark_) && !remark_.equals(this.remark)) {
                this.remark = remark_;
                familyFeastReqVo.setRemark(remark);
            }
        };
    }

    //endregion


    //region Subj
    public BehaviorSubject<String> getDealerNameSubj() {
        return dealerNameSubj;
    }

    public BehaviorSubject<String> getConsumerPhoneSubj() {
        return consumerPhoneSubj;
    }

    public BehaviorSubject<String> getHotelTelSubj() {
        return hotelTelSubj;
    }

    public BehaviorSubject<String> getHotelAddressSubj() {
        return hotelAddressSubj;
    }

    public BehaviorSubject<String> getProductNameSubj() {
        return productNameSubj;
    }

    public BehaviorSubject<String> getProductName1Subj() {
        return productName1Subj;
    }

    public BehaviorSubject<String> getProductName2Subj() {
        return productName2Subj;
    }

    public BehaviorSubject<String> getNumSubj() {
        return numSubj;
    }

    public BehaviorSubject<String> getNum1Subj() {
        return num1Subj;
    }

    public BehaviorSubject<String> getNum2Subj() {
        return num2Subj;
    }

    public BehaviorSubject<String> getRemarkSubj() {
        return remarkSubj;
    }

    public BehaviorSubject<String> getDateSubj() {
        return dateSubj;
    }

    public BehaviorSubject<String> getReportNameSubj() {
        return reportNameSubj;
    }
    //endregion


    //region Config
    public int getMaxTableNum() {
        return maxTableNum;
    }

    public void setMaxTableNum(int maxTableNum) {
        this.maxTableNum = maxTableNum;
    }

    public int getMaxProductNum() {
        return maxProductNum;
    }

    public void setMaxProductNum(int maxProductNum) {
        this.maxProductNum = maxProductNum;
    }

    /**
     * Writes the apply number straight to the field and the request, skipping the empty and
     * duplicate checks of the Action1 form.
     */
    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
        familyFeastReqVo.setApplyNo(applyNo);
    }

    /**
     * Plain pass-throughs from here on: each value goes into familyFeastReqVo unchanged.
     */
    public void setItemNo(String itemNo) {
        familyFeastReqVo.setItemNo(itemNo);
    }

    public void setItemId(int itemId) {
        familyFeastReqVo.setItemId(itemId);
    }

    public void setTerminalCode(String terminalCode) {
        familyFeastReqVo.setTerminalCode(terminalCode);
    }

    public void setFranchiserName(String franchiserName) {
        familyFeastReqVo.setFranchiserName(franchiserName);
    }

    public void setFranchiserCode(String franchiserCode) {
        familyFeastReqVo.setFranchiserCode(franchiserCode);
    }

    /**
     * The product code is sent under the request's productId field.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
        familyFeastReqVo.setProductId(productCode);
    }

    /**
     * An empty name later passed to setProduct1Name erases this code again, so a code set before
     * clearing the name does not survive.
     */
    public void setProduct1Code(String product1Code) {
        this.product1Code = product1Code;
        familyFeastReqVo.setGiftCodeOne(product1Code);
    }

    public void setProduct2Code(String product2Code) {
        this.product2Code = product2Code;
        familyFeastReqVo.setGiftCodeTwo(product2Code);
    }
    //endregion

    //region variable使用
    public String getApplyNo() {
        return applyNo;
    }
    //endregion

    //region 传值相关
    public ArrayList<DealerInfo> getDealerInfoList() {
        return dealerInfoList;
    }

    public ArrayList<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    /**
     * Replaces the list reference. Callers holding the old list from getProductInfoList no longer
     * see updates.
     */
    public void setProductInfoList(ArrayList<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

    /**
     * Lists whole-hour slots after the current hour up to 23. At 21:xx, currentHour is 21 and the
     * loop yields 22, 23 and 24; 24 fails the check, giving "22:00:00" and "23:00:00". During hour
     * 23 the list is empty. The same list instance is cleared and refilled, so a previously
     * returned reference changes too.
     */
    public ArrayList<String> getTimeInfoList() {
        timeInfoList.clear();
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int count = 0;
        for (int i = 0; i < 24 - currentHour; i++) {
            count = i + 1;
            int hour = count + currentHour;
            if (hour < 24) {
                String timeString = String.valueOf(hour) + ":00:00";
                // A single-digit hour such as 9 gives "9:00:00" (7 chars), which becomes
                // "09:00:00".
                if (timeString.length() < 8) timeString = "0" + timeString;
                timeInfoList.add(timeString);
            }
        }
        return timeInfoList;
    }
    //endregion

    //region get
    private String getToday() {
        // Joins the Calendar fields with '-' and no zero padding.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + month + "-" + day;
    }

    //endregion
    public FamilyFeastItemVo getFamilyFeastItemVo() {
        return familyFeastItemVo;
    }

    /**
     * Must be called before requestSave, because requestSave embeds this object as the customer
     * feast apply item.
     */
    public void setFamilyFeastItemVo(FamilyFeastItemVo familyFeastItemVo) {
        this.familyFeastItemVo = familyFeastItemVo;
    }

    public FamilyFeastReqVo getFamilyFeastReqVo() {
        return familyFeastReqVo;
    }

    /**
     * Swapping the request object drops nothing from the old one, but later setter calls write
     * only to the new object.
     */
    public void setFamilyFeastReqVo(FamilyFeastReqVo familyFeastReqVo) {
        this.familyFeastReqVo = familyFeastReqVo;
    }

    //region 省市区
    public void province(Action1<List<Province>> action) {
        // On a cache hit the callback runs synchronously through Observable.just. An empty cached
        // list counts as a miss, so the request is sent again.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(action);
            return;
        }
        // The result is cached before the callback runs, so setSelectedProvince can index into it
        // right after the picker returns.
        submitRequest(FightFakeModel.getProvince(), province -> {
            provinces = province;
            Observable.just(province).subscribe(action);
        }, error -> {
            this.error.onNext(getError(error));
        });
    }

    /**
     * The three indices come from a province, city and district picker. All id lookups run before
     * any name is assigned, so an index out of range throws before the fields change and the
     * previous selection stays.
     */
    public void setSelectedProvince(int optionsone, int optionstwo, int optionsthree) {
        try {
            String provinceId = provinces.get(optionsone).getId();
            String cityId = provinces.get(optionsone).getCities().get(optionstwo).getId();
            String areaId = provinces.get(optionsone).getCities().get(optionstwo).getDistricts().get(optionsthree).getId();
            this.province = provinces.get(optionsone).getName();
            this.city = provinces.get(optionsone).getCities().get(optionstwo).getName();
            this.district = provinces.get(optionsone).getCities().get(optionstwo).getDistricts().get(optionsthree).getName();
            // Copies the chosen names and ids into a FightFakeVo.CaseAddr2Bean.
            FightFakeVo.CaseAddr2Bean caseAddr2Bean = new FightFakeVo.CaseAddr2Bean();
            caseAddr2Bean.setCaseProvinceName(province);
            caseAddr2Bean.setCaseCityName(city);
            caseAddr2Bean.setCaseCountyName(district);
            caseAddr2Bean.setCaseProvince(provinceId);
            caseAddr2Bean.setCaseCity(cityId);
            caseAddr2Bean.setCaseCounty(areaId);
        } catch (Exception e) {

        }
    }
    //endregion

    //region 处理图片相关
    private void uploadImage() {
        // The position code goes into each upload object name, grouping photos by the reporting
        // position.
        String positionCode = UserModel.getInstance().getPositionCode();
        photoUrlSaveList.clear();
        for (int itemp = 0; itemp < selectPhotoList.size(); itemp++) {
            String path = selectPhotoList.get(itemp).url;
            // A path that already contains the storage head URL plus bucket plus "/" is treated as
            // uploaded. Any other non-empty path is a local file to send, and empty paths are
            // skipped.
            if (!TextUtils.isEmpty(path) && !path.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // The name comes from the watermark name when there is one, else from the current
                // millis and the cached address.
                String locationName = WaterMarkUtil.getWaterMarkName(path);
                if (TextUtils.isEmpty(locationName)) {
                    locationName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                }
                // The resource template receives the position code, today's date as yyyyMMdd, the
                // location name, and the photo index plus a tag. The index keeps names distinct
                // between photos of one save.
                String fileUrl = getActivity().getString(R.string.report_family_feast_upload_name,
                        positionCode,
                        TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"),
                        locationName,
                        itemp + getString(R.string.photo_tag_android));
                // The saved URL is built from the same fileUrl given to requestImage. A false
                // return drops that photo from photoUrlSaveList and shows a long toast, so the
                // request carries fewer photos than were selected.
                boolean upload = UploadImageUtil.requestImage(path, fileUrl, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                if (upload) {
                    photoUrlSaveList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + fileUrl);
                } else {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else if (!TextUtils.isEmpty(path) && path.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // The path already holds the full URL, so it is added as is, like new uploads.
                photoUrlSaveList.add(path);
            }
        }
    }
    //endregion

    //region 校验规范
    boolean isDouble(String a) {
        // Rejects anything Double.parseDouble cannot parse by catching NumberFormatException.
        try {
            Double.parseDouble(a);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Integer.parseInt allows one leading sign, so "-3" and "+3" pass, while " 3" and "3.0" fail.
     * Callers here pass only non-empty strings.
     */
    boolean isInteger(String a) {
        try {
            Integer.parseInt(a);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Same rules as isInteger over the long range, up to 19 digits.
     */
    boolean isLong(String a) {
        try {
            Long.parseLong(a);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    //endregion


    //region 定位
    public void getCurrentLocation() {
        // The client asks for address data and GPS. The listener writes the first fix's
        // coordinates as strings and stops the client, so one location is captured for each call.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//需要地址
        option.setOpenGps(true);
        // The client is a local variable captured by the listener, which is what lets the callback
        // stop it.
        LocationClient mClient = new LocationClient(getActivity());
        mClient.setLocOption(option);
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                familyFeastReqVo.setLatitude(bdLocation.getLatitude() + "");
                familyFeastReqVo.setLongitude(bdLocation.getLongitude() + "");
                mClient.stop();
            }
        });
        mClient.start();
    }
    //endregion

    //region handlePhoto
    public void handlePhoto(final boolean isCamera, final boolean isWatermark, final String pathGive, final Action1<String> action1) {
        if (isWatermark) {
            watermarkPhoto(isCamera, pathGive, action1);
        } else {
            compressPhoto(isCamera, pathGive, action1);
        }
    }

    private void compressPhoto(final boolean isCamera, final String path, final Action1<String> action1) {
        // Each call writes into its own folder, named from the current millis and the cached
        // address, so results of separate compressions do not collide.
        if (!TextUtils.isEmpty(path)) {
            String time = System.currentTimeMillis() + "";
            String address = LocationCache.getInstance().getLocationInfo().address;
            Luban.with(getActivity())
                    .load(new File(path))                     //传入要压缩的图片
                    .ignoreBy(100)                                  //忽略不压缩图片的大小
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + WaterMarkUtil.getUrlName(time, address) + File.separator))  //设置压缩后文件存储位置
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // When the returned file is missing, the input path is passed on
                            // instead.
                            String compressPath = file.exists() ? file.getPath() : path;
                            Log.e("path_compressPath", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");
                            // The input is deleted only when it is a camera capture and
                            // compression produced a different file. Picked gallery images are
                            // never removed.
                            if (isCamera && !TextUtils.equals(path, compressPath)) {
                                FileManager.getInstance().delFile(path);
                            }
                            Observable.just(compressPath).subscribe(action1);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure is reported as "", so the callback has to treat an empty
                            // path as no photo.
                            Observable.just("").subscribe(action1);
                        }
                    }).launch();    //启动压缩
        }
    }

    private void watermarkPhoto(final boolean isCamera, final String toPath, final Action1<String> action1) {
        // Glide decodes the image at toPath into a bitmap. The watermark is drawn on that bitmap
        // and then saved as a new file.
        if (!TextUtils.isEmpty(toPath)) {
            // If Glide cannot load the image, action1 gets "".
            Glide.with(getActivity())
                    .load(toPath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            List<WatermarkText> watermarkTextList = new ArrayList<WatermarkText>();//水印内容
                            // The first line shows the user's full name and the system time; the
                            // second shows the cached address, or a fallback text when it is
                            // empty. Positions are fractions of the image size: 0.92 and 0.95
                            // stack the lines near the bottom, 5% in from the left.
                            WatermarkText watermarkText1 = new WatermarkText(
                                    UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            WatermarkText watermarkText2 = new WatermarkText(
                                    TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionY(0.95)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            watermarkTextList.add(watermarkText1);
                            watermarkTextList.add(watermarkText2);
                            Bitmap imageBitmap = WatermarkBuilder
                                    .create(getActivity(), resource)  // 底图
                                    .loadWatermarkTexts(watermarkTextList)           // 将水印添加到位图中
                                    .getWatermark()
                                    .getOutputImage();
                            // The millis and the random 0..99 are joined as text before ".jpg" is
                            // appended. For example, 1000 and 42 give "100042.jpg". Two photos
                            // saved in the same millisecond can still get the same name.
                            String watermarkName = "" + System.currentTimeMillis() + ((int) (((Math.random() * 100000.0) % 100.0))) + ".jpg";
                            // The file goes under the app watermark folder with the generated
                            // name, and createFile returns its full path for saving.
                            String qdPhotoWatermarkFilePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, watermarkName);
                            FileManager.saveBitMapFile(imageBitmap, qdPhotoWatermarkFilePath);
                            Log.e("size_waterMarkPath", new File(qdPhotoWatermarkFilePath).length() + "");
                            // After the watermarked copy is saved, the camera original is no
                            // longer needed. true is passed so the watermark file is deleted
                            // once compression replaces it.
                            if (isCamera) {
                                FileManager.getInstance().delFile(toPath);
                            }
                            // Compression then runs on the watermarked copy, and its result path
                            // is what action1 finally receives.
                            compressPhoto(true, qdPhotoWatermarkFilePath, action1);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A load failure sends "" to action1, the same signal compressPhoto
                            // uses when compression fails.
                            Observable.just("").subscribe(action1);
                        }
                    });
        }
    }
    //endregion
}
