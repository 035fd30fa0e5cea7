/*
 * Backs the screen that reports on a family feast by loading the request being edited, preparing
 * photos and saving the report. The constructor reads the request from the launching intent and
 * seeds selectPhotoList from its summary photos. handlePhoto either watermarks a picture and then
 * compresses it, or only compresses it, and hands the resulting path to the caller, with "" on
 * failure. requestSave uploads the local photos, keeps those already in the bucket, writes the
 * URLs into the request and submits it as JSON.
 */
package com.zenvarix.ui.activity.viewmodel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.model.FamilyFeastItemVo;
import com.zenvarix.ui.activity.model.FamilyFeastReqVo;
import com.zenvarix.ui.model.FamilyFeastModel;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReportFamilyFeastDetailViewModel extends BaseViewModel {

    /**
     * Public so the screen can add and remove photos. Each entry holds either a URL already in the
     * storage bucket or a local file path, and uploadImage tells them apart by the bucket prefix.
     */
    public List<ImageEntity> selectPhotoList = new ArrayList<>();
    /**
     * Filled only by uploadImage, with the URLs that end up in the saved report.
     */
    private ArrayList<String> photoUrlSaveList = new ArrayList<>();

    private FamilyFeastItemVo familyFeastItemVo;
    private FamilyFeastReqVo familyFeastReqVo = new FamilyFeastReqVo();
    private String date;

    public ReportFamilyFeastDetailViewModel(Object lifeCycleEvent) {
        super(lifeCycleEvent);
        getData();
    }

    /**
     * Runs from the constructor, so the activity and its intent must already be available when the
     * view model is built. The date is stamped once here as yyyy-MM-dd and is not refreshed on
     * save.
     */
    private void getData() {
        date = TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String jsonString = bundle.getString("KEY_CONFIG_PARA");
                Gson gson = new Gson();
                // The request arrives as JSON under KEY_CONFIG_PARA and replaces the default empty
                // instance. Without extras, that empty instance is kept.
                familyFeastReqVo = gson.fromJson(jsonString, FamilyFeastReqVo.class);
                if (familyFeastReqVo.getSummaryPhotos() != null) {
                    for (String item : familyFeastReqVo.getSummaryPhotos()) {
                        ImageEntity photo = new ImageEntity();
                        photo.url = item;
                        selectPhotoList.add(photo);
                    }
                }
            }
        }
    }

    public FamilyFeastReqVo getFamilyFeastReqVo() {
        return familyFeastReqVo;
    }

    public String getDate() {
        return date;
    }

    /**
     * Runs the uploads one after another on the calling thread, before the request is sent. The
     * result list is rebuilt from scratch on each call, so calling requestSave twice does not
     * double the URLs.
     */
    private void uploadImage() {
        String positionCode = UserModel.getInstance().getPositionCode();
        photoUrlSaveList.clear();
        for (int index = 0; index < selectPhotoList.size(); index++) {
            String item = selectPhotoList.get(index).url;
            // An entry that does not contain head URL + bucket + "/" is treated as a local file
            // and uploaded. An empty entry matches neither branch and is dropped.
            if (!TextUtils.isEmpty(item) && !item.contains(BaseApplication
                    .getAppContext().getString(R.string.qinstor_head_url)
                    + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                // The tag comes from WaterMarkUtil's name for the path. When that is empty, a name
                // built from the current millis and the cached address is used instead.
                String photoTag = WaterMarkUtil.getWaterMarkName(item);
                if (TextUtils.isEmpty(photoTag)) {
                    photoTag = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                }
                // The object key fills a string resource with the position code, today's date as
                // yyyyMMdd, the tag and the list index joined to a suffix. For index 2 the last
                // argument is "2" followed by that suffix, which separates photos sharing a tag on
                // the same day.
                String imageUrl = getActivity().getString(R.string.report_family_feast_upload_name, positionCode, TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"),
                        photoTag, index + getString(R.string.photo_tag_android));
                if (UploadImageUtil.requestImage(item, imageUrl,
                        BaseApplication.getAppContext().getString(R.string.oss_bucket), 10)) {
                    // Only a successful upload adds head URL + bucket + "/" + key to the save
                    // list.
                    photoUrlSaveList.add(BaseApplication
                            .getAppContext().getString(R.string.qinstor_head_url)
                            + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + imageUrl);
                } else {
                    // A failed upload is left out of the save list, so the report is saved without
                    // that photo and the user only sees a toast.
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else if (!TextUtils.isEmpty(item) && item.contains(BaseApplication
                    .getAppContext().getString(R.string.qinstor_head_url)
                    + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                photoUrlSaveList.add(item);
            }
        }
    }

    /**
     * Order matters here: uploadImage must run before setSummaryPhotos, because the save list is
     * empty or stale until then.
     */
    public void requestSave(Action0 action0) {
        uploadImage();
        familyFeastReqVo.setSummaryPhotos(photoUrlSaveList);
        // The item is attached only when one has been set. Otherwise the request keeps the item it
        // was loaded with.
        if (familyFeastItemVo != null) {
            familyFeastReqVo.setCustomerFeastApplyVo(familyFeastItemVo);
        }
        Gson gson = new Gson();
        String json = gson.toJson(familyFeastReqVo);
        // Gson's JSON is wrapped in Ason and submitted. A response that is not ok throws
        // HttpErrorException, and failures are mapped through getError onto error.
        submitRequest(FamilyFeastModel.saveFamilyFeastReport(new Ason(json)), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, throwable -> error.onNext(getError(throwable)), action0);
    }

    /**
     * isCamera tells the later steps that they may delete the input file. isWaterMark chooses
     * between watermarking and then compressing, or compressing only.
     */
    public void handlePhoto(boolean isCamera, boolean isWaterMark, String path, Action1<String> action) {
        if (isWaterMark) {
            watermarkPhoto(isCamera, path, action);
        } else {
            compressPhoto(isCamera, path, action);
        }
    }

    /**
     * An empty path does nothing, and action is never called for it.
     */
    private void compressPhoto(boolean isCamera, final String path, final Action1<String> action) {
        if (!TextUtils.isEmpty(path)) {
            // The current millis and the cached address form a subfolder name under the
            // compression directory, so calls at different millis write into different folders.
            String name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);

            // Luban compresses asynchronously and reports through the listener. ignoreBy(100)
            // leaves files of 100 KB or less uncompressed, so compressPath can equal path.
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
                            String compressPath = "";
                            // If the reported file is missing, the original path is passed on, and
                            // the isCamera check below then keeps that original.
                            if (file.exists()) {
                                compressPath = file.getPath();
                            } else {
                                compressPath = path;
                            }
                            Log.e("path_compressPath", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");
                            // With isCamera set, the input file is deleted only when a
                            // different compressed file replaced it.
                            if (isCamera) {
                                if (!TextUtils.equals(path, compressPath)) {
                                    FileManager.getInstance().delFile(path);
                                }
                            }
                            Observable.just(compressPath).subscribe(action);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a compression error the caller gets "" and the input file is left
                            // in place.
                            Observable.just("").subscribe(action);
                        }
                    }).launch();

        }
    }

    /**
     * Glide decodes the picture to a bitmap and two text lines are drawn on it. The result is
     * saved in the watermark folder and then compressed. An empty path does nothing.
     */
    private void watermarkPhoto(final boolean isCamera, final String path, final Action1<String> action) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                            // Positions are fractions of the image size. Both lines start 5% from
                            // the left edge, with the name and system time at 92% of the height
                            // and the address just below at 95%.
                            List<WatermarkText> watermarkTexts = new ArrayList<>();
                            /**
                             * 文字水印
                             */
                            WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " +
                                    TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92).setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));

                            // When the cached address is empty, a fixed fallback text is drawn
                            // instead, so the second line is never blank.
                            WatermarkText watermarkTextAddress = new WatermarkText(
                                    TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionY(0.95).setPositionX(0.05)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));

                            watermarkTexts.add(watermarkText);
                            watermarkTexts.add(watermarkTextAddress);

                            WatermarkBuilder wmBuilder = WatermarkBuilder.create(getActivity(), resource)
                                    .loadWatermarkTexts(watermarkTexts);
                            Bitmap bitmap = wmBuilder.getWatermark().getOutputImage();

                            // The random part, 0 to 99, is joined to the millis as text before
                            // ".jpg" is appended. For example, 1700000000000 and 42 give
                            // "170000000000042.jpg".
                            String imageName = ("" + System.currentTimeMillis() + ((int) (Math.random() * 100000D % 100D)) + ".jpg");
                            String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, imageName);

                            FileManager.saveBitMapFile(bitmap, waterMarkPath);

                            Log.e("size_waterMarkPath", new File(waterMarkPath).length() + "");

                            // The watermarked copy replaces the source, so the source is deleted
                            // here. Passing true also lets compressPhoto delete the watermarked
                            // file once compressed.
                            if (isCamera) {
                                FileManager.getInstance().delFile(path);
                            }
                            compressPhoto(true, waterMarkPath, action);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Callers must treat "" as a failed photo.
                            Observable.just("").subscribe(action);
                        }
                    });
        }
    }
}
