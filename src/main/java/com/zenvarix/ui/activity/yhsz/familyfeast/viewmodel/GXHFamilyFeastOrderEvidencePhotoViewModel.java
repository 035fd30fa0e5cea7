/*
 * Collects evidence photos for one session of a family-feast order, prepares them, and saves them
 * with the current location. Images chosen on screen build up in imageEntityList, and records
 * already saved for the session load into the separate lastImageEntityList. handlePhoto optionally
 * adds a two-line watermark, then compresses, and hands the final file path to the callback, or an
 * empty string when loading or compression fails. save() turns imageEntityList into URLs: remote
 * ones pass through, and local files are queued for offline upload under a generated name. It then
 * posts one save request carrying those URLs.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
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
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFFEvidenceSaveReq;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFFOrderDeskEvidence;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.yhsz.familyfeast.model.GXHFamilyFeastModel;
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

public class GXHFamilyFeastOrderEvidencePhotoViewModel extends BaseViewModel {
    private List<String> imageList;
    private List<String> videoList;

    public int maxPhotoNum = 9;
    public int maxVideoNum = 9;//最大视频数量
    public Uri imageUri;
    /**
     * Field initializers run right after super(context), so the launching intent must already
     * carry KEY_ID and KEY_DATA; ffOrderSessions supplies the session id used by both the load and
     * the save request.
     */
    public String orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
    public GXHFamilyFeastOrderDesk ffOrderSessions = getActivity().getIntent().getParcelableExtra("KEY_DATA");

    /**
     * The first two lists hold items for the next submission, and the last two hold items loaded
     * from earlier evidence; the getters below hand out these same list objects, so edits made by
     * the screen are what save() later reads.
     */
    private List<VideoEntity> videoEntityList = Lists.newArrayList();
    private List<ImageEntity> imageEntityList = Lists.newArrayList();
    private List<VideoEntity> lastVideoEntityList = Lists.newArrayList();
    private List<ImageEntity> lastImageEntityList = Lists.newArrayList();

    public GXHFamilyFeastOrderEvidencePhotoViewModel(Object context) {
        super(context);
    }

    /**
     * The session id is sent as text from ffOrderSessions.id; a non-OK response is raised as
     * HttpErrorException instead of reaching onNext.
     */
    public void requestEvidenceBySession(Action1<List<GXHFFOrderDeskEvidence>> onNext) {
        String sessionId = String.valueOf(ffOrderSessions.id);
        submitRequest(GXHFamilyFeastModel.findEvidenceBySession(orderNo, sessionId)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    List<GXHFFOrderDeskEvidence> list = Ason.deserializeList(aason.getArrayData(), GXHFFOrderDeskEvidence.class);
                    List<String> imgList = new ArrayList<>();
                    for(GXHFFOrderDeskEvidence item : list){
                        imgList.add(item.picUrl);
                    }
                    // Each record's picUrl is appended to lastImageEntityList without clearing it
                    // first, so calling this twice lists the same pictures twice.
                    fillLastImageEntityList(imgList);

                    onNext.call(list);
                }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Order matters: fillImageInfo builds imageList, and saveEvidence copies that list into the
     * request, so the request reflects imageEntityList as it is at the moment save is called.
     */
    public void save(Action1<String> onNext) {
        OfflineQueueManager.initConnection();
        fillImageInfo();
        fillVideoInfo();

        saveEvidence(onNext);
    }

    //保存
    public void saveEvidence(Action1<String> onNext) {
        GXHFFEvidenceSaveReq reqModel = new GXHFFEvidenceSaveReq();
        reqModel.positionCode = UserModel.getInstance().getPositionCode();
        reqModel.orderNo = orderNo;
        // String concatenation turns the cached numeric coordinate into text; latitude, longitude
        // and address all come from the same LocationCache snapshot type.
        reqModel.latitude = "" + LocationCache.getInstance().getLocationInfo().lat;
        reqModel.longitude = "" + LocationCache.getInstance().getLocationInfo().lon;
        reqModel.address = LocationCache.getInstance().getLocationInfo().address;
        reqModel.sessionId = ffOrderSessions.id;

        reqModel.picUrls = new ArrayList<>();
        reqModel.picUrls.addAll(imageList);

        // The request is serialized with Gson and wrapped in Ason for the model call; on a
        // successful response onNext receives an empty string.
        Ason json = new Ason(new Gson().toJson(reqModel));

        submitRequest(GXHFamilyFeastModel.saveEvidence(json)
                , aason -> {
                    if (!aason.isOk()) {
                        throw new HttpErrorException(aason);
                    }
                    onNext.call("");
                }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * Each URL becomes a VideoEntity with an empty thumbnail and is added at once; the thumbnail
     * is built on the io scheduler and delivered on the main thread. When the emitted value is a
     * Uri, its path is stored on that entity and onNextAction fires, once per finished thumbnail.
     * An error is swallowed, leaving thumbnailUrl empty.
     */
    private void fillLastVideoEntityList(List<String> list, Action1<String> onNextAction) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            lastVideoEntityList.add(videoEntity);
            // The lambda needs an effectively final copy of the loop index.
            int j = i;
            Observable.create(subscriber -> {
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),
                        VideoUtil.createVideoThumbnail(lastVideoEntityList.get(j).videoUrl)));
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io())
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
                            if (o instanceof Uri) {
                                Uri uri = (Uri) o;
                                videoEntity.thumbnailUrl = uri.getPath();
                                Observable.just("").subscribe(onNextAction);
                            }
                        }
                    });
        }

    }

    /**
     * Appends one ImageEntity per URL, keeping the order of imgList.
     */
    public void fillLastImageEntityList(List<String > imgList) {
        int size = imgList.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = imgList.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }

    /**
     * Same flow as fillLastVideoEntityList, but for videoEntityList.
     */
    private void fillVideoEntityList(List<String> list, Action1<String> onNextAction) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            videoEntityList.add(videoEntity);

            int j = i;
            //异步生成缩略图
            Observable.create(subscriber -> {
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),
                        VideoUtil.createVideoThumbnail(videoEntityList.get(j).videoUrl)));
                subscriber.onCompleted();
            }).subscribeOn(Schedulers.io())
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
                            if (o instanceof Uri) {
                                Uri uri = (Uri) o;
                                videoEntity.thumbnailUrl = uri.getPath();
                                Observable.just("").subscribe(onNextAction);
                            }
                        }
                    });
        }
    }

    /**
     * Appends one ImageEntity per path, in input order, after any entries already present.
     */
    private void fillImageEntityList(List<String> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            imageEntityList.add(imageEntity);
        }
    }

    /**
     * Creates videoList on first use and empties it on every save.
     */
    private void fillVideoInfo() {
        if (null == videoList) {
            videoList = Lists.newArrayList();
        }
        videoList.clear();
        int size = videoEntityList.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(videoEntityList.get(i).videoUrl)) {
                continue;
            }
        }
    }

    /**
     * Rebuilds imageList from scratch on every save. Empty URLs are dropped. Anything starting
     * with "http" (https included) is kept as is. Every other path is a local file: it is queued
     * for upload, and the list gets a URL built from the same urlName given to the queue.
     */
    private void fillImageInfo() {
        if (null == imageList) {
            imageList = Lists.newArrayList();
        }
        imageList.clear();
        int size = imageEntityList.size();
        for (int i = 0; i < size; i++) {
            String url = imageEntityList.get(i).url;
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (url.startsWith("http")) {
                imageList.add(url);
                continue;
            }
            // The name comes from the file path when possible; otherwise it is built from the
            // current time and cached address.
            String waterName = WaterMarkUtil.getWaterMarkName(url);
            if (TextUtils.isEmpty(waterName)) {
                waterName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            }
            // The cast happens before the modulo, giving 0 to 99; for example a random value of
            // 0.12345 gives 12345, then 45.
            int i1 = (int) (Math.random() * 100000) % 100;

            // The upload name is composed from a string resource. Its parts are the position code,
            // today's date as yyyyMMdd from SysTimeUtil, the order number, the session id,
            // waterName, and the random number joined to the photo tag, so two photos with the
            // same waterName still differ in most cases.
            String urlName = getString(R.string.gxh_family_feast_order_evidence_image_upload_name
                    , UserModel.getInstance().getPositionCode()
                    , TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd")
                    , orderNo
                    , ffOrderSessions.id + ""
                    , waterName
                    , i1 + "-" + getString(R.string.photo_tag_android));

            OfflineQueueManager.addQueueImage(
                    url,
                    urlName,
                    "yanghesfa",
                    10);
            imageList.add("http://storage.example/sfa/" + urlName);
        }
    }

    /**
     * Return the live lists rather than copies.
     */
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
     * @param isCamera    相机拍照需要删除原始文件
     * @param isWaterMark 需要打水印在图片上
     * @param path        图片路径
     * @param onNext      完成回调
     *                    处理照片
     */
    public void handlePhoto(boolean isCamera, boolean isWaterMark, String path, Action1<String> onNext) {
        // Both branches end in compressPhoto, so the callback receives a compressed file either
        // way.
        if (isWaterMark) {
            //添加水印-->压缩
            //addWaterMark-->compressPhoto
            watermarkPhoto(isCamera, path, onNext);
        } else {
            compressPhoto(isCamera, path, onNext);
        }
    }


    /**
     * @param isCamera 相机拍照需要删除原始文件
     * @param path     图片路径
     * @param onNext   完成回调
     *                 压缩照片--压缩成功后，如果是相机直接删除文件
     */
    private void compressPhoto(boolean isCamera, String path, Action1<String> onNext) {
        // A null or empty path returns without ever calling onNext.
        if (!TextUtils.isEmpty(path)) {
            // The time-and-address name becomes a subfolder, so each compression writes into its
            // own target directory.
            String urlName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            // ignoreBy(100) lets Luban skip compressing files under its 100 KB threshold.
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(),
                            FileManager.APP_COMPRESS_NAME + urlName + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // If Luban's output file does not exist, the original path is reported
                            // instead.
                            String compressPath = path;
                            if (file.exists()) {
                                compressPath = file.getPath();
                            }
                            // A camera original is deleted only when a separate compressed file
                            // was produced, so onNext never receives a path that was just deleted.
                            if (isCamera) {
                                if (!TextUtils.equals(path, compressPath)) {
                                    FileManager.getInstance().delFile(path);
                                }
                            }
                            Log.e("size_compressPath_name", compressPath + "");
                            Log.e("size_compressPath", file.length() + "");
                            Observable.just(compressPath).subscribe(onNext);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failure is reported as an empty string, so callers must treat "" as
                            // no photo.
                            Observable.just("").subscribe(onNext);
                        }
                    }).launch();
        }
    }

    /**
     * @param isCamera 相机拍照需要删除原始文件
     * @param path     图片路径
     * @param onNext   完成回调
     *                 添加水印
     */
    private void watermarkPhoto(boolean isCamera, String path, Action1<String> onNext) {
        // A null or empty path returns without calling onNext.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            List<WatermarkText> watermarkTextList = new ArrayList<>();
                            // The first line holds the user's full name and the time from
                            // SysTimeUtil; it sits at 92% of the image height, with the address
                            // line at 95% just below. Both are opaque green text at 8dp.
                            String usernameWaterMark = UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss");
                            WatermarkText watermarkText = new WatermarkText(usernameWaterMark)
                                    .setPositionY(0.92)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            // This fallback text is used when the cached address is empty.
                            String address = "未获取到地址";
                            if (!TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)) {
                                address = LocationCache.getInstance().getLocationInfo().address;
                            }
                            WatermarkText watermarkTextAdd = new WatermarkText(address)
                                    .setPositionY(0.95)
                                    .setTextColor(Color.parseColor("#00FF00"))
                                    .setTextAlpha(255)
                                    .setTextFont(R.font.bsongsj)
                                    .setTextSize(Utils.dip2px(8));
                            watermarkTextList.add(watermarkText);
                            watermarkTextList.add(watermarkTextAdd);
                            Bitmap bitmap = WatermarkBuilder
                                    .create(getActivity(), resource)
                                    .loadWatermarkTexts(watermarkTextList)
                                    .getWatermark()
                                    .getOutputImage();
                            // currentTimeMillis and the int are joined as text. For example, 1000
                            // and 42 give "100042.jpg".
                            String filName = "" + System.currentTimeMillis() + (int) (Math.random() * 100000 % 100) + ".jpg";
                            String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, filName);
                            FileManager.saveBitMapFile(bitmap, waterMarkPath);
                            Log.e("size_waterMarkPath", new File(waterMarkPath).length() + "");
                            // The camera original is removed only after the watermarked copy has
                            // been written.
                            if (isCamera) {
                                FileManager.getInstance().delFile(path);
                            }
                            // Passing true lets compressPhoto delete this watermarked
                            // intermediate once a separate compressed file exists.
                            compressPhoto(true, waterMarkPath, onNext);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A failed image load reports an empty string, the same as a
                            // compression failure.
                            Observable.just("").subscribe(onNext);
                        }
                    });
        }
    }
}
