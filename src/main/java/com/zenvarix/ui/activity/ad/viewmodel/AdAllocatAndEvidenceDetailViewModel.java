/*
 * Backs the screen that shows one evidence record and lets the checker attach photos and submit
 * the result. The constructor reads the record, the manager flag and the view type from the
 * launching Intent. It turns the server's photo URLs into lastImageEntityList and seeds an
 * AdEvidenceReq with the signed-in user as checker. Each new photo goes through handlePhoto, which
 * optionally stamps a watermark and then compresses the image, handing a local path back to the
 * caller; callers hold imageEntityList. requestSave then queues local files for offline upload,
 * puts their remote URLs into the request and posts it as JSON.
 */
package com.zenvarix.ui.activity.ad.viewmodel;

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
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.activity.ad.entity.AdEvidence;
import com.zenvarix.ui.activity.ad.entity.AdEvidenceReq;
import com.zenvarix.ui.model.ActivityRegistrationModel;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class AdAllocatAndEvidenceDetailViewModel extends BaseViewModel {
    public static final int REQUEST_CODE = 702;

    /**
     * Values compared against viewTypeFlag, which the constructor overwrites with the KEY_TYPE
     * extra.
     */
    public static final String ALLOCAT_TYPE = "1";
    public static final String EVIDENCE_TYPE = "0";

    /**
     * Values for the request's normal field; initSaveData starts every request as FLAG_NORAML.
     */
    public static final String FLAG_NORAML = "0";
    public static final String FLAG_UN_NORAML = "1";

    public int maxPhotoNum = 9;
    public Uri imageUri;

    //照片流
    private List<ImageEntity> imageEntityList;
    /**
     * fillImageInfo reads only imageEntityList, so these server photos are never queued for upload
     * or added to the request by this class.
     */
    private List<ImageEntity> lastImageEntityList; //接口照片

    /**
     * Cleared and refilled on each save, so repeated saves do not pile up duplicate URLs.
     */
    private List<String> imageList;

    private String viewTypeFlag = EVIDENCE_TYPE;

    private AdEvidence adEvidence;
    private AdEvidenceReq adEvidenceReq;

    private boolean isManager;

    public AdAllocatAndEvidenceDetailViewModel(Object activity) {
        super(activity);
        viewTypeFlag = getActivity().getIntent().getStringExtra("KEY_TYPE");
        adEvidence = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        isManager = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        imageEntityList = Lists.newArrayList();
        lastImageEntityList = Lists.newArrayList();
        // A record that has no photo list leaves lastImageEntityList empty instead of failing.
        if (adEvidence != null && adEvidence.photos!= null){
            fillLastImageEntityList(adEvidence.photos); //接口照片
        }
        initSaveData();
    }

    /**
     * The checker is always the signed-in user. The id, status and manager flag are copied only
     * when a record came in with the Intent; otherwise they are not set here.
     */
    private void initSaveData(){
        adEvidenceReq = new AdEvidenceReq();
        UserModel userModel = UserModel.getInstance();
        adEvidenceReq.setCheckName(userModel.getFullName());
        adEvidenceReq.setCheckUser(userModel.getUserCode());
        if (adEvidence != null){
            adEvidenceReq.setManager(isManager);
            adEvidenceReq.setId(adEvidence.id);
            adEvidenceReq.setStatus(adEvidence.status);
        }
        adEvidenceReq.setNormal(FLAG_NORAML);
    }

    /**
     ** 增量照片流到界面流中
     ** @Param lastPhotos
     ** @Return void
     **/
    private void fillLastImageEntityList(List<String> lastPhotos){
        for (int i  = 0 , size = lastPhotos.size() ; i< size ; i++){
            ImageEntity entity = new ImageEntity();
            entity.url = lastPhotos.get(i);
            lastImageEntityList.add(entity);
        }
    }

    /**
     * initConnection runs before any addQueueImage call in fillImageInfo.
     */
    public void saveImage(){
        OfflineQueueManager.initConnection();
        fillImageInfo();
    }

    /**
     * Turns imageEntityList into the URL list that is sent to the server. Entries with an empty
     * url are dropped, and http URLs pass through unchanged. Each local path is queued for upload
     * under a generated object name. In its place the list gets the URL built from the upload head
     * URL, the bucket, a slash and that name.
     */
    private void fillImageInfo(){
        if (imageList == null){
            imageList = Lists.newArrayList();
        }
        imageList.clear();
        for (int i = 0, size = imageEntityList.size(); i < size; i++) {
            ImageEntity imageEntity = imageEntityList.get(i);
            String url = imageEntity.url;
            if (TextUtils.isEmpty(url))continue;
            if (url.startsWith("http")){
                imageList.add(url);
                continue;
            }
            // 1、检查是否加水印图片
            // 2、原图名称生成
            String realName = WaterMarkUtil.getWaterMarkName(url);
            String positionCode = UserModel.getInstance().getPositionCode();
            // When the path yields no watermark-derived name, one is built from the current millis
            // and the cached address.
            if(TextUtils.isEmpty(realName)){
                realName = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(),
                        LocationCache.getInstance().getLocationInfo().address);
            }
            // Builds the object name from the position code, today's yyyyMMdd date from the app
            // clock, the base name, and the index joined to the photo tag string. i also counts
            // skipped and http entries, so the numbers can have gaps: with entry 0 an http URL and
            // entry 1 a local file, the local photo gets index 1.
            String name = getString(R.string.ad_evidence_image_upload_name,
                    positionCode, TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd")
                    , realName, i + getString(R.string.photo_tag_android));
            // 3、图像存队列
            OfflineQueueManager.addQueueImage(url, name, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
            imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                    + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + name);
        }
        // With no usable photos, the request's photos are left as they were rather than set to an
        // empty list.
        if (!imageList.isEmpty()){
            adEvidenceReq.setPhotos(imageList);
        }
    }

    /**
     ** 发送网络请求进行数据上传
     ** @Param onNext
     ** @Return void
     **/
    public void requestSave(Action0 onNext){
        // saveImage runs first, so setPhotos has updated adEvidenceReq before Gson serializes it
        // below.
        saveImage();
        Gson gson = new Gson();
        String json = gson.toJson(adEvidenceReq);
        submitRequest(ActivityRegistrationModel.updateAdEvidence(new Ason(json)),
                ason -> {
                    // Turns a reply that is not ok into an HttpErrorException instead of treating
                    // it as a normal result.
                    if (!ason.isOk()){
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)),
                onNext);
    }

    /**
     * Returns the live list, not a copy; whatever callers leave in it is what fillImageInfo reads
     * at save time.
     */
    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public List<ImageEntity> getLastImageEntityList() {
        return lastImageEntityList;
    }

    public AdEvidenceReq getAdEvidenceReq() {
        return adEvidenceReq;
    }

    public void setAdEvidenceReq(AdEvidenceReq adEvidenceReq) {
        this.adEvidenceReq = adEvidenceReq;
    }

    public AdEvidence getAdEvidence() {
        return adEvidence;
    }

    public boolean isManager() {
        return isManager;
    }

    public String getViewTypeFlag() {
        return viewTypeFlag;
    }

    public void setViewTypeFlag(String viewTypeFlag) {
        this.viewTypeFlag = viewTypeFlag;
    }

    /**
     * In the paths shown, a result reaches onNext as a compressed file path, or as an empty string
     * when loading or compression fails. An empty input path returns with no callback at all.
     */
    public void handlePhoto(boolean isCamera, boolean isMark, String path, Action1<String> onNext) {
        if (isMark) {
            watermarkPhoto(isCamera, path, onNext);
        } else {
            compressPhoto(isCamera, path, onNext);
        }
    }

    private void compressPhoto(boolean isCamera, String path, Action1<String> onNext) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Each compression writes into its own folder under the app files directory, named from
        // the current millis and the cached address.
        String compressNmae = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(),
                LocationCache.getInstance().getLocationInfo().address);
        Luban.with(getActivity())
                .load(new File(path))
                .ignoreBy(100)
                .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                        FileManager.APP_COMPRESS_NAME + compressNmae + File.separator))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        String compressPath = file.exists() ? file.getPath() : path;
                        Log.e("path_compressPath", "" + compressPath);
                        Log.e("size_compressPath", "" + file.length());
                        // The source is deleted only for camera shots, and only when a different
                        // file came out, so a file returned unchanged is never deleted from under
                        // the caller.
                        if (isCamera && !TextUtils.equals(path, compressPath)) {
                            FileManager.getInstance().delFile(path);
                        }
                        Observable.just(compressPath).subscribe(onNext);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is reported as an empty string rather than as an error, so
                        // onNext must check for it.
                        Observable.just("").subscribe(onNext);
                    }
                }).launch();
    }

    private void watermarkPhoto(boolean isCamera, String path, Action1<String> onNext) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Glide decodes the image to a Bitmap asynchronously; the watermarking below runs only
        // once onResourceReady is called.
        Glide.with(getActivity())
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        List<WatermarkText> watermarkTextList = new ArrayList<>();
                        // Positions are fractions of the image, so x 0.05 with y 0.92 and y 0.95
                        // put the user name with the app-clock time just above the cached address,
                        // near the bottom-left corner.
                        WatermarkText watermarkTextUser = new WatermarkText(UserModel.getInstance().getFullName()
                                + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                                .setPositionY(0.92)
                                .setPositionX(0.05)
                                .setTextColor(Color.parseColor("#00FF00"))
                                .setTextAlpha(255)
                                .setTextFont(R.font.bsongsj)
                                .setTextSize(Utils.dip2px(8));
                        // When no address is cached, a fixed fallback text is drawn instead of an
                        // empty line.
                        WatermarkText watermarkTextAddress = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)
                                ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                                .setPositionY(0.95)
                                .setPositionX(0.05)
                                .setTextColor(Color.parseColor("#00FF00"))
                                .setTextAlpha(255)
                                .setTextFont(R.font.bsongsj)
                                .setTextSize(Utils.dip2px(8));
                        watermarkTextList.add(watermarkTextUser);
                        watermarkTextList.add(watermarkTextAddress);
                        Bitmap bitmapWaterMark = WatermarkBuilder.create(getActivity(), bitmap)
                                .loadWatermarkTexts(watermarkTextList)
                                .getWatermark()
                                .getOutputImage();
                        // The millis and the int are joined as text before ".jpg" is appended:
                        // millis 1000 and random 42 give "100042.jpg". The random part is 0 to 99.
                        String waterMarkName = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000 % 100)) + ".jpg";
                        // The watermarked bitmap goes to a new file in the watermark folder; that
                        // file, not the original, is what gets compressed.
                        String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, waterMarkName);
                        FileManager.saveBitMapFile(bitmapWaterMark, waterMarkPath);
                        Log.e("size_waterMarkPath", "" + new File(waterMarkPath).length());
                        // true is passed so compressPhoto also deletes the watermarked file, for
                        // camera shots and gallery picks alike.
                        if (isCamera) {
                            FileManager.getInstance().delFile(path);
                        }
                        compressPhoto(true, waterMarkPath, onNext);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load reports an empty string, the same failure signal
                        // compressPhoto uses.
                        Observable.just("").subscribe(onNext);
                    }
                });
    }
}
