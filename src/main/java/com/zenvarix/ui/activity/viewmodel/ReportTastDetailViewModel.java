/*
 * Backs a tasting-report detail screen. It restores a TastReportVo passed as JSON in the launching
 * intent, fetches scan configuration for the report's products, prepares photos and saves the
 * report. Photos enter through handlePhoto, which can watermark them using Glide and the watermark
 * builder. It then compresses them with Luban and hands the resulting local path to the caller.
 * selectPhotoList is the shared photo state: getData seeds it with the report's stored URLs, and
 * it is public so callers can add to it. requestSave runs uploadImage over that list so the report
 * is posted with remote URLs instead of local paths, while requestScanConfig fills scanInfo from
 * the server reply.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.ResponseAson;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.ScanCodeReq;
import com.zenvarix.ui.activity.model.ScanConfigReq;
import com.zenvarix.ui.activity.model.TastReportVo;
import com.zenvarix.ui.model.TastModel;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReportTastDetailViewModel extends BaseViewModel {

    public Uri imageUri;
    /**
     * Today's date as yyyy-MM-dd, computed once in the constructor, so it keeps that day's value
     * for as long as the view model lives.
     */
    public String mCurrentDate;
    /**
     * Null until setScanInfo runs, which only happens after a successful requestScanConfig reply.
     */
    public ScanCodeReq scanInfo;
    //缩略图选择对象集合
    public List<ImageEntity> selectPhotoList = new ArrayList<>();
    //图片路径集合
    public ArrayList<String> tempSelectPhotoUrlList = new ArrayList<>();
    //保存图片路径集合
    private ArrayList<String> photoUrlSaveList = new ArrayList<>();
    //品鉴报告数据对象
    public TastReportVo tastReport = new TastReportVo();
    private StringBuilder imagePathSB = new StringBuilder();


    public ReportTastDetailViewModel(Object target) {
        super(target);

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the + 1; a single digit gets a leading zero, so
        // month index 2 becomes "3" and then "03".
        String month = ""+(cal.get(Calendar.MONTH)+ 1);
        if (month.length() <= 1) {
            month = "0"+month.trim();
        }else {
            month = month.trim();
        }

        // Same padding for the day: 7 becomes "07" while 17 is kept as is.
        String day = ""+cal.get(Calendar.DAY_OF_MONTH);
        if (day.length() <= 1) {
            day = "0"+day.trim();
        }else {
            day = day.trim();
        }

        mCurrentDate = ""+cal.get(Calendar.YEAR)+"-"+month+"-"+day;
        mCurrentDate = mCurrentDate.trim();

        // getData reads the activity's intent, so it runs only after super(target) has received
        // the target.
        getData();
    }
    /**
     * Without an intent or extras the default empty TastReportVo stays. Otherwise the
     * KEY_CONFIG_PARA JSON replaces it wholesale, and each stored summary photo URL becomes an
     * ImageEntity with only url set. uploadImage later keeps such URLs unchanged when they carry
     * the OSS prefix.
     */
    private void getData() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String reportJson = extras.getString("KEY_CONFIG_PARA");
                Gson gson = new Gson();
                tastReport = gson.fromJson(reportJson,TastReportVo.class);
                //初始化图片地址
                if (tastReport.getSummaryPhotos() != null) {
                    for (String s : tastReport.getSummaryPhotos()) {
                        ImageEntity imageEntity = new ImageEntity();
                        imageEntity.url = s;
                        selectPhotoList.add(imageEntity);
                    }
                }
            }
        }
    }

    /**
     * 设置扫码组件信息
     */
    public void setScanInfo(ScanConfigReq configReq,int type ,String url) {
        // The existing object is reused and all six fields are overwritten on every call. type and
        // url come from the reply's "code" and "data". formNo is taken from getFromNo although the
        // request used getApplyNo, and itemNo and costTypeName are fixed.
        if (scanInfo == null) {
            scanInfo = new ScanCodeReq();
        }
        scanInfo.formNo = tastReport.getFromNo();
        scanInfo.itemNo = "1";
        scanInfo.costTypeCode = configReq.costTypeCode;
        scanInfo.costTypeName = "一桌式品鉴";
        scanInfo.productId = url;
        scanInfo.scanType = type;
    }

    /**
     * 请求获取扫码信息
     */
    public void requestScanConfig(Action1<Ason> action1) {
        ScanConfigReq scanConfigReq = new ScanConfigReq();
        // The request is keyed by the report's apply number together with the fixed cost type
        // code.
        scanConfigReq.formNo = tastReport.getApplyNo();
        scanConfigReq.costTypeCode = "1017";//一桌式品鉴

        // Only non-empty product codes are sent, so the list holds zero, one or two ids.
        ArrayList<String> productIds = new ArrayList<>();
        if (!TextUtils.isEmpty(StringUtils.getValue(tastReport.getProductCodeOne())))
        productIds.add(tastReport.getProductCodeOne());
        if (!TextUtils.isEmpty(StringUtils.getValue(tastReport.getProductCodeTwo())))
        productIds.add(tastReport.getProductCodeTwo());
        scanConfigReq.productIds = productIds;

        Gson gson = new Gson();
        String reqStr = gson.toJson(scanConfigReq);
        Ason reqAson = new Ason(reqStr);
        submitRequest(TastModel.getScanConfig(reqAson),
                ason -> {
                    if (ason.isOk()) {
                        // action1 runs synchronously on the reply data before setScanInfo, so
                        // scanInfo still holds its previous state, possibly null, while action1
                        // executes.
                        Observable.just(ason.getData()).subscribe(action1);
                        setScanInfo(scanConfigReq,ason.getData().getInt("code"),ason.getData().getString("data"));
                    } else {
                        // A non-OK reply is raised as an HttpErrorException carrying the response.
                        // The failure handler below pushes getError's result into error with
                        // onNext, whereas requestSave passes failures to error::onError.
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable))
        );
    }

    /**
     * 上传图片到OSS
     */
    private void uploadImage() {
        // Runs on the caller's thread and decides for each selected photo whether it must be
        // uploaded; the position code goes into every upload name.
        String positionCode = UserModel.getInstance().getPositionCode();
        // Cleared first so a repeated save rebuilds the list from selectPhotoList instead of
        // appending to the previous result.
        photoUrlSaveList.clear();
        //上传图片到OSS
        for (int i = 0; i < selectPhotoList.size(); i++) {
            ImageEntity images = selectPhotoList.get(i);
            String url = images.url;
            // The name is taken from the watermark file name; when that yields nothing, a fresh
            // name from the current time and the cached address is used.
            String filename = WaterMarkUtil.getWaterMarkName(url);
            if (TextUtils.isEmpty(filename)) {
                filename = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            }
            // A non-empty URL without the head URL + bucket + "/" prefix is treated as a local
            // file to upload, one with it is kept as is, and an empty URL is dropped from the
            // saved list.
            if (!TextUtils.isEmpty(url) && !url.contains(BaseApplication.getAppContext().getString(com.quavivia.app.R.string.qinstor_head_url)+BaseApplication.getAppContext().getString(com.quavivia.app.R.string.oss_bucket)+"/")) {
                //组装上传图片已经入库名称
                String uploadName = getActivity().getString(com.quavivia.app.R.string.tast_report_upload_name, positionCode, TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"), filename, i + getString(com.quavivia.app.R.string.photo_tag_android));

                // The index i is part of the name, so two photos whose file names coincide still
                // get distinct object names within one save; the same bucket string is used for
                // the request and for the stored URL.
                boolean isUpload = UploadImageUtil.requestImage(url, uploadName, BaseApplication.getAppContext().getString(com.quavivia.app.R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                if (isUpload) {
                    // The remote URL is recorded as soon as requestImage returns true, so the
                    // report points at prefix + bucket + "/" + uploadName.
                    photoUrlSaveList.add(BaseApplication.getAppContext().getString(com.quavivia.app.R.string.qinstor_head_url)+BaseApplication.getAppContext().getString(com.quavivia.app.R.string.oss_bucket)+"/" + uploadName);
                } else {
                    // When requestImage returns false the user is told and the photo is left out
                    // of photoUrlSaveList, so it is absent from the saved report.
                    ToastUtils.showLong(getActivity(), getString(com.quavivia.app.R.string.text_add_offline_queue_failure_image));
                }

            } else if (!TextUtils.isEmpty(url) && url.contains(BaseApplication.getAppContext().getString(com.quavivia.app.R.string.qinstor_head_url)+BaseApplication.getAppContext().getString(com.quavivia.app.R.string.oss_bucket)+"/")) {
                photoUrlSaveList.add(url);
            }
        }
    }

    /**
     * 请求保存
     */
    public void requestSave(Action0 successCallback) {

        //上传图片到OSS
        uploadImage();
        // uploadImage must run first because it rebuilds the summary photos from selectPhotoList,
        // so only URLs carrying the OSS prefix are posted.
        tastReport.setSummaryPhotos(photoUrlSaveList);
        Gson gson = new Gson();
        // The whole report object is serialized, so every field restored in getData or set since
        // then is sent back.
        String reqStr = gson.toJson(tastReport);
        Ason reqAson = new Ason(reqStr);
        submitRequest(TastModel.saveTastReport(reqAson),
                ason -> {
                    if (ason.isOk()) {
                    } else {
                        // An OK reply is not inspected; a non-OK one is raised as an
                        // HttpErrorException.
                        throw new HttpErrorException(ason);
                    }
                },
                error::onError,
                successCallback
        );
    }

    /**
     * Both branches end in compressPhoto, so action1 receives a compressed file path, the original
     * path, or "" on failure. With an empty path neither branch does anything and action1 is never
     * called. isCamera marks the source as a camera capture that may be deleted.
     */
    public void handlePhoto(boolean isCamera, boolean isWatermark, String path, Action1<String> action1) {
        if(isWatermark) {
            watermarkPhoto(isCamera, path, action1);
        }else {
            compressPhoto(isCamera, path, action1);
        }
    }

    private void compressPhoto(boolean isCamera, String path, Action1<String> action1) {
        if (!TextUtils.isEmpty(path)) {
            // watermarkText holds a string built from the current time and cached address. Here it
            // is used only to name the target folder, so each call writes into its own folder
            // under the compress directory.
            String watermarkText = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);

            // Luban leaves files under 100 KB uncompressed and reports the source file itself as
            // the result, which is why onSuccess compares paths before deleting anything.
            Luban
                    .with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + watermarkText + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // 压缩开始前调用
                        }
                        @Override
                        public void onSuccess(File file) {
                            // 压缩成功后调用，返回压缩后的图片文件
                            String compressPath = "";
                            // If the reported file does not exist, the original path is passed on
                            // instead.
                            if (file.exists()) {
                                compressPath = file.getPath();
                            }else {
                                compressPath = path;
                            }
                            Log.e("path_compressPath", "" + compressPath);
                            Log.e("size_compressPath", "" + file.length());

                            // Only a camera capture is deleted, and only when the result is a
                            // different file, so the copy handed to action1 is kept.
                            if (isCamera && !TextUtils.equals(path, compressPath)) {//删除原图
                                FileManager.getInstance().delFile(path);
                            }
                            Observable.just(compressPath).subscribe(action1);
                        }

                        // On failure action1 gets "" and the source file is kept, camera capture
                        // or not.
                        @Override
                        public void onError(Throwable e) {
                            // 当压缩过程出现问题时调用
                            Observable.just("").subscribe(action1);
                        }
                    })
            .launch();

        }
    }

    /**
     * This draws two green text lines near the bottom left. Name and time sit at 92% of the height
     * and the address at 95%, both 5% in from the left. The result is then compressed. If Glide
     * cannot load the image, action1 gets "".
     */
    private void watermarkPhoto(boolean isCamera, String path,Action1<String> action1){
        if (!TextUtils.isEmpty(path)) {
            // Glide decodes the file asynchronously; everything after that, including compression
            // and the call to action1, happens in the callbacks below.
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            List<WatermarkText> list = new ArrayList<>();
                            // The first line joins the user's full name and the system time from
                            // SysTimeUtil, formatted to the second.
                            WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionX(0.05)
                                    .setPositionY(0.92)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(com.quavivia.app.R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            // When the cached address is empty a fixed placeholder label is drawn
                            // instead.
                            WatermarkText addressText = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)?"未获取到地址":LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionX(0.05)
                                    .setPositionY(0.95)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(com.quavivia.app.R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            list.add(watermarkText);
                            list.add(addressText);
                            // The output bitmap carrying both texts is what gets saved below.
                            Bitmap bitmap = WatermarkBuilder.create(getActivity(), resource)
                                    .loadWatermarkTexts(list)
                                    .getWatermark()
                                    .getOutputImage();

                            // The random 0..99 is appended to the timestamp as text. A timestamp of
                            // 1000 with 42 gives "100042.jpg".
                            String nameJPG = "" + System.currentTimeMillis() + (int)(Math.random() * 100000.0 % 100) + ".jpg";
                            // createFile yields the full path inside the watermark folder; the
                            // bitmap is written there before its size is logged and it is passed
                            // on.
                            String filename = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, nameJPG);
                            FileManager.saveBitMapFile(bitmap, filename);

                            Log.e("size_waterMarkPath", "" + new File(filename).length());

                            // The camera original goes once the watermarked copy is saved. With
                            // true, compressPhoto then also deletes the watermarked file if
                            // compression writes a new one.
                            if (isCamera) {//删除原图
                                FileManager.getInstance().delFile(path);
                            }
                            compressPhoto(true, filename, action1);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            Observable.just("").subscribe(action1);
                        }
                    });

        }
    }



}
