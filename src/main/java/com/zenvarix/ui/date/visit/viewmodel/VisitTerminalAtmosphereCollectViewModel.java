/*
 * Prepares and saves the terminal-atmosphere photo step of a visit. The constructor reads visit
 * parameters from the launching intent's JSON extra. getFacdeCollectInfo loads earlier photo URLs
 * from the server into the shared beans and improvedSelectPhotoList, and requestPhotoNum replaces
 * maxPhotoNum with the server limit. handlePhoto turns a picked or captured photo into a local
 * compressed path, optionally watermarked first. requestSave turns improvedSelectPhotoList into
 * URLs, queuing local files for offline upload, sends the record as JSON, and marks the visit item
 * only after an ok response.
 */
package com.zenvarix.ui.date.visit.viewmodel;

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

public class VisitTerminalAtmosphereCollectViewModel extends BaseViewModel {

    public Uri imageUri;
    /**
     * Each entry's url is either a remote address starting with "http" or a local file path;
     * entries with an empty url are skipped when saving.
     */
    public List<ImageEntity> improvedSelectPhotoList = new ArrayList<>();
    /**
     * Holds 9 until requestPhotoNum replaces it with the server's "terminalAtmosphere" value.
     */
    public int maxPhotoNum = 9;

    /**
     * The bean graph is built once in the constructor with empty fileNames lists, so later addAll
     * and clear calls never meet a null list.
     */
    private VisitFacadeIconCollect visitFacadeIconCollect;
    private VisitFacadeIconCollect.ExtraBean extraBean;
    private VisitFacadeIconCollect.ExtraBean.FacadeIconsBean facadeIconsBean;
    private VisitFacadeIconCollect.ExtraBean.PostImprovePhotosBean postImprovePhotosBean;

    private String visitType, visitId, visitItemId;
    private String terminalName,distance;//distance 拜访距离
    public String signoutTime;

    /**
     * A reused buffer, created on the first save and cleared on every later one.
     */
    private List<String> improveImageList;

    public VisitTerminalAtmosphereCollectViewModel(Object object) {
        super(object);

        visitFacadeIconCollect = new VisitFacadeIconCollect();
        extraBean = new VisitFacadeIconCollect.ExtraBean();
        facadeIconsBean = new VisitFacadeIconCollect.ExtraBean.FacadeIconsBean();
        facadeIconsBean.setFileNames(new ArrayList<>());

        postImprovePhotosBean = new VisitFacadeIconCollect.ExtraBean.PostImprovePhotosBean();
        postImprovePhotosBean.setFileNames(new ArrayList<>());

        // The extra "KEY_CONFIG_PARA" is parsed as a JSON object; only signoutTime gets a
        // fallback, the empty string, when its key is absent.
        Ason ason = new Ason(getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA"));
        visitId = ason.getString("visitId");
        visitItemId = ason.getString("visitItemId");
        visitType = ason.getString("visitType");
        terminalName = ason.getString("terminalName");
        distance = ason.getString("distance");
        signoutTime = ason.getString("signoutTime", "");
    }

    public void requestSave(Action0 action0) {
        // The offline queue is prepared before fillImproveImageInfo adds local images to it.
        OfflineQueueManager.initConnection();
        // This must run before the beans are attached, so the saved record lists the current photo
        // selection rather than a stale one.
        fillImproveImageInfo();

        extraBean.setFacadeIcons(facadeIconsBean);
        extraBean.setPostImprovePhotos(postImprovePhotosBean);

        visitFacadeIconCollect.setExtra(extraBean);
        visitFacadeIconCollect.setDistance(distance);
        visitFacadeIconCollect.setVisitItemId(visitItemId);
        visitFacadeIconCollect.setVisitType(visitType);
        // The creation time comes from SysTimeUtil rather than System.currentTimeMillis, sent as a
        // decimal string.
        visitFacadeIconCollect.setCreateTimestamp(String.valueOf(SysTimeUtil.getSysTime(getActivity())));
        // The whole bean graph is serialized with Gson and re-wrapped as Ason for the request
        // body.
        String json = new Gson().toJson(visitFacadeIconCollect);
        submitRequest(VisitModel.saveFacadeIconCollect(new Ason(json)),
                ason -> {
                    if (ason.isOk()) {
                       // The visit item is marked done only after the server accepts the record; a
                       // non-ok reply throws instead.
                       saveVisitStatus();
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, throwable -> error.onNext(getError(throwable)), action0);
    }


    private void saveVisitStatus(){
        // The status is stored under the enum constant's name, TERMINAL_ATMOSPHERE.
        VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.TERMINAL_ATMOSPHERE.name());
    }

    public void requestPhotoNum(Action1<String> action) {
        submitRequest(VisitModel.getFacadeIconCollectPhotoNum(),
                ason -> {
                    if (ason.isOk()) {
                        // The response data is re-parsed from its string form to read the limit;
                        // the caller then receives that same raw JSON string.
                        Ason photoAson = new Ason(ason.getData().toString());
                        maxPhotoNum = photoAson.getInt("terminalAtmosphere");
                        Observable.just(ason.getData().toString()).subscribe(action);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, throwable -> error.onNext(getError(throwable)));
    }

    public void getFacdeCollectInfo(Action1<String> action) {
        // Long.valueOf throws NumberFormatException here if visitItemId is missing or not numeric.
        submitRequest(VisitModel.getVisitDetail(visitType, Long.valueOf(visitItemId), "FACADE_ICON_COLLECT"),
                ason -> {
                    if (ason.isOk()) {
                        // Stored icon names are appended, so each call adds to whatever fileNames
                        // already holds.
                        if ( ason.getData().getJsonArray("facadeIcons") != null){
                            facadeIconsBean.getFileNames().addAll(Ason.deserializeList(ason.getData().getJsonArray("facadeIcons"), String.class));
                        }
                        if (ason.getData().getJsonArray("postImprovePhotos") != null){
                            List<String> postImprovePhotos = Ason.deserializeList(ason.getData().getJsonArray("postImprovePhotos"), String.class);
                            // The loaded URLs become ImageEntity entries; on save, those starting
                            // with "http" pass through fillImproveImageInfo unchanged.
                            fillImproveImageEntityList(postImprovePhotos);
                        }
                        // The empty string only signals completion; the loaded data is already in
                        // the view model's fields.
                        Observable.just("").subscribe(action);
                    } else {
                        throw new HttpErrorException(ason);
                    }
                }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Appends, in list order, one entry per URL with only url set.
     */
    private void fillImproveImageEntityList(List<String> list){
        for (int i = 0,count = list.size();i<count;i++){
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            improvedSelectPhotoList.add(imageEntity);
        }
    }

    // Remote URLs are kept as is; local files are queued for upload and replaced by their future remote URL
    private void fillImproveImageInfo() {
        if (improveImageList == null) {
            improveImageList = Lists.newArrayList();
        }
        // Clearing keeps repeated saves from piling up URLs from earlier attempts.
        improveImageList.clear();

        for (int i = 0, size = improvedSelectPhotoList.size(); i < size; i++) {
            String imageUrl = improvedSelectPhotoList.get(i).url;
            // Empty urls are skipped, but i still counts every entry, so the index in a file name
            // follows the selection position.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("http")) {
                    improveImageList.add(imageUrl);
                } else {
                    // A name tied to the local file is tried first; if none exists, one is built
                    // from the current millis and the cached location address.
                    String qiniuName = WaterMarkUtil.getWaterMarkName(imageUrl);
                    if(TextUtils.isEmpty(qiniuName)){
                        qiniuName = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);
                    }
                    // The upload name is formatted from the terminal name, today as yyyyMMdd, the
                    // user's position code, the name above and the index joined with the photo
                    // tag; index 2 gives "2" followed by that tag.
                    String fileName = getActivity().getString(R.string.facade_icon_collect_improved_upload_name,
                            terminalName,
                            TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyyMMdd"),
                            UserModel.getInstance().getDefaultPositionCode(),
                            qiniuName, i+getString(R.string.photo_tag_android));
                    OfflineQueueManager.addQueueImage(imageUrl, fileName, BaseApplication.getAppContext().getString(R.string.oss_bucket),OfflineQueueManager.TYPE_IAMGE);
                    // The stored URL is the storage head URL plus bucket plus "/" plus fileName,
                    // the same bucket and name handed to the queue.
                    improveImageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + fileName);
                }
            }
        }

        // The bean's list is refilled in place rather than replaced.
        postImprovePhotosBean.getFileNames().clear();
        postImprovePhotosBean.getFileNames().addAll(improveImageList);
    }

    public void handlePhoto(boolean iscamera,boolean needWatermark,String path,Action1<String> action){
        // Both branches end in compressPhoto, so the action always receives a compressed path, or
        // the empty string on failure.
        if (needWatermark){
            watermarkPhoto(iscamera,path,action);
        }else {
            compressPhoto(iscamera,path,action);
        }
    }

    private void compressPhoto(boolean iscamera,String path,Action1<String> action){
        // With an empty path nothing runs and the action is never called.
        if (!TextUtils.isEmpty(path)) {
            // Each run writes into its own subfolder, named from the current millis and the cached
            // address.
            String qiniuName = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(),LocationCache.getInstance().getLocationInfo().address);
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                        FileManager.APP_COMPRESS_NAME+qiniuName+ File.separator))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                String compressPath = path;
                                // If no output file exists, the original path is reported instead.
                                if (file.exists()) {
                                    compressPath = file.getPath();
                                }
                                Log.e("path_compressPath", "" + compressPath);
                                Log.e("size_compressPath",""+file.length());

                                // Only camera captures are removed, and only when compression
                                // produced a different file, so the path handed to the action is
                                // never deleted.
                                if(iscamera && !TextUtils.equals(path, compressPath))
                                    FileManager.getInstance().delFile(path);

                                Observable.just(compressPath).subscribe(action);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An empty string tells the caller that compression failed.
                                Observable.just("").subscribe(action);
                            }
                        }).launch();

        }
    }

    private void watermarkPhoto(boolean iscamera,String path,Action1<String> action){
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                      // Two green lines are drawn 5% from the left edge, at 92%
                                      // and 95% of the height: the user's full name with the
                                      // current time, then the cached address.
                                      List<WatermarkText> watermarkTextList = new ArrayList<>();
                                      WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                              .setPositionY(0.92)
                                              .setPositionX(0.05)
                                              .setTextColor(Color.parseColor("#00FF00"))
                                              .setTextAlpha(255)
                                              .setTextFont(R.font.bsongsj)
                                              .setTextSize(Utils.dip2px(8));
                                      // An empty cached address is replaced by a fixed text
                                      // meaning that no address was obtained.
                                      WatermarkText watermarkText1 = new WatermarkText( TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址":LocationCache.getInstance().getLocationInfo().address)
                                              .setPositionY(0.95)
                                              .setPositionX(0.05)
                                              .setTextColor(Color.parseColor("#00FF00"))
                                              .setTextAlpha(255)
                                              .setTextFont(R.font.bsongsj)
                                              .setTextSize(Utils.dip2px(8));
                                      watermarkTextList.add(watermarkText);
                                      watermarkTextList.add(watermarkText1);
                                      Bitmap after_bitmap = WatermarkBuilder.
                                              create(getActivity(), bitmap)
                                              .loadWatermarkTexts(watermarkTextList)
                                              .getWatermark().getOutputImage();
                                      // The long timestamp and the 0–99 random value are joined as
                                      // text before ".jpg" is appended. For example,
                                      // 1700000000000 and 42 give "170000000000042.jpg".
                                      String fileNmae = ""+System.currentTimeMillis()+(int)(Math.random()*100000%100)+".jpg";
                                      // The watermarked bitmap is written as a new file in the
                                      // watermark folder, so the source file is left untouched.
                                      String filePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME,fileNmae);
                                      FileManager.saveBitMapFile(after_bitmap, filePath);
                                      Log.e("size_waterMarkPath",""+new File(filePath).length());
                                      // The original camera file is no longer needed once its
                                      // watermarked copy is saved.
                                      if(iscamera)
                                          FileManager.getInstance().delFile(path);
                                      // true is passed on, so the watermarked intermediate file
                                      // is deleted too once compression writes a different file.
                                      compressPhoto(true,filePath,action);
                              }

                              @Override
                              public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                      // An empty string tells the caller that the image could not
                                      // be loaded.
                                      Observable.just("").subscribe(action);
                              }
                          }
                    );
        }
    }

}
