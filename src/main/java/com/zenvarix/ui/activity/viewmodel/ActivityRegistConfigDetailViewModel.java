/*
 * Backs a screen that collects evidence photos and videos for one form item, checks scan, location
 * and invoice conditions, and submits the evidence to the server. The constructor takes the form
 * and item identifiers from the launching intent. The request methods then call
 * ActivityRegistrationModel through submitRequest, store what they need in fields and pass the
 * rest to caller actions. Photo types from the server are keyed by id in idPathListMap, and saved
 * evidence is mapped onto those ids by type name. costType must be set before
 * requestGetEvidenceInfo, and requestGetLatLng must finish before a watermark can show a real
 * distance. upLoadImage hands local files to the offline upload queue and builds photoList, which
 * uploadEvidenceInfo sends; handlePhoto watermarks and compresses each new picture first.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.video.VideoEntity;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAImageUtil;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.EvidenceCostFormRespVo;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.VideoUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActivityRegistConfigDetailViewModel extends BaseViewModel {
    public static final String SCENE_PHOTO_ID = "0001";
    public static final int REQUEST_SHARE = 601;
    public static final int PHOTO_NIL = 0;
    public static final int PHOTO_CAN = 1;
    public static final int PHOTO_NOT = 2;
    private String formNo;
    private String formType;

    private String itemNo;
    private String remark; //备注
    private long sDate;
    private long eDate;
    private String longitude;
    private String latitude;
    private String status = "10";
    private String wholeStatus = "10";
    private boolean isNeedControlScenePhoto = true;//是否需要控制拍照是否符合可拍照条件
    public int takePhotoSize;
    private String costType; //费用类型
    public Uri imageUri;
    private String channelType;
    public ScanCodeReq scanInfo;

    /**
     * Number of local files handed to the upload queue during the latest upLoadImage run, videos
     * included; URLs already on the server are not counted, and the count is reset to 0 at the
     * start of each run.
     */
    private int photos;
    private String keyConfigName;
    private String activityTypeCodeSub;
    public String title;
    /**
     * Photo types returned for costType; each entry supplies the "id" and "name" used to build
     * idPathListMap and idNameMap.
     */
    private List<Ason> photoTypeList;
    /**
     * Entries of previously saved evidence, each with photoTypeCode, photoType (a type name) and
     * photo (a path or URL).
     */
    private List<Ason> editPhotoList;
    /**
     * Type id to the list of photo paths or URLs for that type. Upload walks this map, and the key
     * "9999" holds the video list.
     */
    private Map<String, List<String>> idPathListMap;
    /**
     * Type id to type name; it connects saved photos, which carry only a name, to ids and supplies
     * photoTypeName on upload.
     */
    private Map<String, String> idNameMap;
    /**
     * Temporary grouping of saved photo URLs by type name, later copied onto the matching ids.
     */
    private Map<String, List<String>> namePathListMap;
    private List<VideoEntity> mVideoList;

    /**
     * Notified when a video thumbnail finishes, so setVideoAdapter must be called before saved
     * videos are loaded; the callback uses it without a null check.
     */
    private VideoAdapter mVideoAdapter;
    private ShareTaskVo shareTaskVo;

    /**
     * Becomes true only when the server's ifHave value is the string "false", and nothing here
     * sets it back to false.
     */
    public boolean isCanDelAattach = false;
    public String productId;
    public String costTypeName;
    /**
     * Straight-line distance in meters between the device and the terminal. It stays null until
     * requestGetLatLng succeeds, and the watermark then treats it as 0.
     */
    private Double diffDistance;
    public String imgBase64;    //发票识别用的图片Base64

    /**
     * Cost type codes read from a string-array resource; isMakeDiffDistance checks membership to
     * decide whether the watermark shows a distance line.
     */
    public HashSet<String> diffDistanceCode;
    /**
     * Cost type codes read from a resource; isPhotoInDistance checks the current costType against
     * them.
     */
    public HashSet<String> inDistanceCostCode;

    /**
     * Upper limit on photos, 9 unless setMaxPhoto changes it.
     */
    private int maxPhoto = 9;
    private String shareRange;   //分享离场字段
    /**
     * statusType parsed as an int by requestEvidenceConfigure; it keeps 0 until a response carries
     * data.
     */
    public int configCode;
    /**
     * Stays false until requestScenePhotoAllowedFlag receives an isAllowedPhoto value.
     */
    public boolean scenePhotoAllowed = false;

    //是否允许扫码
    public boolean codeScanAllowed = false;
    public void setFormNo(String formNo) {
        this.formNo = formNo;
    }
    public void setFormType(String formType) {
        this.formType = formType;
    }
    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }
    public String getKeyConfigName() {
        return keyConfigName;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getWholeStatus() {
        return wholeStatus;
    }
    public void setWholeStatus(String wholeStatus) {
        this.wholeStatus = wholeStatus;
    }
    public String getActivityTypeCodeSub() {
        return activityTypeCodeSub;
    }
    public void setActivityTypeCodeSub(String activityTypeCodeSub) {
        this.activityTypeCodeSub = activityTypeCodeSub;
    }
    public long geteDate() {
        return eDate;
    }
    public void seteDate(long eDate) {
        this.eDate = eDate;
    }
    public long getsDate() {
        return sDate;
    }
    public void setsDate(long sDate) {
        this.sDate = sDate;
    }
    public boolean isNeedControlScenePhoto() {
        return isNeedControlScenePhoto;
    }
    public void setNeedControlScenePhoto(boolean needControlScenePhoto) {
        isNeedControlScenePhoto = needControlScenePhoto;
    }
    public Action1<String> setRemark() {
        return (s) -> remark = s;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
    public void setCostType(String costType) {
        this.costType = costType;
    }
    public String getCostType() {
        return costType;
    }
    public int getMaxPhoto() {
        return maxPhoto;
    }
    public void setMaxPhoto(int maxPhoto) {
        this.maxPhoto = maxPhoto;
    }
    /**
     * Runs only when an activity is available, because every value is read from getActivity()'s
     * intent and resources. All maps and lists are created here, so the later fill and upload
     * steps never see them null.
     */
    public ActivityRegistConfigDetailViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
        // A non-empty formNo or itemNo inside the KEY_CONFIG_PARA JSON takes precedence; otherwise
        // the plain KEY_VALUE or KEY_ID extra is used.
        Ason ason = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
        if(!TextUtils.isEmpty(ason.getString("formNo"))) {
            formNo = ason.getString("formNo");
        }else {
            formNo = getActivity().getIntent().getStringExtra("KEY_VALUE");
        }
        if(!TextUtils.isEmpty(ason.getString("itemNo"))) {
            itemNo = ason.getString("itemNo");
        }else {
            itemNo = getActivity().getIntent().getStringExtra("KEY_ID");
        }
        shareRange = getActivity().getIntent().getStringExtra("KEY_INFO");//分享离场字段
        setFormType(getActivity().getIntent().getStringExtra("KEY_TYPE"));
        keyConfigName = getActivity().getIntent().getStringExtra("KEY_CONFIG_NAME");
        activityTypeCodeSub = getActivity().getIntent().getStringExtra("activityTypeCodeSub");
        title = getActivity().getIntent().getStringExtra("itemTitle");
        shareTaskVo = new ShareTaskVo();
        // The resource arrays are turned into HashSets, so each cost-type check is a single
        // lookup.
        diffDistanceCode = new HashSet<>(Arrays.asList(getActivity().getResources()
                .getStringArray(R.array.activity_registration_different_distance)));
        inDistanceCostCode = new HashSet<>(Arrays.asList(getActivity().getResources()
                .getStringArray(R.array.cost_registration_photo_in_distance)));
        idPathListMap = Maps.newHashMap();
        photoList = new AsonArray<>();
        idNameMap = Maps.newHashMap();
        namePathListMap = Maps.newHashMap();
        mVideoList = Lists.newArrayList();
        OfflineQueueManager.initConnection();
    }
    public String getShareRange() {
        return shareRange;
    }
    public void setShareRange(String shareRange) {
        this.shareRange = shareRange;
    }

    public ShareTaskVo getShareTaskVo() {
        return shareTaskVo;
    }
    public void setShareTaskVo(ShareTaskVo shareTaskVo) {
        this.shareTaskVo = shareTaskVo;
    }
    /**
     * Copies the current formNo, itemNo, costType, costTypeName and productId into scanInfo,
     * creating it on the first call. The values are copied at call time, so set those fields
     * first.
     */
    public void setScanInfo(int scanType){
        if(scanInfo == null){
            scanInfo = new ScanCodeReq();
        }
        scanInfo.scanType = scanType;
        scanInfo.formNo = formNo;
        scanInfo.itemNo = itemNo;
        scanInfo.costTypeCode = costType;
        scanInfo.costTypeName = costTypeName;
        scanInfo.productId = productId;
    }
    /**
     * On success, formType and activityTypeCodeSub are replaced from the response when data is
     * present, and the data, which may be null, is then passed to action. A non-ok response is
     * thrown as HttpErrorException and never reaches action.
     */
    public void requestActivityTitle(Action1<Ason> action) {
        submitRequest(ActivityRegistrationModel.getActivityByTitle(formNo), respBody -> {
            if (respBody.isOk()) {
                if (respBody.getData() != null) {
                    formType = respBody.getData().getString("formType");
                    activityTypeCodeSub = respBody.getData().getString("activityTypeCodeSub");
                }
                Observable.just(respBody.getData()).subscribe(action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }

    public void requestActivityDetail(Action1<AsonArray> action) {
        // Passes the whole configuration array for formNo and itemNo to action; a non-ok response
        // is thrown and action is not called.
        submitRequest(ActivityRegistrationModel.getActivityConfigDetail(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                Observable.just(respBody.getArrayData()).subscribe(action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }

    //获取照片类型及留痕信息
    public void requestGetEvidenceInfo(Action0 action) {
        // Photo types are fetched first, because setIdPathMap can only place saved photos once
        // setPathMap has built the id and name maps from those types.
        submitRequest(ActivityRegistrationModel.getPhotoType(costType), respBody -> {
            if (respBody.isOk()) {
                photoTypeList = Ason.deserializeList(respBody.getArrayData(), Ason.class);
                setPathMap();
                // The second request loads saved evidence. action is its fourth argument, so
                // action is tied to this inner request rather than to the photo-type request.
                submitRequest(ActivityRegistrationModel.getEvidenceInfo(formNo, itemNo), respBody1 -> {
                    if (respBody1.isOk()) {
                        // A null or empty evidence array leaves remark and the maps unchanged, so
                        // every type keeps the empty list that setPathMap gave it. Only the first
                        // evidence object is read.
                        if (respBody1.getArrayData() != null && respBody1.getArrayData().size() > 0) {
                            remark = respBody1.getArrayData().getJsonObject(0).getString("evidenceDescribe");
                            editPhotoList = Ason.deserializeList(respBody1.getArrayData().getJsonObject(0).getJsonArray("photoList"), Ason.class);
                            setPathNameMap();
                            setIdPathMap();
                        }
                    } else {
                        throw new HttpErrorException(respBody1);
                    }
                }, throwable -> {
                    // handle error
                    error.onNext(getError(throwable));
                }, action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }

    //限制现场照片是否可拍判断
    public void requestScenePhotoAllowedFlag(Action1<Ason> action) {
        // Only updates the two flags. action is never called, and a missing key leaves that flag
        // at its previous value.
        submitRequest(ActivityRegistrationModel.getScenePhotoAllowedFlagNew(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                Ason ason = respBody.getData();
                if (ason.has("isAllowedPhoto")) {
                    scenePhotoAllowed = ason.getBool("isAllowedPhoto");
                }
                if (ason.has("isAllowedScan")) {
                    codeScanAllowed = ason.getBool("isAllowedScan");
                }
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            error.onNext(getError(throwable));
        });
    }
    public void requestScanConfig(Action1<Ason> action){
        // Sends formNo, itemNo, costType and productId, so those fields must be set before the
        // call; the response data goes to action.
        submitRequest(ActivityRegistrationModel.getScanConfig(formNo, itemNo, costType, productId), respBody -> {
            if (respBody.isOk()){
                Observable.just(respBody.getData()).subscribe(action);
            }else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }
    public void requestIsAttachmentCanDel(Action1<Object> action) {
        // Converts the response data to EvidenceCostFormRespVo with Gson to read ifHave, then
        // passes the raw data to action whatever ifHave holds.
        submitRequest(ActivityRegistrationModel.checkHasValidatePayInfos(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                if (respBody.getAsonData() != null) {
                    EvidenceCostFormRespVo evidenceCostFormRespVo = new Gson().fromJson(respBody.getAsonData().toString(), EvidenceCostFormRespVo.class);
                    if (!TextUtils.isEmpty(evidenceCostFormRespVo.getIfHave())) {
                        if ("false".equals(evidenceCostFormRespVo.getIfHave())) {
                            isCanDelAattach = true;
                        }
                    }
                }
                Observable.just(respBody.getAsonData()).subscribe(action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }


    /**
     * 判断是否是留痕模板
     */
    public void requestEvidenceConfigure(Action1<Object> action) {
        // statusType is read as text and parsed with Integer.parseInt, so a value that is not
        // numeric throws. If the response has no data, configCode keeps its previous value, which
        // still goes to action.
        submitRequest(ActivityRegistrationModel.getEvidenceConfigure(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                if (respBody.getAsonData() != null) {
                    configCode = Integer.parseInt(respBody.getData().getString("statusType"));
                }
                Observable.just(configCode).subscribe(action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }

    /*
    * 获取经纬度
    * */
    public void requestGetLatLng(Action1<Boolean> action) {
        // Stores the terminal's coordinates, then computes diffDistance at once from them and the
        // cached device location, so the distance reflects the location cache at response time. On
        // success action receives false.
        submitRequest(ActivityRegistrationModel.getTermialLatLng(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                Ason ason = respBody.getData();
                String longitude = ason.getString("longitude");
                String latitude = ason.getString("latitude");
                setLatitude(latitude);
                setLongitude(longitude);
                diffDistance = getDistance();
                channelType = respBody.getData().getString("channelType");
                Observable.just(false).subscribe(action);
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });

    }

    /**
     * 发票识别
     */
    public void checkInvoice(Action1<Boolean> action){
        // imgBase64 must already be filled by setImgBase64; if it is empty the user gets a toast
        // and action is not called at all.
        if(TextUtils.isEmpty(imgBase64)){
            ToastUtils.showShort(getActivity(), "获取照片信息失败");
            return;
        }
        submitRequest(ActivityRegistrationModel.checkInvoice(imgBase64), respBody -> {
            if (respBody.isOk()) {
                Ason ason = respBody.getData();
                int code = ason.getInt("code");
                String msg =ason.getString("msg");
                // A code of 0 in the response body counts as a recognized invoice and gives true;
                // any other code shows the server's msg and gives false.
                if(code == 0){
                    Observable.just(true).subscribe(action);
                }else {
                    ToastUtils.showShort(getActivity(), msg);
                    Observable.just(false).subscribe(action);
                }
            } else {
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }

    /**
     * action gets true only when the scan history holds at least one botOrBarVos entry; a null
     * record or an empty list gives false.
     */
    public void requestHasScan(Action1<Boolean> action) {
        submitRequest(ActivityRegistrationModel.getScanHistory(formNo, itemNo), respBody -> {
            if (respBody.isOk()) {
                ScanCodeReq scanCodeReq = Ason.deserialize(respBody.getData(), ScanCodeReq.class);
                if(scanCodeReq != null && scanCodeReq.botOrBarVos != null && !scanCodeReq.botOrBarVos.isEmpty()){
                    Observable.just(true).subscribe(action);
                }else {
                    Observable.just(false).subscribe(action);
                }
            } else {
                // On a non-ok response action still receives false before the exception is thrown,
                // so the caller is told there is no scan history.
                Observable.just(false).subscribe(action);
                throw new HttpErrorException(respBody);
            }
        }, throwable -> {
            // handle error
            error.onNext(getError(throwable));
        });
    }
    public void setImgBase64(String imgPath){
        // The field is cleared first, so if encoding throws, the previous image's data is not left
        // behind to be sent for the new image.
        imgBase64 = null;
        imgBase64 = SFAImageUtil.imageToBase64(imgPath);
        if(TextUtils.isEmpty(imgBase64)){
            ToastUtils.showShort(getActivity(), "图片Base64编码出错！");
        }
    }
    /**
     * Each type id gets a new empty list, replacing any paths already held for that id. If an id
     * appears twice, the later name overwrites the earlier one in idNameMap.
     */
    private void setPathMap() {
        for (Ason ason : photoTypeList) {
            idPathListMap.put(ason.getString("id"), Lists.newArrayList());
            idNameMap.put(ason.getString("id"), ason.getString("name"));
        }
    }

    /**
     * Both collections are cleared first, so running this again does not duplicate entries.
     * Entries with photoTypeCode "9999" become videos, and every other entry is grouped by its
     * photoType name.
     */
    private void setPathNameMap() {
        namePathListMap.clear();
        mVideoList.clear();
        for (Ason ason : editPhotoList) {
            if ("9999".equals(ason.getString("photoTypeCode"))) {
                fillVideoList(ason);
            } else {
                // The list for a name is created on its first occurrence, and later entries with
                // the same name are appended to it.
                if (!namePathListMap.containsKey(ason.getString("photoType"))) {
                    namePathListMap.put(ason.getString("photoType"), Lists.newArrayList());
                }
                namePathListMap.get(ason.getString("photoType")).add(ason.getString("photo"));
            }
        }
    }
    /**
     * Copies saved URLs onto every id whose name matches. For example, a type with id "01" named
     * "Front" and two saved entries of type "Front" ends with those two URLs under "01". Names
     * that match no type are dropped.
     */
    private void setIdPathMap() {
        for (String name : namePathListMap.keySet()) {
            for (String id : idPathListMap.keySet()) {
                if (name.equals(idNameMap.get(id))) {
                    idPathListMap.get(id).clear();
                    idPathListMap.get(id).addAll(namePathListMap.get(name));
                }
            }
        }
    }
    /**
     * Returns true when no list in idPathListMap holds a non-empty path. Videos are counted only
     * after upLoadImage has copied them under "9999".
     */
    public boolean isPathEmpty() {
        for (String s : getPathMap().keySet()) {
            for (String s1 : getPathMap().get(s)) {
                if (!TextUtils.isEmpty(s1))
                    return false;
            }
        }
        return true;
    }

    /**
     * The entity is added to mVideoList at once with an empty thumbnail. The thumbnail file is
     * built on the io scheduler and applied on the main thread, where the adapter is refreshed.
     * Errors and results that are not a Uri leave the thumbnail empty.
     */
    private void fillVideoList(Ason ason) {
        final VideoEntity videoEntity = new VideoEntity();
        videoEntity.videoUrl = ason.getString("photo", "");
        videoEntity.thumbnailUrl = "";
        mVideoList.add(videoEntity);
        Observable.create(subscriber -> {
            subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(videoEntity.videoUrl)));
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object o) {
                if (o instanceof Uri) {
                    Uri uri = (Uri) o;
                    videoEntity.thumbnailUrl = uri.getPath();
                    mVideoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
    public boolean isScenePhotoAllowed() {
        return scenePhotoAllowed;
    }
    public boolean isCodeScanAllowed() {
        return codeScanAllowed;
    }
    public boolean isOutOfDate() {
        // Both bounds are inclusive: a time equal to sDate or eDate is still within the period.
        return System.currentTimeMillis() > eDate || System.currentTimeMillis() < sDate;
    }
    public boolean isExceedEndDate() {
        // True only when more than 68,400,000 ms, which is 19 hours, have passed since eDate.
        return System.currentTimeMillis() - eDate > 68400000L;
    }

    /**
     * Built by upLoadImage as the evidence list sent to the server; null means a file could not be
     * handed to the upload queue.
     */
    private AsonArray<Ason> photoList;

    public void uploadEvidenceInfo(Action0 nextAction) {
        // upLoadImage runs synchronously first. If it leaves photoList null, no request is sent
        // and nextAction never runs. Each queued file's URL is written into photoList before the
        // file itself is uploaded, so the server gets the final URLs right away.
        upLoadImage();
        if (photoList != null) {
            submitRequest(ActivityRegistrationModel.uploadEvidenceInfo(formNo, itemNo, remark, photoList), respBody -> {
                if (respBody.isOk()) {
                } else {
                    throw new HttpErrorException(respBody);
                }
            }, throwable -> {
                // handle error
                error.onNext(getError(throwable));
            }, nextAction);
        }
    }

    /**
     * Builds photoList from idPathListMap and counts only newly uploaded local files in photos.
     * Paths containing "http" pass through unchanged. Other paths are handed to
     * UploadImageUtil.requestImage and then deleted locally; a photo's path is replaced by its URL.
     * If any hand-off fails, photoList becomes null and the loop stops at once.
     */
    private void upLoadImage() {
        photos = 0;
        photoList = new AsonArray<>();
        // The "9999" entry is rebuilt from mVideoList on every run, so removing a video from that
        // list also removes it from the upload.
        if (mVideoList != null && mVideoList.size() > 0) {
            List<String> list = Lists.newArrayList();
            for (VideoEntity videoEntity : mVideoList) {
                if (!TextUtils.isEmpty(videoEntity.videoUrl)) {
                    list.add(videoEntity.videoUrl);
                }
            }
            idPathListMap.put("9999", list);
        }
        for (String id : idPathListMap.keySet()) {
            for (String path : idPathListMap.get(id)) {
                if (!TextUtils.isEmpty(path)) {
                    // A path containing "http" is treated as already uploaded: it is sent again as
                    // it is and is not queued or counted.
                    if(path.contains("http")) {
                        Ason ason;
                        // Video entries carry the current cached location and address, while photo
                        // entries carry only the type.
                        if (id.equals("9999")) {
                            //如果是视频文件
                            ason = new Ason()
                                    .put("photo", path)
                                    .put("photoType", id)
                                    .put("photoTypeName", "视频文件")
                                    .put("longitude", LocationCache.getInstance().lon())
                                    .put("latitude", LocationCache.getInstance().lat())
                                    .put("detailAddress", LocationCache.getInstance().getLocationInfo().address);

                        } else {
                            ason = new Ason()
                                    .put("photo", path)
                                    .put("photoType", id)
                                    .put("photoTypeName", idNameMap.get(id));
                        }
                        photoList.add(ason);
                    }else {
                        // The watermark name is taken from the file path, with the current time
                        // and address as a fallback. It becomes part of the uploaded file name.
                        String waterMarkName = WaterMarkUtil.getWaterMarkName(path);
                        if (TextUtils.isEmpty(waterMarkName)) {
                            waterMarkName = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);
                        }
                        Ason ason;
                        if (id.equals("9999")) {
                            //如果是视频文件
                            String videoName = getActivity().getString(R.string.activity_video_upload_name,
                                    formNo,
                                    itemNo,
                                    TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"),
                                    idNameMap.get(id),
                                    waterMarkName,
                                    (int) (Math.random() * 100000 % 100) + getString(R.string.photo_tag_android));
                            // If the queue rejects the file, the upload stops here. Paths
                            // processed earlier have already been queued and deleted, but no
                            // evidence request is sent.
                            if (!UploadImageUtil.requestImage(path, videoName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_VIDEO)) {
                                ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_video));
                                photoList =null;
                                return;
                            }
                            // The URL is built as the head URL, the bucket, "/" and videoName,
                            // which is the same name handed to the queue, so it points to where
                            // the queued file will be stored.
                            ason = new Ason()
                                    .put("photo", BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + videoName)
                                    .put("photoType", id)
                                    .put("photoTypeName", "视频文件")
                                    .put("longitude", LocationCache.getInstance().lon())
                                    .put("latitude", LocationCache.getInstance().lat())
                                    .put("detailAddress", LocationCache.getInstance().getLocationInfo().address);
                            FileManager.getInstance().delFile(path);
                        } else {
                            String filename = getActivity().getString(R.string.activity_upload_name,
                                    formNo,
                                    itemNo,
                                    TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"),
                                    idNameMap.get(id),
                                    waterMarkName,
                                    (int) (Math.random() * 100000 % 100) + getString(R.string.photo_tag_android));
                            // The random suffix is in the range 0 to 99, which lowers the chance
                            // that two photos taken on the same day with the same watermark name
                            // get the same file name.
                            if (!UploadImageUtil.requestImage(path, filename, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE)) {
                                ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                                photoList =null;
                                return;
                            }
                            ason = new Ason()
                                    .put("photo", BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + filename)
                                    .put("photoType", id)
                                    .put("photoTypeName", idNameMap.get(id));
                            // The local path is replaced with its URL so that a later run treats
                            // it as uploaded. set does not change the list's size, so the loop
                            // over this list keeps working.
                            idPathListMap.get(id).set(idPathListMap.get(id).indexOf(path), ason.getString("photo"));
                        }
                        photos++;
                        photoList.add(ason);
                        FileManager.getInstance().delFile(path);
                    }
                }
            }
        }
    }
    public void requestQueueList(Action1<List<QueueBean>> action) {
        // OfflineQueueManager.getQueueList() runs on the calling thread when just() builds the
        // observable; only the delivery to action moves to the main thread.
        Observable.just(OfflineQueueManager.getQueueList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(action, throwable -> {
                    // handle error
                    error.onNext(getError(throwable));
                });
    }
    public boolean isExistErrorImage() {
        // Returns true as soon as any queued item has status 2.
        for (QueueBean queueBean : OfflineQueueManager.getQueueList()) {
            //2：上传出错
            if (2 == queueBean.getQueueStatus()){
                return true;
            }
        }
        return false;
    }
    /** 是否存在未处理的图片 */
    public boolean isExistUntreatedImage() {
        for (QueueBean queueBean : OfflineQueueManager.getQueueList()) {
            if (queueBean.getQueueStatus() == OfflineQueueManager.STATUS_UNTREATED) {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the count of files queued by the last upLoadImage run, not the size of photoList.
     */
    public int getPhotoListSize() {
        return photos;
    }
    public String getFormNo(){return formNo;}
    public String getFormType(){return formType;}
    public List<Ason> getPhotoTypeList() {
        return photoTypeList;
    }
    /**
     * Returns the live map, so changes made by the caller change what the next upload sends.
     */
    public Map<String, List<String>> getPathMap() {
        return idPathListMap;
    }

    public String getRemark() {
        return remark;
    }

    public List<VideoEntity> getVideoList() {
        return mVideoList;
    }
    public void setVideoAdapter(VideoAdapter videoAdapter) {
        mVideoAdapter = videoAdapter;
    }
    public String getItemNo(){return itemNo;}
    public String getChannelType(){return channelType;}
    public Uri getImageUri(){return imageUri; }

    /**
     * Wraps each stored path or URL in an ImageEntity. An unknown id or an empty list gives an
     * empty list, never null.
     */
    public List<ImageEntity> getCurrentIdList(String id) {
        List<String> strings = idPathListMap.get(id);
        List<ImageEntity> list = Lists.newArrayList();
        if (Lists.isNotEmpty(strings)) {
            for (String string : strings) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.url = string;
                list.add(imageEntity);
            }
        }
        return list;
    }
    /**
     * 是否是需要计算距离的费用
     */
    public boolean isMakeDiffDistance(String costType) {
        // Membership in the resource-defined set is the only test.
        if (diffDistanceCode.contains(costType)) {
            return true;
        }
        return false;
    }
    public double getDistance() {
        // Returns 0 when the terminal coordinates are missing or empty, so isInDistance then
        // passes. Otherwise it returns the Baidu DistanceUtil result, in meters, between the
        // cached device location and the terminal.
        if (null == latitude || null == longitude || latitude.isEmpty() || longitude.isEmpty()){

            return 0D;
        }
        LatLng latLngTer = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        LatLng selfLatLng = new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon());
        return DistanceUtil.getDistance(selfLatLng, latLngTer);
    }

    /**
     * 此费用类型是否此申请是否是必须拍照，标志位在距离内
     */
    public boolean isPhotoInDistance() {
        // Reads the costType field, not a parameter, so it reflects whatever setCostType last
        // stored.
        if (inDistanceCostCode.contains(costType)) {
            return true;
        }
        return false;
    }

    /**
     * 距离是否是距离内可提交的
     */
    public boolean isInDistance() {
        // The limit of 1000 m is inclusive. For example, 1000.0 gives true and 1000.5 gives false.
        return !(getDistance() > 1000);
    }


    /**
     * When isWatermark is true the photo is watermarked and then compressed; otherwise it is only
     * compressed. Either way action receives the final path.
     */
    public void handlePhoto(boolean isTakePhoto, boolean isWatermark,String path, Action1<String> action) {
        // Nothing happens and action is never called when path is empty. Otherwise action receives
        // the processed path, or "" on failure.
        if (isWatermark) {//加水印
            watermarkPhoto(isTakePhoto, path, action);
        } else {//不加水印
            compressPhoto(isTakePhoto, path, action);
        }
    }
    /**
     * 压缩图片
     * @param action         压缩完成回调
     */
    private void compressPhoto(boolean isTakePhoto, String filePath, Action1<String> action) {
        // An empty path skips everything, and action is never called.
        if (!TextUtils.isEmpty(filePath)) {
            //压缩目录名使用水印地址名
            String position = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);

            // Files under 100 KB are not compressed (ignoreBy). Output goes to a new folder named
            // from the current time and address inside the app's compress directory.
            Luban.with(getActivity())
                    .load(new File(filePath))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                            FileManager.APP_COMPRESS_NAME + position + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String path;
                            // If the output file does not exist, the original path is passed on
                            // instead.
                            if (file.exists()) {
                                //成功
                                path = file.getPath();
                            } else {
                                //失败
                                path = filePath;
                            }
                            // A taken photo is deleted only when a different file replaced it. If
                            // Luban hands back the input file itself, the equality check keeps it.
                            if (isTakePhoto && !TextUtils.equals(filePath, path)) {
                                FileManager.getInstance().delFile(filePath);//删除拍照原图
                            }
                            Observable.just(path).subscribe(action);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure is reported as an empty string, so callers must treat "" as
                            // no photo.
                            Observable.just("").subscribe(action);
                        }
                    }).launch();
        }
    }
    /**
     * 增加水印
     * @param action         压缩完成回调
     */
    private void watermarkPhoto(boolean isTakePhoto, String filePath, Action1<String> action) {
        // An empty path skips everything, and action is never called.
        if (!TextUtils.isEmpty(filePath)) {
            Glide.with(getActivity()).load(filePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //增加水印
                    List<WatermarkText> watermarkTextList = new ArrayList<WatermarkText>();
                    // Three text lines are stacked near the bottom of the image: identifiers, user
                    // name and system time at 89% of the height, the address at 92%, and the
                    // distance at 95% when it applies.
                    WatermarkText watermarkTextFormNo = new WatermarkText(formNo + "   "
                            + itemNo + "   "
                            + UserModel.getInstance().getFullName() + "   "
                            + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.89)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(0xFF)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    // When the location cache has no address, fixed text is drawn instead.
                    WatermarkText watermarkTextAddress = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)? "未获取到地址": LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.92)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(0xFF)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    watermarkTextList.add(watermarkTextFormNo);
                    watermarkTextList.add(watermarkTextAddress);
                    // Only cost types listed in diffDistanceCode get a distance line. Meters are
                    // shown as kilometers with three decimals, so 1500 m becomes "1.500km".
                    if (isMakeDiffDistance(costType)) {
                        //如果是空的重新赋值判断
                        if (diffDistance == null) {
                            diffDistance = 0D;
                        }
                        //创建水印
                        DecimalFormat df = new DecimalFormat("#0.000");
                        String dis = df.format(diffDistance / 1000) + "km";
                        WatermarkText watermarkTextDistance = new WatermarkText(getActivity().getString(R.string.text_diff_distance) + dis)
                                .setPositionY(0.95)
                                .setTextColor(Color.parseColor("#00FF00"))
                                .setTextAlpha(0xFF)
                                .setTextFont(R.font.bsongsj)
                                .setTextSize(Utils.dip2px(8));
                        watermarkTextList.add(watermarkTextDistance);
                    }
                    resource = WatermarkBuilder.create(getActivity(), resource)
                            .loadWatermarkTexts(watermarkTextList)
                            .getWatermark()
                            .getOutputImage();
                    // The 0–99 random value is appended to the millisecond timestamp as text. For
                    // example, 1000 ms and 42 give "100042.jpg".
                    String filename = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000 % 100)) + ".jpg";
                    // The watermarked bitmap is saved to a new file in the watermark folder; that
                    // saved file is what gets compressed.
                    String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, filename);
                    FileManager.saveBitMapFile(resource, waterMarkPath);
                    Log.e("size_waterMarkPath", "" + new File(waterMarkPath).length());

                    // The captured original is deleted once the watermarked copy exists. true is
                    // passed on, so compressPhoto in turn deletes the watermarked copy once a
                    // compressed file replaces it.
                    if (isTakePhoto) {
                        FileManager.getInstance().delFile(filePath);//删除拍照原图
                    }
                    //压缩图片
                    compressPhoto(true, waterMarkPath, action);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // If Glide cannot load the image, action receives "", the same failure value
                    // that compressPhoto uses.
                    Observable.just("").subscribe(action);
                }
            });
        }
    }

}
