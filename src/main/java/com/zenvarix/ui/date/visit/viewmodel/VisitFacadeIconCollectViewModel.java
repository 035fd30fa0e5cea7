/*
 * Backs a storefront photo-collection step of a visit. Visit parameters come from a JSON intent
 * extra, and saved photos and the allowed photo count are fetched from the server. New photos go
 * through optional watermarking and then compression before the caller receives the final path.
 * selectPhotoList is the shared state: loading fills it with remote URLs, the screen adds local
 * paths, and saving queues each local path for offline upload. On save, each local path is
 * replaced by its future remote URL, the record is serialised with Gson and submitted, and the
 * visit item is marked done on success.
 */
package com.zenvarix.ui.date.visit.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;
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
import com.zenvarix.ui.date.visit.VisitItemEnum;
import com.zenvarix.ui.date.visit.entity.VisitFacadeIconCollect;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VisitFacadeIconCollectViewModel extends BaseViewModel {

  /**
   * Each entry's url is either a remote http URL from getFacdeCollectInfo or a local file path
   * from handlePhoto; fillImageInfo tells them apart by the "http" prefix.
   */
  public List<ImageEntity> selectPhotoList = new ArrayList<>();
  public ArrayList<String> tempSelectPhotoUrlList = new ArrayList<>();

  /**
   * Default limit of 9, replaced by the server's facadeIconCount once requestPhotoNum succeeds.
   */
  public int maxPhotoNum = 9;
  public Uri imageUri;
  private String visitId;
  private String visitType;
  private String visitItemId;
  public String signoutTime;
  private String terminalName;
  private String distance;
  private List<String> imageList;

  /**
   * These beans live for the whole view model and are reused on every save. Only the facade icon
   * list is rebuilt; post-improve photos are sent exactly as loaded.
   */
  private VisitFacadeIconCollect visitFacadeIconCollect = new VisitFacadeIconCollect();
  private VisitFacadeIconCollect.ExtraBean extraBean = new VisitFacadeIconCollect.ExtraBean();
  private VisitFacadeIconCollect.ExtraBean.FacadeIconsBean facadeIconsBean = new VisitFacadeIconCollect.ExtraBean.FacadeIconsBean();
  private VisitFacadeIconCollect.ExtraBean.PostImprovePhotosBean postImprovePhotosBean;

  public VisitFacadeIconCollectViewModel(Object lifeCycleProvider) {
    super(lifeCycleProvider);
    facadeIconsBean.setFileNames(new ArrayList<>());
    postImprovePhotosBean = new VisitFacadeIconCollect.ExtraBean.PostImprovePhotosBean();
    postImprovePhotosBean.setFileNames(new ArrayList<>());
    // The visit settings arrive as one JSON string in the KEY_CONFIG_PARA extra. signoutTime alone
    // has a default, "".
    Ason param = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
    visitId = param.getString("visitId");
    visitItemId = param.getString("visitItemId");
    visitType = param.getString("visitType");
    terminalName = param.getString("terminalName");
    distance = param.getString("distance");
    signoutTime = param.getString("signoutTime", "");
  }

  public void requestSave(Action0 pAction0) {
    //图片上传
    OfflineQueueManager.initConnection();
    // Runs after initConnection because it queues local photos for upload and rewrites the facade
    // list to their remote URLs before serialisation.
    fillImageInfo();
    extraBean.setFacadeIcons(facadeIconsBean);
    extraBean.setPostImprovePhotos(postImprovePhotosBean);
    visitFacadeIconCollect.setExtra(extraBean);
    visitFacadeIconCollect.setDistance(distance);
    visitFacadeIconCollect.setVisitItemId(visitItemId);
    visitFacadeIconCollect.setVisitType(visitType);
    visitFacadeIconCollect.setCreateTimestamp(String.valueOf(SysTimeUtil.getSysTime(getActivity())));
    Gson gson = new Gson();
    String json = gson.toJson(visitFacadeIconCollect);
    // The bean is turned into JSON with Gson and re-parsed as Ason for the request. pAction0 is
    // handed to submitRequest along with the handlers.
    submitRequest(VisitModel.saveFacadeIconCollect(new Ason(json)), response -> {
      if (response.isOk()) {
        // The visit item status is saved only after the server accepts the record.
        saveVisitStatus();
      } else {
        throw new HttpErrorException(response);
      }
    }, throwable -> {
      error.onNext(getError(throwable));
    }, pAction0);
  }

  private void saveVisitStatus() {
    VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.FACADE_ICON_COLLECT.name());
  }

  //获取门头照片数量配置
  public void requestPhotoNum(Action1<String> pAction1) {
    submitRequest(VisitModel.getFacadeIconCollectPhotoNum(), response -> {
      if (response.isOk()) {
        Ason pas = new Ason(response.getData().toString());
        // A missing or non-integer facadeIconCount in the response data would change the limit
        // here, before pAction1 runs.
        maxPhotoNum = pas.getInt("facadeIconCount");
        Observable.just(response.getData().toString())
            .subscribe(pAction1);
      } else {
        throw new HttpErrorException(response);
      }
    }, throwable -> {
      error.onNext(getError(throwable));
    });
  }

  public void getFacdeCollectInfo(Action1<String> pAction1) {
    // Long.valueOf throws NumberFormatException if visitItemId is null or not numeric.
    submitRequest(VisitModel.getVisitDetail(visitType, Long.valueOf(visitItemId), VisitItemEnum.FACADE_ICON_COLLECT.name()), response -> {
      if (response.isOk()) {
        AsonArray<String> facadeIconStrings = response.getData().getJsonArray("facadeIcons");
        if (facadeIconStrings != null) {
          // Each saved facade URL becomes an ImageEntity in selectPhotoList, so a later save
          // treats it as already uploaded.
          fillImageEntityList(Ason.deserializeList(response.getData().getJsonArray("facadeIcons"), String.class));
        }

        AsonArray<String> postImprovePhotosStrings = response.getData().getJsonArray("postImprovePhotos");
        if (postImprovePhotosStrings != null) {
          // Appends to the existing list rather than replacing it, so the list grows with each
          // successful call.
          postImprovePhotosBean.getFileNames().addAll(Ason.deserializeList(response.getData().getJsonArray("postImprovePhotos"), String.class));
        }

        // The empty string is only a completion signal; the loaded data sits in selectPhotoList
        // and postImprovePhotosBean.
        Observable.just("")
            .subscribe(pAction1);
      } else {
        throw new HttpErrorException(response);
      }
    }, throwable -> {
      error.onNext(getError(throwable));
    });
  }

  private void fillImageEntityList(List<String> pImgs) {
    int size = pImgs.size();
    for (int i = 0; i < size; i++) {
      ImageEntity img = new ImageEntity();
      img.url = pImgs.get(i);
      selectPhotoList.add(img);
    }
  }

  private void fillImageInfo() {
    // Cleared on every call so repeated saves rebuild the list instead of accumulating entries.
    if (imageList == null) {
      imageList = Lists.newArrayList();
    }
    imageList.clear();
    int size = selectPhotoList.size();
    for (int i = 0; i < size; i++) {
      String path = selectPhotoList.get(i).url;

      if (!TextUtils.isEmpty(path)) {
        // Remote URLs are kept unchanged; only local files are uploaded.
        if (path.startsWith("http")) {
          imageList.add(path);
        } else {
          String name = WaterMarkUtil.getWaterMarkName(path);
          // When the path yields no watermark name, one is built from the current time and the
          // cached address.
          if (TextUtils.isEmpty(name)) {
            name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
          }
          // Upload name from the resource template: terminal name, today as yyyyMMdd, default
          // position code, the file name, and the index joined to the photo tag. For example, the
          // first photo gets "0" followed by the tag.
          String putName = getActivity().getString(R.string.facade_icon_collect_upload_name, terminalName,
              TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"),
              UserModel.getInstance().getDefaultPositionCode(), name, i + getString(R.string.photo_tag_android));
          OfflineQueueManager.addQueueImage(path, putName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
          // The URL recorded is where the queued file will land: head URL + bucket + "/" +
          // putName. It is recorded before the upload has happened.
          imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
              + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + putName);
        }
      }
    }
    facadeIconsBean.getFileNames().clear();
    facadeIconsBean.getFileNames().addAll(imageList);
  }

  /**
   * Watermarking ends by calling compressPhoto, so both branches give pAction1 a compressed path,
   * or "" on failure.
   */
  public void handlePhoto(boolean pIsTaken, boolean pAddWatermark, String path, Action1<String> pAction1) {
    if (pAddWatermark) {
      watermarkPhoto(pIsTaken, path, pAction1);
    } else {
      compressPhoto(pIsTaken, path, pAction1);
    }
  }

  private void compressPhoto(boolean pIsTaken, String path, Action1<String> pAction1) {
    // With an empty path nothing runs and pAction1 is never called.
    if (!TextUtils.isEmpty(path)) {
      String name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
      // Output goes to a fresh folder named from the time and address. Luban's ignoreBy(100)
      // leaves files under 100 KB uncompressed.
      Luban.with(getActivity())
          .load(new File(path))
          .ignoreBy(100)
          .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
              FileManager.APP_COMPRESS_NAME + name + File.separator))
          .setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
              // If Luban produced no file, the original path is reported instead.
              String compressPath = path;
              if (file.exists()) {
                compressPath = file.getPath();
              }
              Log.e("path_compressPath", "" + compressPath);
              Log.e("size_compressPath", "" + file.length());
              // A taken photo's source is deleted only when a separate compressed file exists, so
              // the reported file is never the deleted one.
              if (pIsTaken && !TextUtils.equals(path, compressPath)) {
                FileManager.getInstance().delFile(path);
              }
              Observable.just(compressPath)
                  .subscribe(pAction1);
            }

            @Override
            public void onError(Throwable e) {
              // Failure is reported as an empty path, which the caller has to check.
              Observable.just("")
                  .subscribe(pAction1);
            }
          }).launch();
    }
  }

  private void watermarkPhoto(boolean pIsTaken, String path, Action1<String> pAction1) {
    if (!TextUtils.isEmpty(path)) {
      // Glide decodes the file as a bitmap asynchronously; the watermark and save run in
      // onResourceReady.
      Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
          List<WatermarkText> waterMarkList = new ArrayList<>();

          // Two green text lines sit near the bottom-left: user name and time at y 0.92, and the
          // address just below at 0.95, both at x 0.05.
          WatermarkText waterMarkUserAndDate = new WatermarkText(UserModel.getInstance().getFullName()
              + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
              .setPositionY(0.92)
              .setPositionX(0.05)
              .setTextColor(Color.parseColor("#00FF00"))
              .setTextAlpha(255)
              .setTextFont(R.font.bsongsj)
              .setTextSize(Utils.dip2px(8.0F));

          // A fixed fallback text is drawn when no address is cached.
          WatermarkText waterMarkAddress = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ?
              "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
              .setPositionY(0.95)
              .setPositionX(0.05)
              .setTextColor(Color.parseColor("#00FF00"))
              .setTextAlpha(255)
              .setTextFont(R.font.bsongsj)
              .setTextSize(Utils.dip2px(8.0F));

          waterMarkList.add(waterMarkUserAndDate);
          waterMarkList.add(waterMarkAddress);
          Bitmap waterMarkBitmap = WatermarkBuilder
              .create(getActivity(), resource)
              .loadWatermarkTexts(waterMarkList)
              .getWatermark()
              .getOutputImage();
          // Gives 0 to 99. For example, 0.123456 × 100000 = 12345, and 12345 % 100 = 45.
          int randomNum = (int) (Math.random() * 100000) % 100;
          // The two numbers are joined as text. For example, time 5000 and random 42 give
          // "500042.jpg".
          String waterMarkName = "" + System.currentTimeMillis() + randomNum + ".jpg";
          String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, waterMarkName);
          FileManager.saveBitMapFile(waterMarkBitmap, waterMarkPath);
          Log.e("size_waterMarkPath", "" + new File(waterMarkPath).length());
          // The camera original is removed once the watermarked copy is saved. compressPhoto may
          // then also delete that copy, because true is passed on.
          if (pIsTaken) {
            FileManager.getInstance().delFile(path);
          }
          compressPhoto(true, waterMarkPath, pAction1);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
          // A failed load reports an empty path, as a compression error does.
          Observable.just("").subscribe(pAction1);
        }
      });
    }
  }
}
