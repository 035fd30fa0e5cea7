/*
 * Collects the fields of a tasting-report form, one at a time, into a single TastReportVo and
 * posts it as JSON. Each text field feeds an Action1 setter that ignores empty or unchanged input,
 * keeps the value in a field and copies it into tastReport. Numeric inputs are parsed first. When
 * parsing fails, the field is cleared and "" is pushed through its BehaviorSubject so the view
 * shows the empty value. Lookups for provinces, products, flags and order info go through
 * submitRequest. Photos pass through handlePhoto, which either watermarks and then compresses or
 * only compresses. requestSave turns selectPhotoList into final URLs before serializing the
 * report.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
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
import com.quavivia.app.model.VisitModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.DealerInfo;
import com.zenvarix.ui.activity.model.ProductInfo;
import com.zenvarix.ui.activity.model.TastReportVo;
import com.zenvarix.ui.fightfake.model.FightFakeModel;
import com.zenvarix.ui.fightfake.model.entity.FightFakeVo;
import com.zenvarix.ui.model.TastModel;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReportTastAddViewModel extends BaseViewModel {
    /**
     * These fields hold the last accepted input for each form field. Each Action1 setter compares
     * a new emission against its field and skips repeats, so a view re-emitting the same text does
     * no work.
     */
    private String applyNo, date, dealerCode, dealerName, product1Code, product1Name, product1Num, product2Code,
            product2Name, product2Num, product3Code, product3Name, product3Num, reportUserName, cost, hotelName, hotelAddress, box;
    private String positionTel;
    private String timePeriod;
    private String inputWay;
    public Uri imageUri;
    private List<Province> provinces;
    /**
     * These start as "" and change only when setSelectedProvince resolves all three levels.
     */
    private String province = "", city = "", district = "";
    /**
     * A BehaviorSubject replays its latest value to late subscribers. That is why the date and
     * reporter name pushed from the constructor still reach a view that subscribes afterwards.
     */
    private final BehaviorSubject<String> reportNameSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> dateSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> dealerNameSubj = BehaviorSubject.create();

    private final BehaviorSubject<String> productName1Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> productName2Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> productName3Subj = BehaviorSubject.create();

    private final BehaviorSubject<String> num1Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> num2Subj = BehaviorSubject.create();
    private final BehaviorSubject<String> num3Subj = BehaviorSubject.create();

    private final BehaviorSubject<String> costSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> phoneSubj = BehaviorSubject.create();

    private ArrayList<DealerInfo> dealerInfoList = new ArrayList<>();
    private ArrayList<ProductInfo> productInfoList = new ArrayList<>();
    private ArrayList<String> timeInfoList = new ArrayList<>();
    public List<ImageEntity> selectPhotoList = new ArrayList<>();
    public ArrayList<String> tempSelectPhotoUrlList = new ArrayList<>();
    public static final int PRODUCT1 = 1;
    public static final int PRODUCT2 = 2;
    public static final int PRODUCT3 = 3;
    // 是否需要扫描二维码标记
    public static final String YHT_NEED_FLAG = "1";
    // 表单类型 0:老表单，1:新表单
    public static final String FORM_TYPE_FLAG_OLD = "0";
    public static final String FORM_TYPE_FLAG_NEW = "1";
    /**
     * Every accepted field is copied into this object, and requestSave serializes it with Gson
     * exactly as it stands at that moment.
     */
    private TastReportVo tastReport = new TastReportVo();
    private StringBuilder imagePathSB = new StringBuilder();
    /**
     * Cleared and rebuilt by uploadImage on each save, so it reflects only the photos selected at
     * that time.
     */
    private ArrayList<String> photoUrlSaveList = new ArrayList<>();
    // 0老表单，1新表单
    public String newOrOldFlag = FORM_TYPE_FLAG_OLD;

    public ReportTastAddViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
        // Runs in the constructor so today's date and the user's name are already waiting in their
        // subjects before any view binds.
        setData();
    }

    private void setData() {
        // The same yyyy-MM-dd string goes to the field, the report and the view, which keeps the
        // setDate comparison consistent.
        date = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        tastReport.setCreateDate(date);
        dateSubj.onNext(date);
        UserModel user = UserModel.getInstance();
        user.getUsername();
        String fullName = user.getFullName();
        // The name is only shown here. tastReport gets fullname and username once
        // setReportUserName receives a value.
        reportNameSubj.onNext(fullName);
    }

    public Action1<String> setReportUserName() {
        return (name) -> {
            // An empty string is ignored rather than stored, so clearing the text box leaves the
            // previous name in the report.
            if (!TextUtils.isEmpty(name) && !name.equals(reportUserName)) {
                reportUserName = name;
                tastReport.setFullname(reportUserName);
                // The same value is written to both the fullname and the username of the report.
                tastReport.setUsername(reportUserName);
            }
        };
    }

    public Action1<String> setApplyNo() {
        return (appltNo) -> {
            // A new non-empty apply number resets all three product slots to "" in the fields, in
            // the subjects and in tastReport. This lambda does not write the number into
            // tastReport; only the setApplyNo(String) overload does that.
            if (!TextUtils.isEmpty(appltNo) && !appltNo.equals(applyNo)) {
                applyNo = appltNo;
                product1Code = "";
                product1Name = "";
                product1Num = "";
                productName1Subj.onNext(product1Code);
                num1Subj.onNext(product1Num);
                tastReport.setProductCodeOne(product1Code);
                tastReport.setProductNameOne(product1Name);
                tastReport.setpNumOne(product1Num);
                product2Code = "";
                product2Name = "";
                product2Num = "";
                productName2Subj.onNext(product1Code);
                num2Subj.onNext(product1Num);
                tastReport.setProductCodeTwo(product2Code);
                tastReport.setProductNameTwo(product2Name);
                tastReport.setpNumTwo(product2Num);
                product3Code = "";
                product3Name = "";
                product3Num = "";
                productName3Subj.onNext(product3Name);
                num3Subj.onNext(product3Num);
                tastReport.setProductCodeThree(product3Code);
                tastReport.setProductNameThree(product3Name);
                tastReport.setpNumThree(product3Num);
            }
        };
    }

    public Action1<String> setDate() {
        return (d) -> {
            if (!TextUtils.isEmpty(d) && !d.equals(date)) {
                date = d;
                tastReport.setCreateDate(date);
            }
        };
    }

    public Action1<String> setTimePeriod() {
        return (s) -> {
            if (!TextUtils.isEmpty(s) && !s.equals(timePeriod)) {
                timePeriod = s;
                tastReport.setCreateDateSlot(timePeriod);
            }
        };
    }

    public Action1<String> setHotelName() {
        return (s) -> {
            if (!TextUtils.isEmpty(s) && !s.equals(hotelName)) {
                hotelName = s;
                tastReport.setHotelName(hotelName);
            }
        };
    }

    public Action1<String> setHotelAddress() {
        return (s) -> {
            if (!TextUtils.isEmpty(s) && !s.equals(hotelAddress)) {
                hotelAddress = s;
                tastReport.setHotelAddress(hotelAddress);
            }
        };
    }

    public Action1<String> setBox() {
        return (s) -> {
            if (!TextUtils.isEmpty(s) && !s.equals(box)) {
                box = s;
                tastReport.setHotelRoom(box);
            }
        };
    }

    public Action1<String> setPositionTel() {
        return (s) -> {
            if (!TextUtils.isEmpty(s) && !s.equals(positionTel)) {
                positionTel = s;
                // Long parsing lets digit strings beyond int range pass. For example,
                // "13812345678" is larger than 2147483647 but fits a long, while "010-1234" fails
                // because of the hyphen.
                if (isLong(positionTel)) {
                    tastReport.setBarPhone(positionTel);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    // On a rejected value, tastReport keeps any earlier valid number. Because ""
                    // is then ignored by the empty check, emitting it back to the view does not
                    // trigger this setter again.
                    positionTel = "";
                    phoneSubj.onNext(positionTel);
                }
            }
        };
    }

    public Action1<String> setProduct1Name() {
        return (name) -> {
            if (!TextUtils.isEmpty(name) && !name.equals(product1Name)) {
                product1Name = name;
                tastReport.setProductNameOne(product1Name);
            }
        };
    }

    public Action1<String> setProduct1Num() {
        return (nuM) -> {
            if (!TextUtils.isEmpty(nuM) && !nuM.equals(product1Num)) {
                product1Num = nuM;
                // Whole numbers such as "12" pass. "1.5", "abc" or anything above 2147483647 show
                // the toast and clear the field.
                if (isInteger(product1Num)) {
                    tastReport.setpNumOne(nuM);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    product1Num = "";
                    num1Subj.onNext(product1Num);
                }
            }
        };
    }

    public Action1<String> setProduct2Name() {
        return (name) -> {
            if (!TextUtils.isEmpty(name) && !name.equals(product2Name)) {
                product2Name = name;
                tastReport.setProductNameTwo(product2Name);
            }
        };
    }

    public Action1<String> setProduct2Num() {
        return (nuM) -> {
            if (!TextUtils.isEmpty(nuM) && !nuM.equals(product2Num)) {
                product2Num = nuM;
                if (isInteger(product2Num)) {
                    tastReport.setpNumTwo(nuM);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    product2Num = "";
                    num2Subj.onNext(product2Num);
                }
            }
        };
    }

    public Action1<String> setProduct3Name() {
        return (name) -> {
            if (!TextUtils.isEmpty(name) && !name.equals(product3Name)) {
                product3Name = name;
                tastReport.setProductNameThree(product3Name);
            }
        };
    }

    public Action1<String> setProduct3Num() {
        return (nuM) -> {
            if (!TextUtils.isEmpty(nuM) && !nuM.equals(product3Num)) {
                product3Num = nuM;
                if (isInteger(product3Num)) {
                    tastReport.setpNumThree(nuM);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    product3Num = "";
                    num3Subj.onNext(product3Num);
                }
            }
        };
    }

    public Action1<String> setCost() {
        return (cost_) -> {
            if (!TextUtils.isEmpty(cost_) && !cost_.equals(cost)) {
                cost = cost_;
                // Double parsing accepts decimals like "12.5", and also forms such as "1e3".
                if (isDouble(cost)) {
                    tastReport.setExpectMeals(cost);
                } else {
                    ToastUtils.showShort(getActivity(), "必须为数字");
                    cost = "";
                    costSubj.onNext(cost);
                }
            }
        };
    }

    /**
     * The view subscribes to these subjects to receive values the view model pushes, such as
     * resets and cleared invalid input.
     */
    public BehaviorSubject<String> getDealerNameSubj() {
        return dealerNameSubj;
    }

    public BehaviorSubject<String> getPhoneSubj() {
        return phoneSubj;
    }

    public BehaviorSubject<String> getProductName1Subj() {
        return productName1Subj;
    }

    public BehaviorSubject<String> getProductName2Subj() {
        return productName2Subj;
    }

    public BehaviorSubject<String> getProductName3Subj() {
        return productName3Subj;
    }

    public BehaviorSubject<String> getNum1Subj() {
        return num1Subj;
    }

    public BehaviorSubject<String> getNum2Subj() {
        return num2Subj;
    }

    public BehaviorSubject<String> getNum3Subj() {
        return num3Subj;
    }

    public BehaviorSubject<String> getCostSubj() {
        return costSubj;
    }

    public BehaviorSubject<String> getDateSubj() {
        return dateSubj;
    }

    public BehaviorSubject<String> getReportNameSubj() {
        return reportNameSubj;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    /**
     * Unlike the Action1 variant, this overload stores the number in tastReport and does not touch
     * the products. If it runs first, a later emission of the same value through setApplyNo()
     * counts as unchanged and does not reset the product slots.
     */
    public void setApplyNo(String applyNo) {
        this.applyNo = applyNo;
        this.tastReport.setApplyNo(applyNo);
    }

    public String getApplyNo() {
        return applyNo;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
        // The dealer code is also the key requestProductInfo sends, so set it before requesting
        // products.
        this.tastReport.setFranchiserCode(dealerCode);
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
        this.tastReport.setFranchiserName(dealerName);
    }

    /*
     * 第一个产品的商品码
     * */
    public void setProduct1Code(String product1Code) {
        this.product1Code = product1Code;
        this.tastReport.setProductCodeOne(product1Code);
    }

    /*
     * 录入方式
     * */
    public void setInputWay(String inputWay) {
        this.inputWay = inputWay;
        this.tastReport.setInputWay(inputWay);
    }

    public String getInputWay() {
        return inputWay;
    }

    /*
     * 订单号
     * */
    public void setYhtOrderNo(String yhtOrderNo) {
        // This value is kept only in tastReport, with no field or subject.
        this.tastReport.setYhtOrderNo(yhtOrderNo);
    }

    /*
     * 联系人
     * */
    public void setLinkMan(String linkMan) {
        this.tastReport.setLinkMan(linkMan);
    }

    /*
     * 联系方式
     * */
    public void setLinkPhone(String linkPhone) {
        this.tastReport.setLinkPhone(linkPhone);
    }

    public void setProduct2Code(String product2Code) {
        this.product2Code = product2Code;
        this.tastReport.setProductCodeTwo(product2Code);
    }

    public void setProduct3Code(String product3Code) {
        this.product3Code = product3Code;
        this.tastReport.setProductCodeThree(product3Code);
    }

    public ArrayList<DealerInfo> getDealerInfoList() {
        return dealerInfoList;
    }

    public ArrayList<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(ArrayList<ProductInfo> productInfoList) {
        // Replaces the list reference. requestProductInfo later clears and refills whichever list
        // is held here.
        this.productInfoList = productInfoList;
    }

    /**
     * Lists whole hours from the next hour through 23:00. At 21:xx the loop tries 22, 23 and 24
     * and drops 24, giving "22:00:00" and "23:00:00". At 23:xx the list is empty. At 9 the string
     * "9:00:00" has 7 characters and gets padded to "09:00:00".
     */
    public ArrayList<String> getTimeInfoList() {
        // The same instance is cleared and returned on every call, so a caller holding it sees the
        // rebuilt contents.
        timeInfoList.clear();
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        for (int i = 1; i <= 24 - nowHour; i++) {
            int time = i + nowHour;
            if (time < 24) {
                String date = time + ":00:00";
                if (date.length() < 8) {
                    date = "0" + date;
                }
                timeInfoList.add(date);
            }
        }

        return timeInfoList;
    }


    private String getToday() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    public void province(Action1<List<Province>> next) {

        // When the provinces are cached, the callback runs straight away through Observable.just,
        // without a request.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(next);
        } else {
            // Fetches when nothing is cached and caches the result. An empty response is stored
            // but fails the size check, so the next call fetches again.
            submitRequest(FightFakeModel.getProvince(), (provinces) -> {
                this.provinces = provinces;
                Observable.just(provinces).subscribe(next);
            }, (e) -> error.onNext(getError(e)));
        }
    }

    public void setSelectedProvince(int provinceIndex, int cityIndex, int areaIndex) {
        try {
            // All three ids are read before any name is assigned, and both follow the same index
            // path. A bad index or unloaded provinces therefore throws before province, city or
            // district change, so the three either update together or stay as they were.
            String provinceId = provinces.get(provinceIndex).getId();
            String cityId = provinces.get(provinceIndex)
                    .getCities()
                    .get(cityIndex)
                    .getId();

            String areaId = provinces.get(provinceIndex)
                    .getCities()
                    .get(cityIndex)
                    .getDistricts()
                    .get(areaIndex)
                    .getId();
            province = provinces.get(provinceIndex).getName();
            city = provinces.get(provinceIndex)
                    .getCities()
                    .get(cityIndex)
                    .getName();
            district = provinces.get(provinceIndex)
                    .getCities()
                    .get(cityIndex)
                    .getDistricts()
                    .get(areaIndex)
                    .getName();

            FightFakeVo.CaseAddr2Bean addr2 = new FightFakeVo.CaseAddr2Bean();
            addr2.setCaseProvinceName(province);
            addr2.setCaseCityName(city);
            addr2.setCaseCountyName(district);
            addr2.setCaseProvince(provinceId);
            addr2.setCaseCity(cityId);
            addr2.setCaseCounty(areaId);

        } catch (Exception e) {
        }
    }

    /*
     * 产品信息
     * */
    public void requestProductInfo() {
        // Sends the current dealerCode, so setDealerCode must already have run for the list to
        // match the chosen dealer.
        submitRequest(TastModel.getProductInfo(dealerCode, ""), (ason) -> {
            if (ason.isOk()) {
                String data = ason.getAsonData().toString();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        // The response data is expected to be a JSON object whose "list" array
                        // holds product objects, each mapped to ProductInfo with Gson.
                        JSONObject jobject = new JSONObject(data);
                        JSONArray jsonArray = jobject.getJSONArray("list");
                        // The clear happens only when the array has elements. An empty list leaves
                        // the products loaded earlier in place.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            productInfoList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject objectTemp = jsonArray.getJSONObject(i);
                                ProductInfo productInfo = new Gson().fromJson(objectTemp.toString(), ProductInfo.class);
                                productInfoList.add(productInfo);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // A non-OK response is raised as HttpErrorException instead of being parsed.
                throw new HttpErrorException(ason);
            }
        }, error::onError);
    }

    public void requestPositionOrgInfo(Action1<String> next) {
        submitRequest(VisitModel.getPositionOrgInfo(), (ason) -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, (e) -> error.onNext(getError(e)));
    }

    /*
     * 取出标识字段
     * */
    public void requestTastFlag(String yhtCode, Action1<String> next) {
        submitRequest(TastModel.getTastFlag(yhtCode), (ason) -> {
            if (ason.isOk()) {
                // Passes only the "data" string to the caller. With a non-OK response, next is
                // never called and nothing is emitted on error.
                Observable.just(ason.getData().getString("data")).subscribe(next);
            }
        }, (e) -> error.onNext(getError(e)));
    }

    public void requestYhtOrderInfo(String yhtOrderNo, Action1<String> next) {
        submitRequest(TastModel.getYhtOrderInfo(yhtOrderNo), (ason) -> {
            if (ason.isOk()) {
                // Hands the whole data object to the caller as JSON text to parse.
                Observable.just(ason.getData().toString()).subscribe(next);
            }
        }, (e) -> error.onNext(getError(e)));
    }

    private void uploadImage() {
        // The position code is the first part of every uploaded file name.
        String positionCode = UserModel.getInstance().getPositionCode();
        photoUrlSaveList.clear();
        for (int i = 0; i < selectPhotoList.size(); i++) {
            String url = selectPhotoList.get(i).url;
            // Local files are uploaded. URLs that already start with head URL + bucket + "/" are
            // kept as they are, like new uploads, so photos saved earlier are not uploaded a
            // second time. Empty URLs fall through both branches and are dropped.
            if (!TextUtils.isEmpty(url) &&
                    !url.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // Reuses the watermark name carried in the local path if there is one. Otherwise
                // it builds one from the current time and the cached address.
                String waterMarkName = WaterMarkUtil.getWaterMarkName(url);
                if (TextUtils.isEmpty(waterMarkName)) {
                    waterMarkName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "",
                            LocationCache.getInstance().getLocationInfo().address);
                }
                // The name is formatted from a resource with the position code, today's yyyyMMdd,
                // the watermark name, and the loop index joined to a tag. The index keeps names
                // distinct within one save.
                String fileName =
                        getActivity().getString(R.string.tast_report_upload_name, positionCode, TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"),
                                waterMarkName, i + getString(R.string.photo_tag_android));
                // The photo is handed to the offline upload queue under the bucket. Only when it
                // is accepted is its future remote URL recorded; otherwise a toast is shown and
                // the photo is left out of the report.
                boolean requestImage = UploadImageUtil.requestImage(url, fileName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                if (requestImage) {
                    // The stored URL is head URL + bucket + "/" + fileName, the same prefix the
                    // check above looks for. A later save therefore keeps this URL instead of
                    // queuing the photo again.
                    photoUrlSaveList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + fileName);
                } else {
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else if (!TextUtils.isEmpty(url) &&
                    url.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                photoUrlSaveList.add(url);
            }
        }
    }

    public void requestSave(Action0 action0) {
        // uploadImage has to run first so that photoUrlSaveList holds the final URLs before it is
        // copied into the report and serialized.
        uploadImage();
        tastReport.setSummaryPhotos(photoUrlSaveList);
        String json = new Gson().toJson(tastReport);
        // The report JSON is wrapped in an Ason for the request, and action0 is passed to
        // submitRequest along with the result and error handlers.
        submitRequest(TastModel.saveTastReport(new Ason(json)), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, (e) -> error.onNext(getError(e)), action0);
    }

    /**
     * Returns false instead of throwing on unparseable text.
     */
    boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    boolean isLong(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The callback gets the final file path, or "" when loading or compression fails.
     */
    public void handlePhoto(boolean cameraFlag, boolean watermarkFlag, String path, Action1<String> return_path) {
        if (watermarkFlag) {
            watermarkPhoto(cameraFlag, path, return_path);
        } else {
            compressPhoto(cameraFlag, path, return_path);
        }
    }

    /**
     * @param cameraFlag 是否来自相机（是否需要删除原图）
     * @param path       压缩前原图地址
     * @param action     压缩完成回调
     */
    private void compressPhoto(final boolean cameraFlag, final String path, final Action1<String> action) {
        // With an empty path nothing runs and the callback is never invoked.
        if (!TextUtils.isEmpty(path)) {
            // A new time-based name on each call gives each compression run its own target
            // subfolder.
            String waterMarkName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "",
                    LocationCache.getInstance().getLocationInfo().address);
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                            FileManager.APP_COMPRESS_NAME + waterMarkName + File.separator))
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String compressPath = path;
                            // If Luban's output file does not exist, the original path is reported
                            // instead.
                            if (file.exists()) {
                                compressPath = file.getPath();
                            }
                            Log.e("path_compressPath", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");
                            // The source is deleted only for camera shots and only when the result
                            // is a different file. A pass-through result is never deleted out from
                            // under the caller.
                            if (cameraFlag && !TextUtils.equals(path, compressPath)) {
                                FileManager.getInstance().delFile(path);
                            }
                            Observable.just(compressPath).subscribe(action);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failure reaches the caller as "", and the source file is
                            // left in place.
                            Observable.just("").subscribe(action);
                        }
                    }).launch();
        }
    }

    /**
     * 水印添加，完成后压缩
     *
     * @param cameraFlag    是否来自相机（是否需要删除原图）
     * @param path          原图地址
     * @param return_string 最终结果（图片地址）回调
     */
    private void watermarkPhoto(final boolean cameraFlag, final String path, final Action1<String> return_string) {
        // With an empty path no load starts and the callback is never invoked.
        if (!TextUtils.isEmpty(path)) {
            /** 1 生成  水印图片 并 存储 */
            Glide.with(getActivity()).load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            List<WatermarkText> watermarkTextList = new ArrayList<>();
                            // Draws two lines of opaque green text 5% from the left. The user's
                            // full name and the system time go at 92% of the height, and the
                            // address goes just below at 95%.
                            WatermarkText watermarkText = new WatermarkText(
                                    UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            // Without a cached address, the fixed fallback text is drawn so the
                            // second line is never blank.
                            WatermarkText watermarkTextAddress = new WatermarkText(!TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ?
                                    LocationCache.getInstance().getLocationInfo().address : "未获取到地址")
                                    .setPositionY(0.95)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            watermarkTextList.add(watermarkText);
                            watermarkTextList.add(watermarkTextAddress);
                            Bitmap outputImage = WatermarkBuilder.create(getActivity(), resource)
                                    .loadWatermarkTexts(watermarkTextList)
                                    .getWatermark()
                                    .getOutputImage();
                            // 生成的水印图片文件名   已加上水印的图片路径
                            String newPhotoName = "" + System.currentTimeMillis() + (int) ((Math.random() * 100000) % 100) + ".jpg";
                            String newPhotoPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, newPhotoName);
                            FileManager.saveBitMapFile(outputImage, newPhotoPath);
                            Log.e("size_waterMarkPath", new File(newPhotoPath).length() + "");
                            /** 2 压缩水印图片 */
                            if (cameraFlag) {
                                // 删除相机拍摄的原图
                                FileManager.getInstance().delFile(path);
                            }
                            // true is passed so the intermediate watermarked file is always
                            // removed once compression writes its own copy.
                            compressPhoto(true, newPhotoPath, return_string);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // If the image cannot be loaded, the caller gets "" and the camera
                            // original is not deleted.
                            Observable.just("").subscribe(return_string);
                        }
                    });
        }
    }
}
