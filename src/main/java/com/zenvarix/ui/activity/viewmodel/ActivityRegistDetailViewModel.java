/*
 * Backs a detail screen for one registration item, identified by formNo and itemNo, which must be
 * set before any request. Each request goes through submitRequest, turns a non-OK reply into
 * HttpErrorException, and hands the payload to the caller's action. requestActivityDetail fills
 * costType, the dates and their derived checks, so it has to run before the photo-type,
 * scan-config and distance-label paths that read costType. Photo paths are kept per photo type id
 * in idPathListMap, which is filled from the server's evidence and by the screen. upLoadImage
 * later turns those paths into an upload list, watermarking and compression prepare new photos,
 * and box codes are sent grouped by product.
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
import com.biz.image.upload.TextErrorException;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.QueueBean;
import com.biz.sfa.offline.image.ImageCompressEntity;
import com.biz.sfa.offline.image.ImageCompressHandle;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.image.UploadImageEntity;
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
import com.quavivia.app.model.DateModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAImageUtil;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.EvidenceCostFormRespVo;
import com.zenvarix.ui.activity.model.ScanBoxInfo;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ShareTaskVo;
import com.zenvarix.ui.adapter.VideoAdapter;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.VideoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ActivityRegistDetailViewModel extends BaseViewModel {

  /**
   * Epoch milliseconds copied from the detail reply. They stay 0 until requestActivityDetail
   * succeeds, and the date-range checks read them.
   */
  private long sDate, eDate;
  /**
   * Filled by requestGetLatLng and sent by checkDistance, so checkDistance sends null if it runs
   * first.
   */
  private String terminalCode;

  public static final int REQUEST_CODE_SCAN = 0x02bc;
  public static final int REQUEST_CODE_SCAN_BOX = 0x02bd;//箱码扫码

  public static final int PHOTO_NIL = 0x0000;
  public static final int PHOTO_CAN = 0x0001;
  public static final int PHOTO_NOT = 0x0002;

  public static final String SCENE_PHOTO_ID = "0001";

  private String formNo, itemNo;
  private String longitude, latitude;//终端经纬度
  private String remark;
  public String realityTableNum;
  public String realityGiftProduct1Num;
  public String realityGiftProduct2Num;
  /**
   * Each entry's unSubmitBoxCodeList is gathered under its productCode when box codes are sent.
   */
  private ArrayList<ScanBoxInfo> scanBoxInfoArrayList = new ArrayList<>();//箱码

  private String channelType;
  public Ason distributionAson;
  public Uri imageUri;//拍照照片
  private String formType;

  /**
   * Only setImgBase64 fills this, and checkInvoice refuses to call the server while it is empty.
   */
  public String imgBase64; //图片转Base64

  /**
   * Only ever switched from false to true, so once a reply allows deletion it stays allowed for
   * the life of this instance.
   */
  public boolean isCanDelAattach = false;//单据是否可以删除附件

  private String costType;//费用类型code
  public String productId;
  public String costTypeName;
  /**
   * Holds the last answer from checkDistance. The isInDistance() method below computes its own
   * result from getDistance and does not read this field.
   */
  private boolean isInDistance = true;// 拍照距离

  public boolean scenePhotoAllowed = false;//是否可以上传现场照片
  public boolean codeScanAllowed = false;//是否可以扫瓶箱码
  /**
   * Maps a photo type id to the paths shown for it. A path is either a local file path or an http
   * URL that is already uploaded. upLoadImage adds the key "9999" for video URLs.
   */
  private Map<String, List<String>> idPathListMap = Maps.newHashMap();

  /**
   * Field initializers, including the two resource lookups below, run after super(content) returns
   * and before initConnection. This means getActivity() must already work when the base
   * constructor finishes.
   */
  public ActivityRegistDetailViewModel(Object content) {
    super(content);
    OfflineQueueManager.initConnection();
  }

  public void setFormNo(String formNo) {
    this.formNo = formNo;
  }

  public void setFormType(String formType) {
    this.formType = formType;
  }

  public void setItemNo(String itemNo) {
    this.itemNo = itemNo;
  }

  public void setImageUri(Uri imgUri) {
    this.imageUri = imgUri;
  }

  /**
   * Returns a binder rather than setting the value directly, so the view can push each text change
   * and each emitted string replaces the stored count.
   */
  public Action1<String> setTableNum() {
    return realityTableNum -> this.realityTableNum = realityTableNum;
  }

  public Action1<String> setProductNum1() {
    return realityGiftProduct1Num -> this.realityGiftProduct1Num = realityGiftProduct1Num;
  }

  public Action1<String> setProductNum2() {
    return realityGiftProduct2Num -> this.realityGiftProduct2Num = realityGiftProduct2Num;
  }

  public Action1<String> setRemark() {
    return remark -> this.remark = remark;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public long getsDate() {
    return sDate;
  }

  public long geteDate() {
    return eDate;
  }

  public String getCostType() {
    return costType;
  }

  public ArrayList<ScanBoxInfo> getScanBoxInfoArrayList() {
    return scanBoxInfoArrayList;
  }

  public void setScanBoxInfoArrayList(ArrayList<ScanBoxInfo> scanBoxInfoArrayList) {
    this.scanBoxInfoArrayList = scanBoxInfoArrayList;
  }

  /**
   * 获取是否是地推人员
   */
  public void requestPersonPermission(Action1<String> action) {
    // Hands the reply's "status" string to the action. On a non-OK reply the exception is thrown
    // before the action, so the action is not called.
    submitRequest(ActivityRegistrationModel.getManPermission(formNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Observable.just(ason.getData().getString("status")).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  /**
   * 单据详情标题
   */
  public void requestActivityTitle(Action1<Ason> action) {
    // Records formType from the title data when present. The action still receives the data object
    // even when it is null.
    submitRequest(ActivityRegistrationModel.getActivityByTitle(formNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        if (ason.getData() != null) {
          formType = ason.getData().getString("formType");
        }
        Observable.just(ason.getData()).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  /**
   * 单据详情明细
   */
  public void requestActivityDetail(Action1<Ason> action) {
    // Besides passing the data on, this caches eDate, sDate and costTypeId. Later calls depend on
    // that cache: getPhotoType, getScanConfig, setScanInfo and the watermark distance check all
    // read costType.
    submitRequest(ActivityRegistrationModel.getActivityDetail(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        if (ason.getData() != null) {
          eDate = ason.getData().getLong("eDate");
          sDate = ason.getData().getLong("sDate");
          costType = ason.getData().getString("costTypeId");
        }
        Observable.just(ason.getData()).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }


  private List<Ason> photoTypeList;
  private List<Ason> editPhotoList;

  /**
   * 请求照片类型及单据附件
   */
  public void requestGetEvidenceInfo(Action0 action) {
    // Two chained requests: photo types for the current costType, then the saved evidence. The
    // action is passed only to the inner request, so it runs after both have been handled.
    submitRequest(ActivityRegistrationModel.getPhotoType(costType),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        } else {
          photoTypeList = Ason.deserializeList(ason.getArrayData(), Ason.class);
          // Seeding every type id with an empty list before the evidence arrives lets setIdPathMap
          // copy saved photos into existing lists by matching names.
          setPathMap();
          submitRequest(ActivityRegistrationModel.getEvidenceInfo(formNo, itemNo),
            ason1 -> {
              if (!ason1.isOk()) {
                throw new HttpErrorException(ason1);
              } else {
                // Only the first evidence record is read. When there is none, remark keeps its
                // earlier value and every type keeps the empty list seeded above.
                if (ason1.getArrayData() != null && ason1.getArrayData().size() > 0) {
                  remark = ason1.getArrayData().getJsonObject(0).getString("evidenceDescribe");
                  editPhotoList = Ason.deserializeList(ason1.getArrayData().getJsonObject(0).getJsonArray("photoList"), Ason.class);
                  setPathNameMap();
                  setIdPathMap();
                }
              }
            }, e -> error.onNext(getError(e)), action);
        }
      }, e -> error.onNext(getError(e)));
  }

  /**
   * Asks whether pay information is already validated for this item, which decides whether
   * attachments may be deleted.
   */
  public void requestIsAttachmentCanDel(Action1<Object> action) {
    submitRequest(ActivityRegistrationModel.checkHasValidatePayInfos(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        if (ason.getAsonData() != null) {
          EvidenceCostFormRespVo evidenceCostFormRespVo = new Gson().fromJson(ason.getAsonData().toString(), EvidenceCostFormRespVo.class);
          // The flag is set only when ifHave is exactly the text "false". Any other value, or no
          // value, leaves deletion off.
          if (!TextUtils.isEmpty(evidenceCostFormRespVo.getIfHave()) && "false".equals(evidenceCostFormRespVo.getIfHave())) {
            isCanDelAattach = true;
          }
        }
        Observable.just(ason.getAsonData()).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  public int configCode;

  /**
   * Parses statusType into configCode and emits it.
   */
  public void requestEvidenceConfigure(Action1<Object> action) {
    submitRequest(ActivityRegistrationModel.getEvidenceConfigure(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        if (ason.getAsonData() != null) {
          // Integer.parseInt throws NumberFormatException if statusType is missing or not numeric.
          configCode = Integer.parseInt(ason.getData().getString("statusType"));
        }
        // Emits configCode whether or not this reply set it, so a reply without data emits the
        // earlier value, which is 0 if nothing was ever parsed.
        Observable.just(configCode).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  /**
   * Stores the terminal's coordinates, channel type and terminal code for later distance checks
   * and scans.
   */
  public void requestGetLatLng(Action1<Boolean> action) {
    submitRequest(ActivityRegistrationModel.getTermialLatLng(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Ason data = ason.getData();
        String longitude = data.getString("longitude");
        String latitude = data.getString("latitude");
        setLatitude(latitude);
        setLongitude(longitude);
        // Caches the distance against the device location held by LocationCache at this moment.
        // Watermarks then show this cached figure and not a fresh one.
        diffDistance = getDistance();
        channelType = data.getString("channelType");
        terminalCode = data.getString("terminalCode");
        // The action always receives false here, as a signal that the data has loaded.
        Observable.just(false).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  public void checkDistance(Action1<Boolean> action) {
    // Sends the cached device longitude and latitude as strings, built by concatenating each
    // double with "".
    submitRequest(DateModel.displayCheckDistance(terminalCode, LocationCache.getInstance().lon() + "", LocationCache.getInstance().lat() + ""),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        // When the reply has no inner "data" value, the action gets false. A value present but not
        // a Boolean would fail the cast with ClassCastException.
        if (ason.getData() != null && ason.getData().get("data") != null) {
          isInDistance = (boolean) ason.getData().get("data");
          Observable.just(isInDistance).subscribe(action);
        } else {
          Observable.just(false).subscribe(action);
        }
      }, e -> error.onNext(getError(e)));
  }

  public void checkInvoice(Action1<Boolean> action) {
    // Requires setImgBase64 to have produced a string. Otherwise the user sees a toast and the
    // action is never called.
    if (TextUtils.isEmpty(imgBase64)) {
      ToastUtils.showShort(getActivity(), "获取照片信息失败");
      return;
    }
    submitRequest(ActivityRegistrationModel.checkInvoice(imgBase64),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Ason data = ason.getData();
        int code = data.getInt("code");
        String msg = data.getString("msg");
        // A code of 0 means the invoice check passed. Any other code shows the server's message
        // and reports false.
        if (code == 0) {
          Observable.just(true).subscribe(action);
        } else {
          ToastUtils.showShort(getActivity(), msg);
          Observable.just(false).subscribe(action);
        }
      }, e -> error.onNext(getError(e)));
  }

  public void requestScanConfig(Action1<Ason> action) {
    // Sends costType and productId, so both should be set first, from requestActivityDetail and by
    // the caller.
    submitRequest(ActivityRegistrationModel.getScanConfig(formNo, itemNo, costType, productId),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Observable.just(ason.getData()).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  /*是否允许上传现场照片及扫码
  */
  public void requestScenePhotoAllowedFlag(Action1<Ason> action) {
    submitRequest(ActivityRegistrationModel.getScenePhotoAllowedFlagNew(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Ason data = ason.getData();
        // Each flag is overwritten only when its key is in the reply. A missing key keeps the
        // previous value, which starts as false.
        if (data.has("isAllowedPhoto")) {
          scenePhotoAllowed = data.getBool("isAllowedPhoto");
        }
        if (data.has("isAllowedScan")) {
          codeScanAllowed = data.getBool("isAllowedScan");
        }
        Observable.just(data).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  /*
   * 是否属于归酒烟酒
  */
  public void requestIsBelongGuiJiu(Action1<Ason> action) {
    submitRequest(ActivityRegistrationModel.getIsBelongGuiJiu(),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        Observable.just(ason.getData()).subscribe(action);
      }, e -> error.onNext(getError(e)));
  }

  public ScanCodeReq scanInfo;
  public ShareTaskVo shareTaskVo;

  /**
   * Reuses one ScanCodeReq object and overwrites only these fields. Any other field set earlier
   * keeps its value between scans.
   */
  public void setScanInfo(int scanType) {
    if (scanInfo == null) {
      scanInfo = new ScanCodeReq();
    }
    scanInfo.scanType = scanType;
    scanInfo.formNo = formNo;
    scanInfo.itemNo = itemNo;
    scanInfo.costTypeCode = costType;
    scanInfo.costTypeName = costTypeName;
    scanInfo.productId = productId;
  }

  public void setImgBase64(String path) {
    // Cleared first so that if encoding fails, checkInvoice cannot pick up Base64 left over from
    // an earlier photo.
    imgBase64 = null;
    imgBase64 = SFAImageUtil.imageToBase64(path);
    if (TextUtils.isEmpty(imgBase64)) {
      ToastUtils.showShort(getActivity(), "图片Base64编码出错！");
    }

  }

  public int takePhotoSize;
  /**
   * Photo type id to display name. Both upLoadImage naming and setIdPathMap matching depend on it.
   */
  private Map<String, String> idNameMap = Maps.newHashMap();
  /**
   * Photo type name to the saved photo paths from the evidence reply. The evidence identifies
   * types by name, not by id.
   */
  private Map<String, List<String>> namePathListMap = Maps.newHashMap();

  //取photoTypeList 的ID
  private void setPathMap() {
    // Each call puts a fresh empty list under every type id and replaces any list stored there
    // before. If two types share an id, the later name wins in idNameMap.
    for (Ason photoType : photoTypeList) {
      idPathListMap.put(photoType.getString("id"), Lists.newArrayList());
      idNameMap.put(photoType.getString("id"), photoType.getString("name"));
    }
  }

  private void setPathNameMap() {
    for (Ason photo : editPhotoList) {
      // Entries whose photoTypeCode is "9999" go to the video list. All others are grouped by
      // their type name.
      if ("9999".equals(photo.getString("photoTypeCode"))) {
        fillVideoList(photo);
      } else {
        if (!namePathListMap.containsKey(photo.getString("photoType"))) {
          namePathListMap.put(photo.getString("photoType"), Lists.newArrayList());
        }
        namePathListMap.get(photo.getString("photoType")).add(photo.getString("photo"));
      }
    }
  }

  //填充idPathListMap
  private void setIdPathMap() {
    // Copies each named group into the list of every id whose name matches. For example, with id
    // "A" named "Shelf" and two saved photos under "Shelf", idPathListMap["A"] ends up holding
    // those two paths.
    for (String name : namePathListMap.keySet()) {
      for (String id : idPathListMap.keySet()) {
        if (name.equals(idNameMap.get(id))) {
          // Clears and refills the existing list rather than putting a new one, so anyone holding
          // that list object sees the change.
          idPathListMap.get(id).clear();
          idPathListMap.get(id).addAll(namePathListMap.get(name));
        }
      }
    }
  }

  public boolean isPathEmpty() {
    // Returns true only when no list holds a non-empty path. Videos count only after upLoadImage
    // has copied them under "9999".
    for (String key : getPathMap().keySet()) {
      List<String> list = getPathMap().get(key);
      for (String path : list) {
        if (!TextUtils.isEmpty(path)) {
          return false;
        }
      }
    }
    return true;
  }

  //添加视频并在后台生成缩略图
  private void fillVideoList(Ason photo) {
    VideoEntity videoEntity = new VideoEntity();
    // A missing URL becomes "". The entity is added with an empty thumbnail so the video appears
    // at once, before its thumbnail exists.
    videoEntity.videoUrl = photo.getString("photo", "");
    videoEntity.thumbnailUrl = "";
    mVideoList.add(videoEntity);

    // Builds the thumbnail on an io thread and applies it on the main thread. Errors are ignored,
    // so a failed video keeps an empty thumbnail. mVideoAdapter must be set by then, or the
    // refresh call hits a null adapter.
    Observable.create(subscriber -> {
      Uri thumbnailsUri = VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(videoEntity.videoUrl));
      subscriber.onNext(thumbnailsUri);
      subscriber.onCompleted();
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onNext(Object o) {
        // Only a Uri result is applied. Any other emitted value leaves the entity unchanged.
        if (o instanceof Uri) {
          Uri uri = (Uri) o;
          videoEntity.thumbnailUrl = uri.getPath();
          mVideoAdapter.notifyDataSetChanged();
        }
      }
    });
  }

  //是否可以拍照
  public boolean isScenePhotoAllowed() {
    return scenePhotoAllowed;
  }

  //是否可以扫码
  public boolean isCodeScanAllowed() {
    return codeScanAllowed;
  }

  /**
   * 判断拜访日期是否超出范围
   */
  public boolean isOutOfDate() {
    // Out of range if now is before sDate or more than 86,400,000 ms (one day) past eDate. If
    // eDate is the start of the last day, the whole of that day still counts as in range.
    return (System.currentTimeMillis() > (eDate + (1000 * 60 * 60 * 24)) || System.currentTimeMillis() < sDate);
  }

  //判断当前时间是否已超过单据结束时间19小时
  public boolean isExceedEndDate() {
    // The limit is 86,400,000 − 18,000,000 = 68,400,000 ms, which is 19 hours after eDate.
    return (System.currentTimeMillis() - eDate) > (1000 * 60 * 60 * 24 - (1000 * 60 * 60 * 5));
  }

  public void requestHasScan(Action1<Boolean> action) {
    // Reports true only when the saved scan history holds at least one entry in botOrBarVos.
    submitRequest(ActivityRegistrationModel.getScanHistory(formNo, itemNo),
      ason -> {
        if (!ason.isOk()) {
          // The action gets false before the exception is thrown, so the caller still receives an
          // answer on a non-OK reply.
          Observable.just(false).subscribe(action);
          throw new HttpErrorException(ason);
        }
        ScanCodeReq data = Ason.deserialize(ason.getData(), ScanCodeReq.class);
        if (data != null && data.botOrBarVos != null && !data.botOrBarVos.isEmpty()) {
          Observable.just(true).subscribe(action);
        } else {
          Observable.just(false).subscribe(action);
        }
      }, e -> error.onNext(getError(e)));
  }

  //上传单据附件信息
  public void uploadEvidenceInfo(Action0 action) {
    // upLoadImage runs synchronously on the calling thread and rebuilds photoList before the
    // request below uses it.
    upLoadImage();
    // upLoadImage sets photoList to null when an upload cannot be queued. In that case nothing is
    // sent and the action never runs.
    if (photoList != null) {
      submitRequest(ActivityRegistrationModel.uploadEvidenceInfo(formNo, itemNo, remark, photoList),
        ason -> {
          if (!ason.isOk()) {
            throw new HttpErrorException(ason);
          }
        }, e -> error.onNext(getError(e)), action);
    }
  }

  public void updateCustomerNum(Action1<String> action) {
    // Groups unsubmitted box codes by productCode. If two entries share a productCode, the later
    // list replaces the earlier one.
    Map<String, List<String>> boxCodeMap = new HashMap<>();
    if (null != scanBoxInfoArrayList) {
      for (int i = 0; i < scanBoxInfoArrayList.size(); i++) {
        if (null != scanBoxInfoArrayList.get(i).unSubmitBoxCodeList && !scanBoxInfoArrayList.get(i).unSubmitBoxCodeList.isEmpty()) {
          boxCodeMap.put(scanBoxInfoArrayList.get(i).productCode,
            scanBoxInfoArrayList.get(i).unSubmitBoxCodeList);
        }
      }
    }
    Gson gson = new Gson();
    String boxCode = gson.toJson(boxCodeMap);
    // With no codes, null is sent in place of the JSON text "{}".
    if (boxCodeMap.isEmpty()) {
      boxCode = null;
    }

    submitRequest(ActivityRegistrationModel.updateCustomerNum(formNo, itemNo, realityTableNum, realityGiftProduct1Num, realityGiftProduct2Num, boxCode),
      ason -> {
        if (!ason.isOk()) {
          throw new HttpErrorException(ason);
        }
        // A flag of "0" means success and notifies the action with "". Otherwise the server
        // message is shown and the action is not called.
        if ("0".equals(ason.getData().getString("flag"))) {
          Observable.just("").subscribe(action);
        } else {
          ToastUtils.showShort(getActivity(), ason.getData().getString("msg"));
        }
      }, e -> error.onNext(getError(e)));
  }

  public void createYsjStDeliveryhd(Action0 action) {
    Map<String, List<String>> boxCodeMap = new HashMap<>();
    if (null != scanBoxInfoArrayList) {
      for (int i = 0; i < scanBoxInfoArrayList.size(); i++) {
        if (null != scanBoxInfoArrayList.get(i).unSubmitBoxCodeList && !scanBoxInfoArrayList.get(i).unSubmitBoxCodeList.isEmpty()) {
          boxCodeMap.put(scanBoxInfoArrayList.get(i).productCode,
            scanBoxInfoArrayList.get(i).unSubmitBoxCodeList);
        }
      }
    }
    Gson gson = new Gson();
    String boxCode = gson.toJson(boxCodeMap);
    // The delivery request is only sent when box codes exist. With none, nothing is submitted and
    // the action never runs.
    if (!boxCodeMap.isEmpty()) {
      submitRequest(ActivityRegistrationModel.createYsjStDeliveryhd(formNo, itemNo, UserModel.getInstance().getUserCode(), UserModel.getInstance().getPositionCode(), "", boxCode),
        ason -> {
          if (!ason.isOk()) {
            throw new HttpErrorException(ason);
          }
        }, e -> error.onNext(getError(e)), action);
    }
  }

  /**
   * Replaced on every upLoadImage call, and left null when an upload cannot be queued.
   */
  private AsonArray<Ason> photoList = new AsonArray<>();
  /**
   * Counts only local files handed to upload in the last upLoadImage call. Paths that were already
   * URLs are not counted.
   */
  private int photos;
  private List<VideoEntity> mVideoList = Lists.newArrayList();

  /**
   * Builds the evidence list from idPathListMap. A path containing "http" is listed as it is. A
   * local file gets a generated name and is handed to UploadImageUtil.requestImage, and its final
   * URL is built here from the head URL, the bucket and the name, not returned by that call. Video
   * entries also carry the cached coordinates and address.
   */
  private void upLoadImage() {
    photos = 0;
    photoList = new AsonArray<>();

    // Video URLs are copied into the "9999" key on each call, so videos take part in the same loop
    // as photos.
    if (mVideoList != null && mVideoList.size() > 0) {
      List<String> videoPathList = Lists.newArrayList();
      for (VideoEntity v : mVideoList) {
        if (!TextUtils.isEmpty(v.videoUrl)) {
          videoPathList.add(v.videoUrl);
        }
      }
      idPathListMap.put("9999", videoPathList);
    }

    // A failed hand-off returns at once. Entries listed before that point are discarded along with
    // photoList.
    for (String key : idPathListMap.keySet()) {
      List<String> imagePathList = idPathListMap.get(key);
      for (String s : imagePathList) {
        if (!TextUtils.isEmpty(s)) {
          // The check is a substring test, so any path containing "http" anywhere counts as
          // uploaded.
          if (s.contains("http")) {
            Ason json;
            if (key.equals("9999")) {
              json = new Ason().put("photo", s)
                .put("photoType", key)
                .put("photoTypeName", "视频文件")
                .put("longitude", LocationCache.getInstance().lon())
                .put("latitude", LocationCache.getInstance().lat())
                .put("detailAddress", LocationCache.getInstance().getLocationInfo().address);
            } else {
              json = new Ason().put("photo", s)
                .put("photoType", key)
                .put("photoTypeName", idNameMap.get(key));
            }
            photoList.add(json);
          } else {
            // The watermark name is taken from the file. If none is found, a name is built from
            // the current millis and the cached address.
            String fileName = WaterMarkUtil.getWaterMarkName(s);
            if (TextUtils.isEmpty(fileName)) {
              fileName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            }
            Ason json;
            if (key.equals("9999")) {
              String uploadDate = TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd");
              // The suffix is a random number from 0 to 99 followed by the tag string, so names
              // made in the same millisecond rarely clash.
              String videoName = getActivity().getString(R.string.activity_video_upload_name, formNo, itemNo, uploadDate, idNameMap.get(key), fileName, ((int) (Math.random() * 100000) % 100) + getString(R.string.photo_tag_android));
              //上传oss
              if (!UploadImageUtil.requestImage(s, videoName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_VIDEO)) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_video));
                photoList = null;
                return;
              }

              String videoUrl = BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + videoName;
              json = new Ason().put("photo", videoUrl)
                .put("photoType", key)
                .put("photoTypeName", "视频文件")
                .put("longitude", LocationCache.getInstance().lon())
                .put("latitude", LocationCache.getInstance().lat())
                .put("detailAddress", LocationCache.getInstance().getLocationInfo().address);

              // The local video is deleted once it has been handed to upload.
              FileManager.getInstance().delFile(s);//删除原视频文件
            } else {
              String uploadDate = TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd");
              String imageName = getActivity().getString(R.string.activity_upload_name, formNo, itemNo, uploadDate,
                idNameMap.get(key), fileName, ((int) (Math.random() * 100000) % 100) + getString(R.string.photo_tag_android));

              //上传oss
              if (!UploadImageUtil.requestImage(s, imageName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE)) {
                ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                photoList = null;
                return;
              }
              String imgUrl = BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + imageName;
              json = new Ason().put("photo", imgUrl)
                .put("photoType", key)
                .put("photoTypeName", idNameMap.get(key));

              FileManager.getInstance().delFile(s);//删除本地原文件
              // The path in the map is swapped for the URL, so a later call lists it as uploaded
              // instead of trying to read the deleted file.
              imagePathList.set(imagePathList.indexOf(s), imgUrl);
            }
            // Only local files reach this point, which makes photos the count of new uploads.
            photos++;
            photoList.add(json);
          }
        }
      }
    }
  }

  /**
   * 照片队列
   */
  public void requestQueueList(Action1<List<QueueBean>> action) {
    // Observable.just evaluates its argument at once, so getQueueList runs on the calling thread.
    // subscribeOn and observeOn only move the emission.
    Observable.just(OfflineQueueManager.getQueueList())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(action, e -> error.onNext(getError(e)));
  }

  public boolean isExistErrorImage() {
    List<QueueBean> list = OfflineQueueManager.getQueueList();
    for (QueueBean queueBean : list) {
      // Any one entry with status 2 makes this true. An empty queue gives false.
      if (2 == queueBean.getQueueStatus().intValue()) {
        return true;
      }
    }
    return false;
  }

  public boolean isExistUntreatedImage() {
    List<QueueBean> list = OfflineQueueManager.getQueueList();
    for (QueueBean bean : list) {
      // True as soon as one entry has status 0.
      if (bean.getQueueStatus().intValue() == 0) {
        return true;
      }
    }
    return false;
  }

  public int getPhotoListSize() {
    return photos;
  }

  public String getFormNo() {
    return formNo;
  }

  public String getFormType() {
    return formType;
  }

  public List<Ason> getPhotoTypeList() {
    return photoTypeList;
  }

  public Map<String, List<String>> getPathMap() {
    // Returns the live map, so changes made by callers are what upLoadImage later uploads.
    return idPathListMap;
  }

  public String getRemark() {
    return remark;
  }

  public List<VideoEntity> getVideoList() {
    return mVideoList;
  }

  private VideoAdapter mVideoAdapter;

  public void setVideoAdapter(VideoAdapter videoAdapter) {
    this.mVideoAdapter = videoAdapter;
  }

  public String getItemNo() {
    return itemNo;
  }

  public String getChannelType() {
    return channelType;
  }

  public Uri getImageUri() {
    return imageUri;
  }

  public List<ImageEntity> getCurrentIdList(String s) {
    // An unknown id or an empty list gives an empty result. Each path, local or URL, becomes a new
    // ImageEntity.
    List<String> stringList = idPathListMap.get(s);
    List<ImageEntity> current = Lists.newArrayList();
    if (Lists.isNotEmpty(stringList)) {
      for (String str : stringList) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = str;
        current.add(imageEntity);
      }
    }
    return current;
  }

  public void compressImage(Action1<String> action) {
    UploadImageEntity uploadImageEntity = new UploadImageEntity();
    // Needs setImageUri first. A fresh UploadImageEntity supplies the compress size, and the
    // watermark function is applied during compression.
    submitRequestThrowError(UploadImageUtil.compressImage(uploadImageEntity.getCompressSize(), imageUri.getPath(), watermark(uploadImageEntity)), action);
  }

  public void compressImage(String path, Action1<String> action) {
    UploadImageEntity uploadImageEntity = new UploadImageEntity();
    submitRequestThrowError(UploadImageUtil.compressImage(uploadImageEntity.getCompressSize(), path, watermark(uploadImageEntity)), action);
  }

  /**
   * Null until requestGetLatLng has run. Until then, watermarks compute a live distance instead.
   */
  private Double diffDistance;

  private Func1<ImageCompressEntity, ImageCompressEntity> watermark(UploadImageEntity uploadImageEntity) {
    // Builds the watermark text: time, newline, address, and a distance line only for cost types
    // in diffDistanceCode.
    return operatorImageEntity -> {
      String address = LocationCache.getInstance().getLocationInfo().address;
      String time = TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss");
      String content = time + " " + '\n' + address;
      //费用类型需要时显示偏离距离
      if (isMakeDiffDistance(costType)) {
        DecimalFormat df = new DecimalFormat("#0.000");
        // The distance is in meters and is divided by 1000 with three decimals. For example, 1500
        // m is shown as "1.500km".
        String distance = df.format((diffDistance != null ? diffDistance : getDistance()) / 1000) + "km";
        content += "\n" + getActivity().getString(R.string.text_diff_distance) + distance;
      }

      Bitmap bitmap;
      try {
        bitmap = SFAImageUtil.markImage(operatorImageEntity.src, content, getActivity());
      } catch (Exception o_O) {
        // Any failure while marking is reported as TextErrorException with the image-handling
        // message.
        throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
      }
      // When marking returns null, the plain file is loaded instead, so the image still goes
      // through unmarked.
      if (bitmap == null) {
        bitmap = SFAImageUtil.getBitmapFromFile(operatorImageEntity.src);
      }

      String targetImagePath = ImageCompressHandle.getTempPathImage();
      try {
        // The bitmap is written at quality 20 to a new temp path, and src is pointed at it so
        // later stages use the marked copy.
        SFAImageUtil.bitmap2Bytes(bitmap, 20, targetImagePath);
      } catch (FileNotFoundException o_O) {
        throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
      }
      operatorImageEntity.src = targetImagePath;
      return operatorImageEntity;
    };
  }

  /**
   * Cost type codes whose photos show a distance line, read once from resources when the instance
   * is built.
   */
  public HashSet<String> diffDistanceCode = new HashSet<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.activity_registration_different_distance)));

  //该费用类型是否需要显示偏离距离
  public boolean isMakeDiffDistance(String costTypeCode) {
    // Returns true only when the exact code is in the set. A null code gives false.
    if (diffDistanceCode.contains(costTypeCode)) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  //计算当前位置与终端的距离
  public double getDistance() {
    // Straight-line distance in meters between the cached device position and the terminal.
    // Double.parseDouble throws if either stored value is not numeric.
    if (latitude != null && longitude != null && !latitude.isEmpty() && !longitude.isEmpty()) {
      LatLng termialLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
      LatLng myLatLng = new LatLng(LocationCache.getInstance().lat(), LocationCache.getInstance().lon());
      return DistanceUtil.getDistance(myLatLng, termialLatLng);
    }
    // Missing or empty terminal coordinates give 0, and isInDistance then reports true.
    return 0f;
  }

  public HashSet<String> inDistanceCostCode = new HashSet<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.cost_registration_photo_in_distance)));

  /**
   * 该费用类型是否要求在距离范围内拍照
   */
  public boolean isPhotoInDistance() {
    if (inDistanceCostCode.contains(costType)) {
      return Boolean.TRUE;
    }
    return Boolean.FALSE;
  }

  public boolean isInDistance() {
    // Up to 1000 m counts as in range. For example, 1000 gives true and 1000.5 gives false.
    return getDistance() > 1000 ? false : true;
  }

  public void handlePhoto(boolean isCamera, boolean isWater, String srcImgPath, Action1<String> next) {
    // Watermarked photos are compressed afterwards too, since watermarkPhoto ends by calling
    // compressPhoto.
    if (isWater) {
      watermarkPhoto(isCamera, srcImgPath, next);
    } else {
      compressPhoto(isCamera, srcImgPath, next);
    }
  }

  private void compressPhoto(boolean isCamera, String srcImgPath, Action1<String> next) {
    // An empty path returns without calling next, so the caller gets no result at all.
    if (!TextUtils.isEmpty(srcImgPath)) {
      String fileName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
      Luban.with(getActivity())
        .load(new File(srcImgPath))                                   //传入要压缩的图片
        .ignoreBy(100)                                  //忽略不压缩图片的大小
        .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + fileName + File.separator))                        //设置压缩后文件存储位置
        .setCompressListener(new OnCompressListener() { //设置回调

          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(File file) {
            String path = srcImgPath;
            // If Luban reports a file that does not exist, the original path is passed on instead.
            if (file.exists()) {
              path = file.getPath();
            }
            Log.e("path_compressPath", path + "");
            Log.e("size_compressPath", file.length() + "");
            // The source is deleted only for camera shots, and only when a different compressed
            // file exists, so a picked gallery file is never removed.
            if (isCamera && !TextUtils.equals(srcImgPath, path)) {
              FileManager.getInstance().delFile(srcImgPath);
            }
            Observable.just(path).subscribe(next);
          }

          @Override
          public void onError(Throwable e) {
            // Failure is reported as "", so callers must treat an empty path as an error.
            Observable.just("").subscribe(next);
          }
        }).launch();//启动压缩
    }
  }

  private void watermarkPhoto(boolean isCamera, String srcImgPath, Action1<String> next) {
    if (!TextUtils.isEmpty(srcImgPath)) {
      // Glide decodes the file to a bitmap asynchronously. An empty path returns without calling
      // next.
      Glide.with(getActivity()).load(srcImgPath).asBitmap().into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
          List<WatermarkText> watermarkTexts = new ArrayList<>();
          String watermarkTitle = formNo + "   " + itemNo + "   " + UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss");
          // Text lines sit at 0.89, 0.92 and 0.95 of the image height in opaque green, and the
          // third line is added only when a distance is shown.
          WatermarkText watermarkSucTitle = new WatermarkText(watermarkTitle).setPositionY(.89).setTextColor(Color.parseColor("#00FF00")).setTextAlpha(255).setTextFont(R.font.bsongsj).setTextSize((float) Utils.dip2px(8));
          WatermarkText watermarkAddress = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address).setPositionY(.92).setTextColor(Color.parseColor("#00FF00")).setTextAlpha(255).setTextFont(R.font.bsongsj).setTextSize((float) Utils.dip2px(8));
          watermarkTexts.add(watermarkSucTitle);
          watermarkTexts.add(watermarkAddress);
          if (isMakeDiffDistance(costType)) {
            DecimalFormat df = new DecimalFormat("#0.000");
            String distance = df.format((diffDistance != null ? diffDistance : getDistance()) / 1000) + "km";
            WatermarkText watermarkDistance = new WatermarkText(getActivity().getString(R.string.text_diff_distance) + distance).setPositionY(.95).setTextColor(Color.parseColor("#00FF00")).setTextAlpha(255).setTextFont(R.font.bsongsj).setTextSize((float) Utils.dip2px(8));
            watermarkTexts.add(watermarkDistance);
          }
          // Draws the collected text lines onto the loaded bitmap to produce a new output image.
          Bitmap mark = WatermarkBuilder
            .create(getActivity(), resource)
            .loadWatermarkTexts(watermarkTexts)
            .getWatermark()
            .getOutputImage();

          // The 0–99 random int is joined to the millis as text. For example, 1700000000000 and
          // 42 give "170000000000042.jpg".
          String newFileName = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000) % 100) + ".jpg";
          // The marked image is saved under the watermark folder before compression reads it.
          String filePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, newFileName);
          FileManager.saveBitMapFile(mark, filePath);
          Log.e("size_waterMarkPath", new File(filePath).length() + "");
          // The camera original is removed once the marked copy is saved. Gallery files are kept.
          if (isCamera) {
            FileManager.getInstance().delFile(srcImgPath);
          }
          // The watermarked file goes through compression as well. compressPhoto deletes this
          // intermediate file once a smaller copy exists, so only the compressed file is left.
          compressPhoto(true, filePath, next);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          // A load failure reports "", just as a compression failure does.
          Observable.just("").subscribe(next);
        }
      });
    }
  }
}
