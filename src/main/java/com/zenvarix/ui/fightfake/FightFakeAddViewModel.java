/*
 * Backs a form that builds a FightFakeVo request body from text inputs, a province/city/district
 * picker, area and branch company lists, and photos, then saves it to the server. Text inputs
 * arrive through the Action1 setters, which keep a local copy and write into fightFakeVo. Lookup
 * data comes from FightFakeModel through submitRequest, and failures are pushed to the inherited
 * error subject. Photos are watermarked and/or compressed by handlePhoto into local paths held in
 * pathList. requestSave later uploads those paths, attaches the photo keys, posts the JSON and,
 * when the server returns an id, starts a process for it. province() must have filled the cached
 * province list before setSelectedProvince can record a selection.
 */
package com.zenvarix.ui.fightfake;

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
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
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
import com.zenvarix.ui.fightfake.model.FightFakeModel;
import com.zenvarix.ui.fightfake.model.entity.FightFakeVo;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyInfo;
import com.zenvarix.ui.pricecheck.model.entity.OrgInfo;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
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

/**
 * <pre>
 * function:窜标
 * </pre>
 */

public class FightFakeAddViewModel extends BaseViewModel {

    private String title;//本次窜标情况描述

    private String initiatorTel;//发现人电话
    private String informantsName;//举报人姓名
    private String informantsTel;//举报人电话
    private String region;//地区
    private String branchCompany;//分公司
    private String area;//辖区
    private String detailAddress;//窜标地点
    private String terminalName;//终端
    private String inpNote;//窜标事项描述

    private String regionCode;//地区code
    private String branchCompanyCode;//分公司code

    /**
     * Start empty so the getters return "" before any selection; only setSelectedProvince fills
     * them, with names taken from the cached province tree.
     */
    private String province = "", city = "", district = "";

    /**
     * BehaviorSubject replays its latest value to each new subscriber; here only the
     * branch-company subject is fed, with "" whenever the region changes, so a late subscriber
     * also sees the cleared state.
     */
    private final BehaviorSubject<String> mRegionSubj = BehaviorSubject.create();
    private final BehaviorSubject<String> mBranchCompanySubj = BehaviorSubject.create();

    /**
     * Cache for province(); null until the first successful request, and indexed by
     * setSelectedProvince.
     */
    private List<Province> provinces;

    private ArrayList<OrgInfo> orgInfoList = new ArrayList<>();//大区集合
    private ArrayList<BranchCompanyInfo> branchCompanyInfoList = new ArrayList<>();//分公司集合
    public Uri imageUri;//相机返回的相片路径
    public int takePhotoSize;//已拍的照片张数
    private List<ImageEntity> photoList = new ArrayList<>();
    private int photos;

    /**
     * Request body that the setter actions fill piece by piece and requestSave serializes with
     * Gson; setFightFakeVo swaps it, and later setter calls then write into the new object.
     */
    private FightFakeVo fightFakeVo = new FightFakeVo();

    /**
     * One entry per photo slot, holding either a local file path or a full remote URL (head url +
     * bucket + "/"); requestSave treats the two forms differently.
     */
    public List<String> pathList = new ArrayList<>();
    private StringBuilder mStringBuilder = new StringBuilder();

    public FightFakeAddViewModel(Object tag) {
        super(tag);
    }

    /**
     * Every setter action below follows the same rule: empty text and a value equal to the stored
     * one are ignored, so clearing a field keeps the last non-empty value both locally and in
     * fightFakeVo.
     */
    public Action1<String> setTitle() {
        return title -> {
            if (!TextUtils.isEmpty(title) && !title.equals(this.title)) {
                this.title = title;
                fightFakeVo.setCaseTitle(title);
            }
        };
    }

    public Action1<String> setInitiatorTel() {
        return initiatorTel -> {
            if (!TextUtils.isEmpty(initiatorTel) && !initiatorTel.equals(this.initiatorTel)) {
                this.initiatorTel = initiatorTel;
                fightFakeVo.setInitiatorTel(initiatorTel);
            }
        };
    }

    public Action1<String> setInformantsName() {
        return informantsName -> {
            if (!TextUtils.isEmpty(informantsName) && !informantsName.equals(this.informantsName)) {
                this.informantsName = informantsName;
                fightFakeVo.setInformantsName(informantsName);
            }
        };
    }

    public Action1<String> setInformantsTel() {
        return informantsTel -> {
            if (!TextUtils.isEmpty(informantsTel) && !informantsTel.equals(this.informantsTel)) {
                this.informantsTel = informantsTel;
                fightFakeVo.setInitiatorInformantCall(informantsTel);
            }
        };
    }

    /**
     * A new region invalidates the branch choice: name and code become "", observers of the branch
     * subject get "", and the filiale name and id in fightFakeVo are blanked; the region itself is
     * not written to fightFakeVo and its code is set separately through setRegionCode.
     */
    public Action1<String> setRegion() {
        return region -> {
            if (!TextUtils.isEmpty(region) && !region.equals(this.region)) {
                this.region = region;
                branchCompany = "";//重置分公司名称
                branchCompanyCode = "";//重置分公司code
                mBranchCompanySubj.onNext("");
                fightFakeVo.setInitiatorFilialeName(branchCompany);
                fightFakeVo.setInitiatorFiliale(branchCompanyCode);
            }
        };
    }

    /**
     * Only the local name is stored here; fightFakeVo's filiale fields are not touched by this
     * action.
     */
    public Action1<String> setBranchCompany() {
        return branchCompany -> {
            if (!TextUtils.isEmpty(branchCompany) && !branchCompany.equals(this.branchCompany)) {
                this.branchCompany = branchCompany;
            }
        };
    }

    public Action1<String> setDetailAddress() {
        return detailAddress -> {
            if (!TextUtils.isEmpty(detailAddress) && !detailAddress.equals(this.detailAddress)) {
                this.detailAddress = detailAddress;
                fightFakeVo.setCaseStreet(detailAddress);
            }
        };
    }

    public Action1<String> setTerminalName() {
        return terminalName -> {
            if (!TextUtils.isEmpty(terminalName) && !terminalName.equals(this.terminalName)) {
                this.terminalName = terminalName;
                fightFakeVo.setTerminalName(terminalName);
            }
        };
    }

    public Action1<String> setInpNote() {
        return inpNote -> {
            if (!TextUtils.isEmpty(inpNote) && !inpNote.equals(this.inpNote)) {
                this.inpNote = inpNote;
                fightFakeVo.setCaseRemark(inpNote);
            }
        };
    }

    public BehaviorSubject<String> getmRegionSubj() {
        return mRegionSubj;
    }

    public BehaviorSubject<String> getmBranchCompanySubj() {
        return mBranchCompanySubj;
    }

    public String getTitle() {
        return title;
    }

    public String getInitiatorTel() {
        return initiatorTel;
    }

    public String getInformantsName() {
        return informantsName;
    }

    public String getInformantsTel() {
        return informantsTel;
    }

    public String getRegion() {
        return region;
    }

    public String getBranchCompany() {
        return branchCompany;
    }

    public String getArea() {
        return area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getTerminalName() {
        return terminalName;
    }

    public String getInpNote() {
        return inpNote;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getBranchCompanyCode() {
        return branchCompanyCode;
    }

    public void setRegionCode(String code) {
        regionCode = code;
    }

    public void setBranchCompanyCode(String code) {
        branchCompanyCode = code;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public FightFakeVo getFightFakeVo() {
        return fightFakeVo;
    }

    public void setFightFakeVo(FightFakeVo fightFakeVo) {
        this.fightFakeVo = fightFakeVo;
    }

    public ArrayList<OrgInfo> getOrgInfoList() {
        return orgInfoList;
    }

    public void setOrgInfoList(ArrayList<OrgInfo> orgInfoList) {
        this.orgInfoList = orgInfoList;
    }

    public ArrayList<BranchCompanyInfo> getBranchCompanyInfoList() {
        return branchCompanyInfoList;
    }

    public void setBranchCompanyInfoList(ArrayList<BranchCompanyInfo> branchCompanyInfoList) {
        this.branchCompanyInfoList = branchCompanyInfoList;
    }

    /**
     * Uses List.set, so position must already exist in pathList (0 to size-1), otherwise
     * IndexOutOfBoundsException is thrown.
     */
    public void setPathList(int position, String path) {
        pathList.set(position, path);
    }

    public String getPathListFromIndex(int position) {
        return pathList.get(position);
    }

    public List<String> getPathList() {
        return pathList;
    }

    public List<ImageEntity> getPhotoList() {
        return this.photoList;
    }

    public void setPhotoList(List<ImageEntity> photoList) {
        this.photoList = photoList;
    }

    //获取所有省份地址
    public void province(Action1<List<Province>> callback) {
        // A non-empty cache is delivered at once through Observable.just; an empty or missing list
        // triggers a new request, whose result is cached before the callback runs, so an empty
        // server reply is fetched again on the next call.
        if (provinces != null && provinces.size() > 0) {
            Observable.just(provinces).subscribe(callback);
        } else {
            submitRequest(FightFakeModel.getProvince(),
                    provinces -> {
                        this.provinces = provinces;
                        Observable.just(provinces).subscribe(callback);
                    }, e -> error.onNext(getError(e)));
        }
    }

    //当前所选省份，市，区信息
    public void setSelectedProvince(int provincesIndex, int citiesIndex, int districtsIndex) {
        // All ids are read before any name is assigned, so an exception from a null cache, a bad
        // index or a missing sub-list leaves province, city, district and caseAddr2 exactly as
        // they were. For indices (0, 2, 1) the chain reads provinces[0], its cities[2] and that
        // city's districts[1].
        try {
            String provinceId = provinces.get(provincesIndex).getId();//获取当前省份id
            String cityId = provinces.get(provincesIndex)
                    .getCities()
                    .get(citiesIndex)
                    .getId();//获取当前城市id
            String districtId = provinces.get(provincesIndex)
                    .getCities()
                    .get(citiesIndex)
                    .getDistricts()
                    .get(districtsIndex)
                    .getId();//获取当前县id

            province = provinces.get((provincesIndex)).getName();
            city = provinces.get(provincesIndex).getCities().get(citiesIndex).getName();
            district = provinces.get(provincesIndex)
                    .getCities()
                    .get(citiesIndex)
                    .getDistricts()
                    .get(districtsIndex)
                    .getName();

            // A fresh bean replaces any earlier caseAddr2, carrying both the display names and the
            // ids of the chosen levels.
            FightFakeVo.CaseAddr2Bean caseAddr2Bean = new FightFakeVo.CaseAddr2Bean();
            caseAddr2Bean.setCaseProvinceName(province);
            caseAddr2Bean.setCaseCityName(city);
            caseAddr2Bean.setCaseCountyName(district);
            caseAddr2Bean.setCaseProvince(provinceId);
            caseAddr2Bean.setCaseCity(cityId);
            caseAddr2Bean.setCaseCounty(districtId);

            fightFakeVo.setCaseAddr2(caseAddr2Bean);
        } catch (Exception ignored) {
        }
    }

    //大区信息
    public void requestOrgAreaInfo() {
        // A non-ok response is turned into an HttpErrorException inside the success callback;
        // otherwise the data is printed back to a JSON string and re-parsed as an array.
        submitRequest(FightFakeModel.orgAreaInfo(), responseAson -> {
            if (!responseAson.isOk()) {
                throw new HttpErrorException(responseAson);
            }
            String str = responseAson.getAsonData().toString();

            if (!TextUtils.isEmpty(str)) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(str);

                    // The list is cleared only when the new array has elements, so an empty reply
                    // keeps the previous areas; each element is converted to OrgInfo with Gson.
                    if (jsonArray.length() > 0) {
                        //清空重新添加
                        orgInfoList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            OrgInfo info = new Gson().fromJson(jsonObject.toString(), OrgInfo.class);

                            orgInfoList.add(info);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the error is only logged, and orgInfoList keeps whatever
                    // was added before the failing element.
                    e.printStackTrace();
                }
            }
        }, error::onError);
    }

    //分公司信息
    public void requestBranchCompanyInfo(Ason request, Action1<String> action1) {
        // Same parsing as requestOrgAreaInfo, but for branch companies and with the request body
        // passed through from the caller.
        submitRequest(FightFakeModel.branchCompanyInfo(request), responseAson -> {
            if (!responseAson.isOk()) {
                throw new HttpErrorException(responseAson);
            }
            String str = responseAson.getAsonData().toString();

            if (!TextUtils.isEmpty(str)) {
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(str);

                    if (jsonArray.length() > 0) {
                        branchCompanyInfoList.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BranchCompanyInfo info = new Gson().fromJson(jsonObject.toString(), BranchCompanyInfo.class);

                            branchCompanyInfoList.add(info);
                        }
                    }

                    // The caller's action receives "" after parsing, even when the array was empty
                    // and the old list was kept; it is not called on a JSONException or when the
                    // data string is empty.
                    Observable.just("").subscribe(action1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error::onError);
    }

    //保存
    public void requestSave(Action0 action) {
        // The position code becomes part of every upload name built below.
        String positionCode = UserModel.getInstance().getPositionCode();
        List<String> fileNames = new ArrayList<>();

        //图片上传七牛云，获取key上传
        for (int i = 0; i < pathList.size(); i++) {
            String picturePath = pathList.get(i);
            // A path that does not contain the remote prefix is treated as a local file and
            // uploaded; a path that does contain it was uploaded before and is reused.
            if (!TextUtils.isEmpty(picturePath) && !picturePath.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // When no watermark name can be read from the path, a name is made from the
                // current millis and the cached location address.
                String name = WaterMarkUtil.getWaterMarkName(picturePath);
                if (TextUtils.isEmpty(name)) {
                    name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                }

                // The upload name is the resource template filled with terminal name, today's date
                // as yyyyMMdd, position code, the name above and the slot marker; for slot 2 the
                // last argument is "2-" followed by the photo tag string.
                String uploadName = getActivity().getString(R.string.add_fight_fake_upload_name,
                        getTerminalName(),
                        TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"),
                        positionCode,
                        name,
                        (i + "-" + getString(R.string.photo_tag_android)));

                // The result is checked at once as a boolean, so each upload finishes before the
                // next slot is handled and before the save request is built.
                boolean flag = UploadImageUtil.requestImage(picturePath,
                        uploadName,
                        BaseApplication.getAppContext().getString(R.string.oss_bucket),
                        10);

                if (flag) {
                    mStringBuilder.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                            + BaseApplication.getAppContext().getString(R.string.oss_bucket)
                            + "/" + uploadName + ",");
                    fileNames.add(uploadName);//上传七牛云的名称
                } else {
                    // A failed upload only shows a toast; that photo is left out of fileNames and
                    // the save still goes ahead with the remaining photos.
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else if (!TextUtils.isEmpty(picturePath) && picturePath.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                mStringBuilder.append(picturePath).append(",");
                // Stripping the prefix leaves the bucket key, so for the URL of head url + bucket
                // + "/abc.jpg" the stored key is "abc.jpg".
                fileNames.add(picturePath.replace(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                        + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/", ""));
            }
        }

        // The collected keys go into extra.casePhotos.fileNames, replacing any extra already set
        // on fightFakeVo.
        FightFakeVo.ExtraBean extraBean = new FightFakeVo.ExtraBean();
        FightFakeVo.ExtraBean.CasePhotosBean casePhotosBean = new FightFakeVo.ExtraBean.CasePhotosBean();
        casePhotosBean.setFileNames(fileNames);
        extraBean.setCasePhotos(casePhotosBean);

        fightFakeVo.setExtra(extraBean);

        String json = new Gson().toJson(fightFakeVo);//转换成json格式字符串

        //保存窜标数据
        submitRequest(FightFakeModel.saveFightFake(new Ason(json)), responseAson -> {
            if (!responseAson.isOk()) {
                throw new HttpErrorException(responseAson);
            } else {
                if (!TextUtils.isEmpty(responseAson.getData().getString("msg"))) {
                    String caseId = responseAson.getData().getString("msg");
                    Ason ason = new Ason();

                    ason.put("caseid", caseId);

                    //启动流程
                    submitRequest(FightFakeModel.startProcess(caseId), responseAson1 -> {
                        if (!responseAson1.isOk()) {
                            throw new HttpErrorException(responseAson1);
                        }
                    }, e -> error.onNext(getError(e)), action);
                } else {
                    // With no id in the reply, there is no process to start and the action is
                    // called straight away.
                    action.call();
                }
            }
        }, e -> error.onNext(getError(e)));
    }

    // 处理图片添加水印压缩
    public void handlePhoto(boolean toTakePhoto, boolean isWaterMark, String picturePath, Action1<String> action) {
        // Both branches end in compressPhoto, so the action gets the final compressed path, or ""
        // on failure; an empty picturePath does nothing and the action is never called.
        if (isWaterMark) {
            watermarkPhoto(toTakePhoto, picturePath, action);
        } else {
            compressPhoto(toTakePhoto, picturePath, action);
        }
    }

    // 图片压缩
    private void compressPhoto(boolean toTakePhoto, String picturePath, Action1<String> action) {
        if (!TextUtils.isEmpty(picturePath)) {
            // This time-and-address name is used only as part of the output folder name, so each
            // call writes into its own folder under the app files directory.
            String waterMark = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);

            Luban.with(getActivity())
                    .load(new File(picturePath))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + waterMark + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String path;
                            // If the reported file does not exist, the original path is returned
                            // instead.
                            if (file.exists()) {
                                path = file.getPath();
                            } else {
                                path = picturePath;
                            }

                            // 压缩完后删除原文件
                            if (toTakePhoto) {
                                // For camera shots the original is deleted only when a different
                                // file is returned, so the path handed to action never points at a
                                // deleted file.
                                if (!TextUtils.equals(picturePath, path)) {
                                    FileManager.getInstance().delFile(picturePath);
                                }
                            }

                            Observable.just(path).subscribe(action);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Compression failure reports "" and keeps the original file.
                            Observable.just("").subscribe(action);
                        }
                    }).launch();
        }
    }

    // 图片加水印
    private void watermarkPhoto(boolean toTakePhoto, String picturePath, Action1<String> action) {
        if (!TextUtils.isEmpty(picturePath)) {
            // Glide decodes the image into a Bitmap off the caller's flow; the result arrives
            // later in onResourceReady or onLoadFailed.
            Glide.with(getActivity())
                    .load(picturePath)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            List<WatermarkText> watermarkTexts = new ArrayList<>();
                            // First line: user's full name, three spaces, then the system time; it
                            // is drawn in opaque green 5% from the left edge and 92% down the
                            // image.
                            WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName()
                                    + "   "
                                    + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(com.biz.util.Utils.dip2px(8));
                            // Second line, 95% down: the cached location address, or a fixed
                            // fallback text when the address is empty.
                            WatermarkText watermarkText1 = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)?"未获取到地址":LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionY(0.95)
                                    .setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(com.biz.util.Utils.dip2px(8));
                            watermarkTexts.add(watermarkText);
                            watermarkTexts.add(watermarkText1);

                            WatermarkBuilder mWatermarkBuilder = WatermarkBuilder.create(getActivity(), bitmap)
                                    .loadWatermarkTexts(watermarkTexts);

                            // Renders the two text lines onto the decoded bitmap and returns the
                            // resulting image.
                            Bitmap outImage = mWatermarkBuilder.getWatermark().getOutputImage();

                            // The millis value and the random 0 to 99 are joined as text before
                            // ".jpg" is appended. For example, 1700000000000 and 37 give
                            // "170000000000037.jpg".
                            String fileName = "" + System.currentTimeMillis()
                                    + (int) ((Math.random() * 100000) % 100)
                                    + ".jpg";

                            // The watermarked image gets its own file in the watermark folder,
                            // separate from the original.
                            String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, fileName);

                            FileManager.saveBitMapFile(outImage, waterMarkPath);

                            Log.e("size_waterMarkPath",new File(waterMarkPath).length()+"");
                            // 删除拍照原相片
                            if (toTakePhoto) {
                                // The camera original is removed once its watermarked copy is
                                // saved; a picked gallery image is kept.
                                FileManager.getInstance().delFile(picturePath);
                            }
                            //再调用压缩
                            compressPhoto(true, waterMarkPath, action);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // If the image cannot be loaded, "" is delivered and nothing is
                            // deleted.
                            Observable.just("").subscribe(action);
                        }
                    });
        }
    }
}
