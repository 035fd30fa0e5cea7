/*
 * Collects photos for one session of a family-feast order, prepares each new picture by
 * watermarking and compressing it, and saves the evidence record with the image URLs. The
 * constructor reads the order number and the session from the intent and turns the session's
 * earlier photo URLs into lastImageEntityList. The screen edits the list returned by
 * getImageEntityList. save then queues every local image in that list for upload through
 * OfflineQueueManager, builds the remote URL each one will have, and posts those URLs together
 * with the position code and the cached location. handlePhoto is the entry for a new picture, and
 * both of its paths end in compressPhoto, which reports the final file path.
 */
package com.zenvarix.ui.activity.familyfeast.viewmodel;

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
import com.biz.sfa.widget.video.VideoEntity;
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
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastEvidenceSaveReq;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastOrdeSessions;
import com.zenvarix.ui.model.FamilyFeastModel;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class FamilyFeastOrderEvidencePhotoViewModel extends BaseViewModel {
    public int maxPhotoNum = 9;
    public int maxVideoNum = 9;
    public Uri imageUri;//拍照返回Uri

    public String orderNo;
    public FamilyFeastOrdeSessions familyFeastOrdeSessions;

    private List<VideoEntity> videoEntityList = Lists.newArrayList();
    /**
     * The getter returns this list itself, so entries the screen adds here are exactly what
     * fillImageInfo reads at save time.
     */
    private List<ImageEntity> imageEntityList = Lists.newArrayList();
    private List<VideoEntity> lastVideoEntityList = Lists.newArrayList();//上一步回传显示列表
    /**
     * Built once in the constructor from the session's photos; only imageEntityList is read when
     * saving.
     */
    private List<ImageEntity> lastImageEntityList = Lists.newArrayList();//上一步回传显示列表
    /**
     * imageList stays null until fillImageInfo has run; it is rebuilt on each save, and
     * saveEvidence copies it into the request, so saveEvidence must not run before fillImageInfo.
     */
    private List<String> videoList,imageList;//待上传List

    public FamilyFeastOrderEvidencePhotoViewModel(Object object) {
        super(object);
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        // The session extra must be present and its photos list non-null, because the constructor
        // calls size() on photos right away.
        familyFeastOrdeSessions = getActivity().getIntent().getParcelableExtra("KEY_DATA");

        //上一步回传显示列表
        fillLastImageEntityList(familyFeastOrdeSessions.photos);
    }

    /**
     * Order matters: the offline queue connection is set up before fillImageInfo queues images,
     * and imageList must be filled before saveEvidence reads it.
     */
    public void save(Action1<String> next){
        OfflineQueueManager.initConnection();
        fillImageInfo();
        fillVideoInfo();
        saveEvidence(next);
    }

    /**
     * Location is read from LocationCache at call time; lat and lon are turned into text by string
     * concatenation. The request is serialised with Gson, wrapped in an Ason and sent, and next
     * receives an empty string on success.
     */
    public void saveEvidence(Action1<String> next){
        FamilyFeastEvidenceSaveReq familyFeastEvidenceSaveReq = new FamilyFeastEvidenceSaveReq();
        familyFeastEvidenceSaveReq.positionCode = UserModel.getInstance().getPositionCode();
        familyFeastEvidenceSaveReq.orderNo = orderNo;
        familyFeastEvidenceSaveReq.latitude = LocationCache.getInstance().getLocationInfo().lat + "";
        familyFeastEvidenceSaveReq.longitude = LocationCache.getInstance().getLocationInfo().lon + "";
        familyFeastEvidenceSaveReq.address = LocationCache.getInstance().getLocationInfo().address;
        familyFeastEvidenceSaveReq.sessionId = familyFeastOrdeSessions.id;
        // picUrls is a new list holding the URL strings, so a later save that clears imageList
        // does not change a request already built.
        familyFeastEvidenceSaveReq.picUrls = new ArrayList<>();
        familyFeastEvidenceSaveReq.picUrls.addAll(imageList);
        submitRequest(FamilyFeastModel.saveEvidenceInfo(new Ason(new Gson().toJson(familyFeastEvidenceSaveReq))), responseAson -> {
            if (!responseAson.isOk()) throw new HttpErrorException(responseAson);
            next.call("");
        }, throwable -> error.onNext(getError(throwable)));
    }

    //填充上一步返回列表信息
    private void fillLastVideoEntityList(List<String> list, Action1<String> next){
        for (int i = 0,count = list.size();i < count;i++){
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            lastVideoEntityList.add(videoEntity);
            // i is copied to a final local because the lambda cannot capture the changing loop
            // variable.
            final int temp = i;
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                Uri uri = VideoUtil.createThumbnailsFile(getActivity(),VideoUtil.createVideoThumbnail(lastVideoEntityList.get(temp).videoUrl));
                subscriber.onNext(uri);
                subscriber.onCompleted();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    // Only a Uri result is applied; next fires once per finished thumbnail, so
                    // three videos can trigger it three times, in whatever order the io jobs
                    // finish.
                    if (o instanceof Uri){
                       Uri uri = (Uri) o;
                       videoEntity.thumbnailUrl = uri.getPath();
                       Observable.just("").subscribe(next);
                    }
                }
            });
        }
    }

    /**
     * Wraps each earlier photo URL in an ImageEntity in the same order; an empty list adds
     * nothing.
     */
    private void fillLastImageEntityList(List<String> list){
        for (int i = 0,count = list.size();i < count;i++){
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }

    //填充视频数据
    private void fillVideoEntityList(List<String> list, Action1<String> next){
        for (int i = 0,count = list.size();i < count;i++){
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            videoEntityList.add(videoEntity);
            final int temp = i;
            Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
                Uri uri = VideoUtil.createThumbnailsFile(getActivity(),VideoUtil.createVideoThumbnail(videoEntityList.get(temp).videoUrl));
                subscriber.onNext(uri);
                subscriber.onCompleted();
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    if (o instanceof Uri){
                       Uri uri = (Uri) o;
                       videoEntity.thumbnailUrl = uri.getPath();
                       Observable.just("").subscribe(next);
                    }
                }
            });
        }
    }

    /**
     * Appends rather than replaces: calling it twice with the same list adds each URL twice.
     */
    private void fillImageEntityList(List<String> list){
        for (int i = 0,count = list.size();i < count;i++){
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            imageEntityList.add(imageEntity);
        }
    }

    /**
     * 填充视频上传OSS数据
     */
    private void fillVideoInfo() {
        if (videoList == null) {
            videoList = Lists.newArrayList();
        }
        // videoList is cleared so each save starts from an empty list.
        videoList.clear();
        for (int i = 0, size = videoEntityList.size(); i < size; i++) {
            String videoPath = videoEntityList.get(i).videoUrl;
            if (TextUtils.isEmpty(videoPath)) continue;
        }
    }

    /**
     * Rebuilds imageList from imageEntityList in order and skips empty URLs. A remote URL is kept
     * as it is. Any other path is queued for upload and replaced by the remote URL it will have,
     * made from the head URL resource, the bucket name and the upload name.
     */
    private void fillImageInfo() {
        if (imageList == null) {
            imageList = Lists.newArrayList();
        }
        imageList.clear();
        for (int i = 0, size = imageEntityList.size(); i < size; i++) {
            String imagePath = imageEntityList.get(i).url;
            if (TextUtils.isEmpty(imagePath)) continue;
            // Any path starting with "http", including "https", counts as already uploaded and is
            // not queued again.
            if (imagePath.startsWith("http")){//已上传图片
                imageList.add(imagePath);
                continue;
            }
            String imageNameTag = WaterMarkUtil.getWaterMarkName(imagePath);//水印url
            // When the path yields no watermark name, a tag is built from the current time in
            // milliseconds and the cached address, so every local image gets a name tag.
            if (TextUtils.isEmpty(imageNameTag)) //添加后追加无压缩水印图片
                imageNameTag = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            // The upload name is formatted from the position code, today's date as yyyyMMdd, the
            // order number, the session id, the name tag and a 0 to 99 random value joined to the
            // Android photo tag; for example, Math.random() of 0.12345 gives (int) 12345, and
            // 12345 % 100 = 45.
            String uploadName = getString(R.string.family_feast_order_evidence_image_upload_name, UserModel.getInstance().getPositionCode(), TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"), orderNo,""+familyFeastOrdeSessions.id,imageNameTag ,((int) (Math.random() * 100000) % 100) + "-" + getString(R.string.photo_tag_android));
            OfflineQueueManager.addQueueImage(imagePath, uploadName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
            // The URL is built from names alone, without waiting on the queued upload, so the
            // saved record can point at a file that is still in the offline queue.
            imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + uploadName);
        }
    }

    public List<VideoEntity> getVideoEntityList() {
        return videoEntityList;
    }

    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public List<VideoEntity> getLastVideoEntityList() {
        return lastVideoEntityList;
    }

    public List<ImageEntity> getLastImageEntityList() {
        return lastImageEntityList;
    }

    /**
     * isCamera marks path as a file this screen created and may delete. Both branches report the
     * final path, or "" on failure, to action1; an empty path returns without calling action1 at
     * all.
     */
    public void handlePhoto(boolean isCamera, boolean needWatermark, String path, Action1<String> action1) {
        if (needWatermark) {
            watermarkPhoto(isCamera, path, action1);
        } else {
            compressPhoto(isCamera, path, action1);
        }
    }

    /**
     * Luban writes into a new folder named after the compress prefix plus a time-and-address tag;
     * ignoreBy(100) sets the size threshold below which Luban leaves a file uncompressed.
     */
    private void compressPhoto(boolean isCamera, String path, Action1<String> action1) {
        if (TextUtils.isEmpty(path)) return;
        String urlName =  WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
        Luban.with(getActivity()).load(new File(path))//传入要压缩的图片
                .ignoreBy(100)
                .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + urlName + File.separator))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // If the returned file does not exist, the input path is reported instead.
                        String compressPath = path;
                        if ( file.exists() )
                            compressPath = file.getPath();
                        // The input is deleted only in the camera flow and only when the output is
                        // a different file, so a file reported as the result is not deleted.
                        if (isCamera && !TextUtils.equals(path,compressPath)){
                            FileManager.getInstance().delFile(path);//删除水印原图
                        }
                        Log.e("size_compressPath_name",compressPath + "");
                        Log.e("size_compressPath",file.length() + "");
                        Observable.just(compressPath).subscribe(action1);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // A compression failure reports an empty string, which callers must treat
                        // as no photo.
                        Observable.just("").subscribe(action1);
                    }
                }).launch();
    }

    /**
     * Glide decodes the image to a bitmap, and two green text lines are drawn near its bottom: the
     * user's full name and the time at 92% of the height, and the address at 95%, or a fixed
     * notice when no address is cached.
     */
    private void watermarkPhoto(boolean isCamera, String path, Action1<String> action1) {
        if (TextUtils.isEmpty(path)) return;
        Glide.with(getActivity())
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        List<WatermarkText> watermarkTextList = new ArrayList<>();
                        String bottomTime = UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss");
                        WatermarkText watermarkTextTime = new WatermarkText(bottomTime)
                                .setPositionY(0.92)
                                .setTextColor(Color.parseColor("#00FF00"))
                                .setTextAlpha(255)
                                .setTextFont(R.font.bsongsj)
                                .setTextSize(Utils.dip2px(8));

                        String bottomAddress = "";
                        if (!TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address))
                            bottomAddress = LocationCache.getInstance().getLocationInfo().address;
                        else
                            bottomAddress = "未获取到地址";
                        WatermarkText watermarkTextAddress = new WatermarkText(bottomAddress)
                                .setPositionY(0.95)
                                .setTextColor(Color.parseColor("#00FF00"))
                                .setTextAlpha(255)
                                .setTextFont(R.font.bsongsj)
                                .setTextSize(Utils.dip2px(8));

                        watermarkTextList.add(watermarkTextTime);
                        watermarkTextList.add(watermarkTextAddress);
                        Bitmap bitmap = WatermarkBuilder.create(getActivity(), resource).loadWatermarkTexts(watermarkTextList).getWatermark().getOutputImage();
                        // currentTimeMillis() and the 0–99 random value are joined as text before
                        // ".jpg" is appended, e.g. 1700000000000 and 42 give "170000000000042.jpg".
                        String fileName = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000) % 100) + ".jpg";//文件名
                        String filePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, fileName);
                        FileManager.saveBitMapFile(bitmap, filePath);
                        Log.e("size_waterMarkPath",new File(filePath).length() + "");
                        // The camera original is deleted once the watermarked copy is saved;
                        // compressPhoto then also deletes this watermarked file if compression
                        // wrote a new one.
                        if (isCamera)
                            FileManager.getInstance().delFile(path);//删除原图
                        // The watermarked file was created by this method, so it is compressed
                        // with isCamera true and may be deleted once a compressed copy exists.
                        compressPhoto(true, filePath, action1);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // When the image cannot be loaded, action1 receives "" and the original
                        // file is kept.
                        Observable.just("").subscribe(action1);
                    }
                });
    }

}
