/*
 * Edits the photos and videos collected for one display item during a visit, starting from the
 * terminal, visit and collect data passed in the launching Intent. `getUnSubmitImageAndVideo` and
 * `getLastImageAndVideo` turn stored URL lists into entity lists for the screen. Video thumbnails
 * are built on an IO thread, and each finished thumbnail triggers the callback again. New photos
 * pass through `handlePhoto`, which can watermark, always compresses, and hands back a local path.
 * `save` turns the entity lists back into URL lists: local files are queued with
 * `OfflineQueueManager` and replaced by the remote URL they will have. `submit` then sends the
 * edited collect and marks the visit item, so `save` has to run before it.
 */
package com.zenvarix.ui.visit.viewmodel;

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
import com.biz.http.ResponseAson;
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
import com.quavivia.app.R;
import com.quavivia.app.model.DateModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.VisitModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.date.visit.VisitItemEnum;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.VideoUtil;
import com.zenvarix.ui.visit.entity.DisplayBrand;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollect;
import com.zenvarix.ui.visit.entity.DisplayPhotoCollects;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Its state lives for one screen. The entity lists returned by the getters are the same objects
 * the screen edits, so changes made there are what `save` later reads.
 */
public class DisplayCollectViewModel extends BaseViewModel {

    /**
     * Both limits default to 9 until `requestPhotoNum` replaces them with the server's counts.
     */
    public int maxPhotoNum = 9;
    public int maxVideoNum = 9;
    public Uri imageUri;
    private String terminalCode;
    private String terminalName;
    public String visitId;

    /**
     * `displayPhotoCollects` holds every item for the terminal, while `displayPhotoCollect` is the
     * one item this screen edits and the one that is submitted.
     */
    private DisplayPhotoCollects displayPhotoCollects;
    private DisplayPhotoCollect displayPhotoCollect;
    /**
     * When the collect carries brands, this is the same list object as `brandVos`, so changes made
     * through it change the collect itself.
     */
    public List<DisplayBrand> displayBrandList;
    /**
     * Defaults to true when the Intent has no such extra.
     */
    public boolean isInDistance;

    private List<String> videoList;
    private List<String> imageList;

    /**
     * These lists are appended to by the fill methods, and nothing in this class clears them. The
     * `last` lists hold the previous collect's media for display only and are never read by
     * `save`.
     */
    private List<VideoEntity> videoEntityList;
    private List<ImageEntity> imageEntityList;
    private List<VideoEntity> lastVideoEntityList;
    private List<ImageEntity> lastImageEntityList;

    public DisplayCollectViewModel(Object viewContext) {
        super(viewContext);

        terminalCode = getActivity().getIntent().getStringExtra("KEY");
        terminalName = getActivity().getIntent().getStringExtra("KEY1");
        visitId = getActivity().getIntent().getStringExtra("KEY_ID");
        displayPhotoCollects = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        displayPhotoCollect = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        if (displayPhotoCollect != null && displayPhotoCollect.brandVos != null) {
            displayBrandList = displayPhotoCollect.brandVos;
        } else {
            displayBrandList = new ArrayList<>();
        }
        isInDistance = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        videoEntityList = Lists.newArrayList();
        imageEntityList = Lists.newArrayList();
        lastVideoEntityList = Lists.newArrayList();
        lastImageEntityList = Lists.newArrayList();
    }

    /**
     * `initConnection` runs before any file is queued by the two fill steps. Afterwards the
     * rebuilt URL lists replace the collect's `photos` and `videos`, which is what `submit` sends.
     */
    public void save() {

        OfflineQueueManager.initConnection();

        fillImageInfo();
        fillVideoInfo();
        displayPhotoCollect.photos = imageList;
        displayPhotoCollect.videos = videoList;
    }

    /**
     * The edited collect is first written back into the full list, so the screen-level data stays
     * current. The request itself carries only a new wrapper that holds the terminal code and this
     * single item. A response that is not OK is thrown as `HttpErrorException` instead of reaching
     * the callback, so the callback only ever receives true, and only after the visit status is
     * saved.
     */
    public void submit(Action1<Boolean> callback) {


        if (displayPhotoCollect != null && displayPhotoCollects.photoCollectReqVoList != null) {
            for (int i = 0; i < displayPhotoCollects.photoCollectReqVoList.size(); i++) {
                // Ids are compared through `intValue`, so boxed ids match by value rather than by
                // reference.
                if (displayPhotoCollects.photoCollectReqVoList.get(i).id.intValue() == displayPhotoCollect.id.intValue()) {
                    displayPhotoCollects.photoCollectReqVoList.set(i, displayPhotoCollect);
                    break;
                }
            }
        }

        DisplayPhotoCollects collects = new DisplayPhotoCollects();
        collects.terminalCode = displayPhotoCollects.terminalCode;
        collects.photoCollectReqVoList = new ArrayList<>();
        collects.photoCollectReqVoList.add(displayPhotoCollect);

        submitRequest(DateModel.saveCollectPhotoAndVideo(collects), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) {
                    throw new HttpErrorException(responseAson);
                }
                saveVisitStatus();
                Observable.just(true).subscribe(callback);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.onNext(getError(throwable));
            }
        });

    }

    /**
     * Without a visit id the status update is skipped, and the submit still counts as done.
     */
    private void saveVisitStatus() {
        if (!TextUtils.isEmpty(visitId)) {
            VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name());
        }
    }

    /**
     * The two limits are read from `exhibitPhotoCount` and `exhibitVideoCount` before the callback
     * runs. The callback receives the raw data JSON as text.
     */
    public void requestPhotoNum(Action1<String> callback) {

        submitRequest(VisitModel.getFacadeIconCollectPhotoNum(), new Action1<ResponseAson>() {
            @Override
            public void call(ResponseAson responseAson) {
                if (!responseAson.isOk()) {
                    throw new HttpErrorException(responseAson);
                }

                Ason data = new Ason(responseAson.getData().toString());
                maxPhotoNum = data.getInt("exhibitPhotoCount");
                maxVideoNum = data.getInt("exhibitVideoCount");

                Observable.just(responseAson.getData().toString()).subscribe(callback);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                error.onNext(getError(throwable));
            }
        });


    }

    /**
     * The callback fires once right away with an empty string, after the image entities have been
     * filled synchronously. It fires once more for each video thumbnail that finishes later, so
     * the screen may refresh several times.
     */
    public void getLastImageAndVideo(Action1<String> callback) {
        if (displayPhotoCollect != null) {
            if (displayPhotoCollect.lastPhotos != null) {
                fillLastImageEntityList(displayPhotoCollect.lastPhotos);
            }

            if (displayPhotoCollect.lastVideos != null) {
                fillLastVideoEntityList(displayPhotoCollect.lastVideos, callback);
            }
            Observable.just("").subscribe(callback);
        } else {
            Observable.just("").subscribe(callback);
        }
    }

    /**
     * Works like `getLastImageAndVideo`, but reads the collect's not-yet-submitted `photos` and
     * `videos` and fills the editable lists that `save` reads.
     */
    public void getUnSubmitImageAndVideo(Action1<String> callback) {
        if (displayPhotoCollect != null) {
            if (displayPhotoCollect.photos != null) {
                fillImageEntityList(displayPhotoCollect.photos);
            }

            if (displayPhotoCollect.videos != null) {
                fillVideoEntityList(displayPhotoCollect.videos, callback);
            }
            Observable.just("").subscribe(callback);
        } else {
            Observable.just("").subscribe(callback);
        }
    }

    /**
     * Each entity is added at once with an empty thumbnail so it can be listed immediately. The
     * thumbnail file is built on an IO thread, and its path is set on the main thread. The worker
     * looks up the video URL by position `i` in `lastVideoEntityList`.
     */
    private void fillLastVideoEntityList(List<String> lastVideoList, Action1<String> callback) {
        int size = lastVideoList.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = lastVideoList.get(i);
            lastVideoEntityList.add(videoEntity);

            final int finalI = i;
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(lastVideoEntityList.get(finalI).videoUrl)));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {

                }

                @Override
                public void onNext(Object o) {
                    // Only a `Uri` result updates the entity and re-triggers the callback. Any
                    // other value leaves the thumbnail empty.
                    if (o instanceof Uri) {
                        Uri thumbnailsPath = (Uri) o;
                        videoEntity.thumbnailUrl = thumbnailsPath.getPath();
                        Observable.just("").subscribe(callback);
                    }
                }
            });
        }
    }

    private void fillLastImageEntityList(List<String> lastImageList) {
        int size = lastImageList.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = lastImageList.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }

    /**
     * Same flow as `fillLastVideoEntityList`, but it fills `videoEntityList`, whose entries
     * `fillVideoInfo` later turns into upload URLs.
     */
    private void fillVideoEntityList(List<String> videoList, Action1<String> callback) {
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            VideoEntity videoEntity = new VideoEntity();
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = videoList.get(i);
            videoEntityList.add(videoEntity);

            final int finalI = i;
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(), VideoUtil.createVideoThumbnail(videoEntityList.get(finalI).videoUrl)));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable error) {

                }

                @Override
                public void onNext(Object o) {
                    if (o instanceof Uri) {
                        Uri thumbnailsPath = (Uri) o;
                        videoEntity.thumbnailUrl = thumbnailsPath.getPath();
                        Observable.just("").subscribe(callback);
                    }
                }
            });
        }
    }

    private void fillImageEntityList(List<String> imageList) {
        int size = imageList.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = imageList.get(i);
            imageEntityList.add(imageEntity);
        }
    }

    /**
     * The list is reused and cleared first, so calling `save` again rebuilds it instead of
     * appending duplicates. Entries with an empty path are dropped, and URLs starting with `http`
     * are kept unchanged. Any other path is taken as a local file: it is queued for upload, and
     * its URL is built from the same `name` passed to the queue.
     */
    private void fillVideoInfo() {
        if (videoList == null) {
            videoList = Lists.newArrayList();
        }
        videoList.clear();

        int size = videoEntityList.size();
        for (int i = 0; i < size; i++) {
            String videoPath = videoEntityList.get(i).videoUrl;
            if (TextUtils.isEmpty(videoPath)) {
                continue;
            }

            if (videoPath.startsWith("http")) {
                videoList.add(videoPath);
            } else {
                String type;
                // Three label cases. An `isOrNot` of "2" gives a fixed label. Otherwise, null or
                // non-empty `brandVos` gives `orgTypeDesc(brandName-displayNum)`, for example "A",
                // "B" and 3 give "A(B-3)". Otherwise the form is `orgTypeDesc(dealerName)`.
                if (displayPhotoCollect.isOrNot.equals("2")) {
                    type = "提前实施项";

                } else if (displayPhotoCollect.brandVos == null || !displayPhotoCollect.brandVos.isEmpty()) {
                    type = displayPhotoCollect.orgTypeDesc + "(" + displayPhotoCollect.brandName + "-" + displayPhotoCollect.displayNum + ")";
                } else {
                    type = displayPhotoCollect.orgTypeDesc + "(" + displayPhotoCollect.dealerName + ")";
                }

                // The day string and the raw system-time milliseconds both go into the name,
                // together with the collect id and the index `i`. This keeps names distinct
                // between videos saved in the same call.
                String testTime = TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd");
                String name = getString(R.string.exhibit_video_upload_name, testTime
                        , terminalName
                        , type
                        , SysTimeUtil.getSysTime(getActivity())
                        , displayPhotoCollect.id
                        , i
                        , getString(R.string.photo_tag_android));
                OfflineQueueManager.addQueueImage(videoPath, name, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_VIDEO);

                // The stored URL is the configured head URL, then the bucket, a "/", and the
                // queued object name.
                videoList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + name);
            }
        }
    }

    /**
     * Follows the same clear, skip, keep-remote, queue-local pattern as `fillVideoInfo`. The label
     * here has only two cases and never uses `dealerName`.
     */
    private void fillImageInfo() {
        if (imageList == null) {
            imageList = Lists.newArrayList();
        }
        imageList.clear();

        int size = imageEntityList.size();
        for (int i = 0; i < size; i++) {
            String imagePath = imageEntityList.get(i).url;
            if (TextUtils.isEmpty(imagePath)) {
                continue;
            }

            if (imagePath.startsWith("http")) {
                imageList.add(imagePath);
            } else {
                String type;
                if (displayPhotoCollect.isOrNot.equals("2")) {
                    type = "提前实施项";
                } else {
                    type = displayPhotoCollect.orgTypeDesc + "(" + displayPhotoCollect.brandName + "-" + displayPhotoCollect.displayNum + ")";
                }

                // The watermark utility's name for the file is preferred. When it gives none, a
                // name is built from the current milliseconds and the cached location address.
                String name = WaterMarkUtil.getWaterMarkName(imagePath);

                if (TextUtils.isEmpty(name)) {
                    name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                }

                // The cast gives a value from 0 to 99999, and `% 100` keeps its last two digits.
                // For example, 12345 becomes 45, which is joined as "45-" before the Android tag.
                int random = ((int) (Math.random() * 100000)) % 100;

                String finalName = getString(R.string.exhibit_image_upload_name, terminalName
                        , type
                        , TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd")
                        , displayPhotoCollect.id
                        , name
                        , random + "-" + getString(R.string.photo_tag_android));

                OfflineQueueManager.addQueueImage(imagePath, finalName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);

                imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + finalName);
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


    public DisplayPhotoCollect getDisplayPhotoCollect() {
        return displayPhotoCollect;
    }

    public DisplayPhotoCollects getDisplayPhotoCollects() {
        return displayPhotoCollects;
    }

    /**
     * The callback receives the final local path, or an empty string when loading or compression
     * fails.
     */
    public void handlePhoto(boolean isCamera, boolean water, String path, Action1<String> callback) {

        if (water) {
            watermarkPhoto(isCamera, path, callback);
        } else {
            compressPhoto(isCamera, path, callback);
        }


    }

    /**
     * With an empty path nothing runs, and the callback is never invoked. Luban skips compressing
     * files under 100 KB. Output goes to a new folder named from the current milliseconds and the
     * cached address.
     */
    private void compressPhoto(boolean isCamera, String path, Action1<String> callback) {
        if (!TextUtils.isEmpty(path)) {
            String name = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + name + File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {

                            String compressPath;
                            // When Luban reports a file that does not exist, the original path is
                            // used instead.
                            if (file.exists()) {
                                compressPath = file.getPath();
                            } else {
                                compressPath = path;
                            }

                            // A camera capture is deleted only once a separate compressed copy
                            // exists. A picked gallery file is never deleted here.
                            if (isCamera && !TextUtils.equals(path, compressPath)) {
                                FileManager.getInstance().delFile(path);
                            }

                            Log.e("size_compressPath_name", "" + compressPath);
                            Log.e("size_compressPath", "" + file.length());

                            Observable.just(compressPath).subscribe(callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Observable.just("").subscribe(callback);
                        }
                    }).launch();
        }
    }

    /**
     * Glide decodes the file into a bitmap. Two green text lines are drawn near the bottom, at 92%
     * and 95% of the height: the user's name with the time, then the cached address. The address
     * line falls back to a fixed label when the address is blank. The result is saved in the
     * watermark folder, and then it is compressed.
     */
    private void watermarkPhoto(boolean isCamera, String path, Action1<String> callback) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                    List<WatermarkText> watermarkTexts = new ArrayList<>();
                    WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    WatermarkText address = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.95)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    watermarkTexts.add(watermarkText);
                    watermarkTexts.add(address);

                    Bitmap watermark = WatermarkBuilder
                            .create(getActivity(), bitmap)
                            .loadWatermarkTexts(watermarkTexts)
                            .getWatermark()
                            .getOutputImage();
                    // The random 0 to 99 is joined to the millisecond value as text before ".jpg"
                    // is appended. For example, t and 45 give the name t45.jpg.
                    String name = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000)) % 100 + ".jpg";
                    String filePath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, name);
                    FileManager.saveBitMapFile(watermark, filePath);

                    // The source image is deleted only for camera captures, because the
                    // watermarked copy now replaces it.
                    if (isCamera) {
                        FileManager.getInstance().delFile(path);
                    }

                    // Passing true makes `compressPhoto` delete this intermediate watermark file
                    // once a compressed copy exists.
                    compressPhoto(true, filePath, callback);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A load failure reports an empty path, so the caller can tell that no image
                    // was produced.
                    Observable.just("").subscribe(callback);
                }
            });
        }
    }


}
