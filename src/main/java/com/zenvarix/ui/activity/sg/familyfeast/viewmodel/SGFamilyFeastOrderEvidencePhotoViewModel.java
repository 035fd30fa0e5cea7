/*
 * Collects, watermarks and compresses evidence photos for one family-feast order session and saves
 * their URLs to the server. The activity's intent supplies the order number and the session.
 * requestEvidenceBySession loads earlier evidence URLs into lastImageEntityList. New shots go
 * through handlePhoto: an optional watermark step decodes the image with Glide, then Luban
 * compresses it and the final path is handed back. On save, fillImageInfo turns each entry of
 * imageEntityList into a remote URL, queueing local files for offline upload, and saveEvidence
 * posts those URLs with the user's position code and cached location.
 */
package com.zenvarix.ui.activity.sg.familyfeast.viewmodel;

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
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFEvidenceSaveReq;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderDeskEvidence;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastOrderDesk;
import com.zenvarix.ui.activity.sg.familyfeast.model.SGFamilyFeastModel;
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

public class SGFamilyFeastOrderEvidencePhotoViewModel extends BaseViewModel {
    /**
     * The getters return these same list objects, not copies. The current lists hold this visit's
     * media and the last lists hold what the server already had.
     */
    private List<VideoEntity> videoEntityList;
    private List<ImageEntity> imageEntityList;
    private List<VideoEntity> lastVideoEntityList;
    private List<ImageEntity> lastImageEntityList;


    public Uri imageUri;
    /**
     * Both limits are set to 9 in the constructor, and no method in this class checks them.
     */
    public int maxPhotoNum;
    public int maxVideoNum;
    public String orderNo;
    public SGFamilyFeastOrderDesk ffOrderSessions;

    /**
     * Built by fillImageInfo from imageEntityList and read by saveEvidence. It stays null until
     * the first save.
     */
    private List<String> imageList;
    private List<String> videoList;

    public SGFamilyFeastOrderEvidencePhotoViewModel(Object target) {
        super(target);
        maxPhotoNum = 9;
        maxVideoNum = 9;
        // KEY_ID carries the order number and KEY_DATA the session. Later requests dereference
        // ffOrderSessions.id, so a missing KEY_DATA extra fails there rather than here.
        orderNo = getActivity().getIntent().getStringExtra("KEY_ID");
        ffOrderSessions = getActivity().getIntent().getParcelableExtra("KEY_DATA");

        videoEntityList = Lists.newArrayList();
        imageEntityList = Lists.newArrayList();
        lastVideoEntityList = Lists.newArrayList();
        lastImageEntityList = Lists.newArrayList();

    }

    public void requestEvidenceBySession(Action1<List<SGFFOrderDeskEvidence>> action) {
        // Asks only for this session's evidence, sending its id as a string.
        submitRequest(SGFamilyFeastModel.findEvidenceBySession(String.valueOf(ffOrderSessions.id)), ason -> {
            if (!ason.isOk()) throw new HttpErrorException(ason);
            List<SGFFOrderDeskEvidence> list = Ason.deserializeList(ason.getArrayData(),SGFFOrderDeskEvidence.class);
            List<String> imgList = new ArrayList<>();
            for (SGFFOrderDeskEvidence item : list) {
                imgList.add(item.picUrl);
            }
            // Appends rather than replaces, so every call adds the fetched URLs to
            // lastImageEntityList again.
            fillLastImageEntityList(imgList);
            action.call(list);
        },e -> error.onNext(getError(e)));
    }

    public void save(Action1<String> action) {
        OfflineQueueManager.initConnection();//初始化离线图上传
        // Order matters: saveEvidence copies imageList, which fillImageInfo creates and fills, and
        // fillImageInfo also queues local images for upload before the request names their remote
        // URLs.
        fillImageInfo();
        fillVideoInfo();
        saveEvidence(action);
    }

    public void saveEvidence(Action1<String> action) {
        SGFFEvidenceSaveReq req = new SGFFEvidenceSaveReq();
        req.positionCode = UserModel.getInstance().getPositionCode();
        req.orderNo = orderNo;
        // Coordinates become strings by concatenation, so a latitude of 31.2 is sent as "31.2".
        req.latitude = LocationCache.getInstance().getLocationInfo().lat + "";
        req.longitude = LocationCache.getInstance().getLocationInfo().lon + "";
        req.address = LocationCache.getInstance().getLocationInfo().address;
        req.sessionId = ffOrderSessions.id;
        req.picUrls = new ArrayList<>();req.picUrls.addAll(imageList);
        // The request is serialized with Gson and reparsed into an Ason body. On success the
        // action gets an empty string; failures go to the shared error stream.
        submitRequest(SGFamilyFeastModel.saveEvidence(new Ason(new Gson().toJson(req))), ason -> {
            if (!ason.isOk()) throw new HttpErrorException(ason);
            action.call("");
        },e -> error.onNext(getError(e)));
    }


    /**
     * Adds one VideoEntity per URL to lastVideoEntityList with an empty thumbnail. It then builds
     * each thumbnail on an io thread and fills thumbnailUrl on the main thread.
     */
    private void fillLastVideoEntityList(List<String> list, Action1<String> action1) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            lastVideoEntityList.add(videoEntity);
            // finalI copies the loop index because the lambda may only capture effectively final
            // locals. The lambda reads the URL at that index of lastVideoEntityList.
            int finalI = i;
            Observable.create(subscriber -> {
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),
                        VideoUtil.createVideoThumbnail(lastVideoEntityList.get(finalI).videoUrl)));
                subscriber.onCompleted();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Thumbnail failures are dropped here, so action1 is not called for that
                        // entry and its thumbnailUrl stays empty.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            // action1 gets an empty string once for each thumbnail that arrives as
                            // a Uri.
                            if (o instanceof Uri) {
                                Uri uri = (Uri) o;
                                videoEntity.thumbnailUrl = uri.getPath();
                                Observable.just("").subscribe(action1);
                            }
                        }
                    });
        }
    }


    /**
     * Wraps each URL in an ImageEntity and appends it to lastImageEntityList. An empty list adds
     * nothing.
     */
    public void  fillLastImageEntityList(List<String> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }

    /**
     * Same thumbnail pipeline as fillLastVideoEntityList, but for videoEntityList. Entities show
     * empty thumbnails until their io task finishes.
     */
    private void fillVideoEntityList(List<String> list, Action1<String> action1) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            videoEntityList.add(videoEntity);
            int finalI = i;
            Observable.create(subscriber -> {
                subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),
                        VideoUtil.createVideoThumbnail(videoEntityList.get(finalI).videoUrl)));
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
                            if (o instanceof Uri) {
                                Uri uri = (Uri) o;
                                videoEntity.thumbnailUrl = uri.getPath();
                                Observable.just("").subscribe(action1);
                            }
                        }
                    });
        }
    }

    /**
     * Appends one ImageEntity per path to imageEntityList without checking for duplicates.
     */
    private void fillImageEntityList(List<String> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            imageEntityList.add(imageEntity);
        }
    }

    private void fillVideoInfo() {
        // videoList is created on first use and emptied on every call.
        if (videoList == null) videoList = Lists.newArrayList();
        videoList.clear();
        int size = videoEntityList.size();
        for (int i = 0; i < size; i++) {
            String videoUrl = videoEntityList.get(i).videoUrl;
            if (TextUtils.isEmpty(videoUrl)) continue;

        }
    }

    private void fillImageInfo() {
        // imageList is rebuilt on each save, so saving again does not duplicate URLs.
        if (imageList == null) imageList = Lists.newArrayList();
        imageList.clear();
        int size = imageEntityList.size();
        for (int i = 0; i < size; i++) {
            String imgUrl = imageEntityList.get(i).url;
            if (TextUtils.isEmpty(imgUrl)) continue;
            // A URL starting with http is already on the server and is sent unchanged. Anything
            // else is a local file path that still has to be uploaded.
            if(imgUrl.startsWith("http")){
                imageList.add(imgUrl);
            }else{
                // The name embedded by the watermark step is preferred. Otherwise one is derived
                // from the current time and the cached address.
                String salesName = WaterMarkUtil.getWaterMarkName(imgUrl);
                if(TextUtils.isEmpty(salesName)) salesName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                // The object key comes from a format string filled with the position code, the
                // device date as yyyyMMdd, the order number, the session id, the name and a random
                // suffix. For example, Math.random() of 0.12345 gives 12345 % 100 = 45, so the
                // last part is "45-" followed by the Android tag.
                String imageKey = getString(R.string.sg_family_feast_order_evidence_image_upload_name
                        , UserModel.getInstance().getPositionCode()
                        , TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyyMMdd")
                        ,orderNo
                        ,ffOrderSessions.id + ""
                        ,salesName
                        , (int)(Math.random() * 100000) % 100 + "-" + getString(R.string.photo_tag_android));
                // The file is only queued here. The URL added below points to where the upload
                // will land, so the server may receive it before the file exists remotely.
                OfflineQueueManager.addQueueImage(imgUrl, imageKey, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                // The remote URL is the head URL, then the bucket, then "/", then the same key
                // that was queued above.
                imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + imageKey);
            }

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
     * Watermarked photos are stamped first and then compressed; the others go straight to
     * compression. Either way, action receives the final path, or an empty string on failure.
     */
    public void handlePhoto(boolean isCamera, boolean isWaterMark, String srcPath, Action1<String> action) {
        if (isWaterMark) {
            watermarkPhoto(isCamera, srcPath, action);
        } else {
            compressPhoto(isCamera, srcPath, action);
        }
    }

    /**
     * 照片压缩
     *
     * @param path
     * @param action
     */
    private void compressPhoto(boolean isCamera, String path, Action1<String> action) {
        // An empty path returns silently, so action is not called at all.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        //create urlId
        String urlId = System.currentTimeMillis() + "";
        // output names a per-shot subfolder from the current time and cached address, so each
        // compression writes into its own directory.
        String output = WaterMarkUtil.getUrlName(urlId, LocationCache.getInstance().getLocationInfo().address);
        Luban.with(getActivity())
                .load(new File(path))
                .ignoreBy(100)
                .setTargetDir(FileManager.getInstance().createFolder(
                        FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + output + File.separator))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        String originPath = path;
                        String compressPath = originPath;
                        // If the compressed file is missing, the original path is passed on
                        // instead.
                        if (file.exists()) {
                            compressPath = file.getPath();
                        }

                        // A camera original is deleted only when a different compressed file has
                        // replaced it, so the last remaining copy of a photo is not removed.
                        if (isCamera && !TextUtils.equals(originPath, compressPath)) {
                            FileManager.getInstance().delFile(originPath);
                        }
                        Log.e("size_compressPath_name", compressPath + "");
                        Log.e("size_compressPath", file.length() + "");
                        Observable.just(compressPath).subscribe(action);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure yields an empty string, which callers have to read as no photo.
                        Observable.just("").subscribe(action);
                    }
                }).launch();
    }


    /**
     * 图片加水印
     *
     * @param path
     */
    private void watermarkPhoto(boolean isCamera, final String path, final Action1<String> action) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Glide decodes the path into a bitmap asynchronously, and all the steps below run in its
        // callback.
        Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // 创建水印文字
                List<WatermarkText> texts = new ArrayList<>();
                //姓名 拍摄时间
                WatermarkText watermarkText1 = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),
                        "yyyy-MM-dd HH:mm:ss"))
                        .setPositionY(0.92)
                        .setTextColor(Color.parseColor("#00FF00"))
                        .setTextAlpha(255)
                        .setTextFont(R.font.bsongsj)
                        .setTextSize(Utils.dip2px(8));
                //拍摄地址
                WatermarkText watermarkText2 = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                        .setPositionY(0.95)
                        .setTextColor(Color.parseColor("#00FF00"))
                        .setTextAlpha(255)
                        .setTextFont(R.font.bsongsj)
                        .setTextSize(Utils.dip2px(8));
                // Two green lines near the bottom: the name and device time at 92% of the height,
                // and the address, or a placeholder when none is cached, at 95%.
                texts.add(watermarkText1);
                texts.add(watermarkText2);
                // 创建水印图片
                WatermarkBuilder watermarkBuilder = WatermarkBuilder
                        .create(getActivity(), bitmap)
                        .loadWatermarkTexts(texts);

                Bitmap outBitmap = watermarkBuilder.getWatermark().getOutputImage();

                // The long and the int are joined as text before ".jpg" is appended. For
                // example, 1000 and 45 give "100045.jpg".
                String urlId = "" + System.currentTimeMillis() + (int) (Math.random() * 100000) % 100 + ".jpg";
                // The stamped image is written into the watermark folder under the generated name.
                String saveFilePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, urlId);
                FileManager.saveBitMapFile(outBitmap, saveFilePath);

                Log.e("size_waterMarkPath", new File(saveFilePath).length() + "");

                // The raw camera shot is removed once the stamped copy has been written.
                if (isCamera) FileManager.getInstance().delFile(path);
                // Passing true lets compressPhoto delete this watermarked copy once compressed.
                compressPhoto(true, saveFilePath, action);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // A failed load passes an empty string to action and deletes no file.
                Observable.just("").subscribe(action);
            }
        });

    }


}
