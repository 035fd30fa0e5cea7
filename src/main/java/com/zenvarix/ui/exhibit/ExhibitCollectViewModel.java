/*
 * Backs the exhibit photo and video collection screen for one visit item. The constructor reads
 * the visit fields from a JSON string in the launching intent. getExhibitInfo fills the image and
 * video entity lists from the server, and the screen edits those same lists through the getters.
 * save turns every local file into a queued upload plus its future remote URL, then posts the URL
 * lists. handlePhoto watermarks and/or compresses a newly picked or captured photo and passes the
 * resulting path to a callback.
 */
package com.zenvarix.ui.exhibit;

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
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.VisitModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.date.visit.VisitItemEnum;
import com.zenvarix.ui.util.FileManager;
import com.zenvarix.ui.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ExhibitCollectViewModel extends BaseViewModel {
    public int maxPhotoNum=9, maxVideoNum=9;
    /**
     * Java runs field initializers after super(object) returns and before the constructor body, so
     * the activity is reachable here and the JSON is ready for the constructor to parse.
     */
    private String buildPara = getActivity().getIntent().getStringExtra("KEY_CONFIG_PARA");

    private String visitType,terminalName,visitItemId,visitId;
    private List<VideoEntity> videoEntityList;
    private List<ImageEntity> imageEntityList;
    public String signoutTime;


    public Uri imageUri;

    private List<String> imageList,videoList;
    ExhibitCollectViewModel(Object object) {
        super(object);
        Ason ason =new Ason(buildPara);

        visitType = ason.getString("visitType");
        terminalName = ason.getString("terminalName");
        // visitItemId defaults to an empty string, but save and getExhibitInfo pass it to
        // Long.valueOf, which throws unless the value is numeric text.
        visitItemId = ason.getString("visitItemId","");
        visitId = ason.getString("visitId" , "");
        signoutTime = ason.getString("signoutTime" , "");

        videoEntityList = Lists.newArrayList();
        imageEntityList = Lists.newArrayList();

    }
    /**-------------------上传后台------------------------------*/
    void save(final Action0 f) {
        // Both lists are rebuilt before the request, so the server receives URLs for every entity
        // currently in the two entity lists. Local files are queued for upload here, and their
        // remote URLs are sent before the upload finishes.
        OfflineQueueManager.initConnection();
        fillImageInfo();
        fillVideoInfo();

        Observable<ResponseAson> observable = VisitModel.saveVideo(visitType,Long.valueOf(visitItemId), imageList,videoList);
        submitRequest(observable, ason -> {
            // The visit item is marked as collected only after a successful response. A non-ok
            // body is thrown as HttpErrorException instead.
            if (!ason.isOk()) throw new HttpErrorException(ason);
            saveVisitStatus();
        }, err -> error.onNext(getError(err)), f);
    }
    private void saveVisitStatus() {//保存拜访中状态
        VisitModel.saveVisitItemStatus(visitId, VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name());
    }
    /**----------------------获取拜访信息-----------------------*/
    void getExhibitInfo(final Action1<String> f){
        Observable<ResponseAson> observable = VisitModel.getVisitDetail(visitType,Long.valueOf(visitItemId), VisitItemEnum.EXHIBIT_PHOTO_VIDEO_COLLECT.name());
        submitRequest(observable, ason -> {
            if (!ason.isOk()) throw new HttpErrorException(ason);

            // The cast result is only used as a null test. The array is read again on the next
            // line for deserialization, and a missing "videos" key leaves the video list
            // unchanged.
            AsonArray videoArray = (AsonArray) ason.getData().getJsonArray("videos");
            if(videoArray!=null)
                fillVideoEntityList(Ason.deserializeList(ason.getData().getJsonArray("videos"),String.class),f);

            AsonArray imageArray = (AsonArray) ason.getData().getJsonArray("photos");
            if(imageArray!=null)
                fillImageEntityList(Ason.deserializeList(ason.getData().getJsonArray("photos"),String.class));

            // f runs once here, right after the lists are filled but before any video thumbnail
            // exists. It runs once more for each thumbnail that later arrives, so with two videos
            // it can fire up to three times.
            Observable.just("").subscribe(f);
        },err -> error.onNext(getError(err)));
    }
    public void requestPhotoNum(final Action1<String> f){
        Observable<ResponseAson> observable = VisitModel.getFacadeIconCollectPhotoNum();
        submitRequest(observable, ason -> {
            if (!ason.isOk()) throw new HttpErrorException(ason);
            // The data is re-parsed into a fresh Ason so the counts can be read by key. These
            // counts replace the defaults of 9, and f receives the raw data JSON.
            Ason ason1 = new Ason(ason.getData().toString());
            maxPhotoNum = ason1.getInt("exhibitPhotoCount");
            maxVideoNum = ason1.getInt("exhibitVideoCount");

            Observable.just(ason.getData().toString()).subscribe(f);
        },err -> error.onNext(getError(err)));

    }

    private void fillVideoEntityList(List<String> list , final Action1<String> f) {
        for(int i = 0 , len = list.size() ; i < len ; i++){
            VideoEntity videoEntity = new VideoEntity();
            // The thumbnail starts empty and is filled later, once the background task below
            // delivers a Uri.
            videoEntity.thumbnailUrl = "";
            videoEntity.videoUrl = list.get(i);
            videoEntityList.add(videoEntity);

            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    // Thumbnail extraction and file writing run on the io scheduler. The result is
                    // handled on the main thread, so the entity update and f both run there.
                    subscriber.onNext(VideoUtil.createThumbnailsFile(getActivity(),VideoUtil.createVideoThumbnail(videoEntity.videoUrl)));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    // Only a Uri result counts as success. Any other value leaves the thumbnail
                    // empty and does not notify f.
                    if(o instanceof Uri){
                        Uri uri = (Uri) o;
                        videoEntity.thumbnailUrl = uri.getPath();
                        Observable.just("").subscribe(f);
                    }
                }
            });
        }
    }

    private void fillImageEntityList(List<String> list){
        for(int i = 0 , len = list.size() ; i < len ; i++){
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            imageEntityList.add(imageEntity);
        }
    }
    private void fillVideoInfo(){
        // The list is created lazily and cleared on each call, so repeated saves do not accumulate
        // URLs.
        if(videoList==null)videoList = Lists.newArrayList();
        videoList.clear();

        for(int i = 0,len = videoEntityList.size() ; i < len ;i++){
            String path=videoEntityList.get(i).videoUrl;
            if(!TextUtils.isEmpty(path)){
                // Paths starting with "http" are already on the server and are sent unchanged.
                // Empty paths are skipped, but i still advances, so the index in file names
                // follows entity positions.
                if(path.startsWith("http")){
                    videoList.add(path);
                }else {
                    // The index i is appended straight after the seconds timestamp, so two videos
                    // saved in the same second still get distinct names.
                    String fileName = getString(R.string.exhibit_video_upload_name,visitType, UserModel.getInstance().getDefaultPositionCode(), TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyyMMdd"),terminalName,TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyyMMddHHmmss") + i);
                    OfflineQueueManager.addQueueImage(path,fileName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_VIDEO);
                    // The URL sent to the server is the storage head URL, then the bucket, a slash
                    // and the queued file name. It must match the name given to the upload queue
                    // on the line above.
                    videoList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)+BaseApplication.getAppContext().getString(R.string.oss_bucket)+"/"+fileName);
                }
            }
        }
    }

    private void fillImageInfo(){
        if(imageList==null)imageList = Lists.newArrayList();
        imageList.clear();

        for(int i = 0,len = imageEntityList.size() ; i < len ;i++){
            String path=imageEntityList.get(i).url;
            if(!TextUtils.isEmpty(path)){
                if(path.startsWith("http")){
                    imageList.add(path);
                }else {
                    // The address part of the name comes from the watermark name stored for this
                    // file. If that is empty, a label is built from the current millis and the
                    // cached location address.
                    String address = WaterMarkUtil.getWaterMarkName(path);
                    if(TextUtils.isEmpty(address)){
                        address = WaterMarkUtil.getUrlName(System.currentTimeMillis()+"",LocationCache.getInstance().getLocationInfo().address);
                    }
                    // Unlike the video name, this ends with the index, a dash and the photo tag,
                    // for example "3-" followed by that tag for the fourth entity.
                    String fileName = getString(R.string.exhibit_image_upload_name , terminalName ,visitType, UserModel.getInstance().getPositionCode(), TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyyMMdd"), address, i+"-"+getString(R.string.photo_tag_android));
                    OfflineQueueManager.addQueueImage(path,fileName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                    imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)+BaseApplication.getAppContext().getString(R.string.oss_bucket)+"/"+fileName);
                }
            }
        }
    }


    /**
     * Both getters return the live lists. Adapters or screens that add or remove entries change
     * what save will upload.
     */
    List<VideoEntity> getVideoEntityList() {
        return videoEntityList;
    }

    List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public void handlePhoto(boolean isCamera , boolean isWaterMark , String path , final Action1<String> f){
        if(isWaterMark){
            watermarkPhoto(isCamera ,path,f);
        }else {
            compressPhoto(isCamera ,path,f);
        }
    }
    /**
     * Nothing happens for an empty path, and f is not called in that case. Callers waiting on f
     * get no answer.
     */
    private void compressPhoto(final boolean isCamera , final String path , final Action1<String> f){
        if(!TextUtils.isEmpty(path)){
            // The label is built from the current time and address, so each call compresses into
            // its own new folder.
            String label = WaterMarkUtil.getUrlName(System.currentTimeMillis()+"",LocationCache.getInstance().getLocationInfo().address);

            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME+label+File.separator))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String newPath = path;
                            if(file.exists())
                                newPath = file.getPath();
                            // A camera original is deleted only when a different compressed file
                            // replaces it. Gallery files are never deleted.
                            if(isCamera && !TextUtils.equals(path,newPath))
                                FileManager.getInstance().delFile(path);

                            Observable.just(newPath).subscribe(f);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure f receives an empty string, so callers must treat "" as
                            // no photo.
                            Observable.just("").subscribe(f);

                        }
                    }).launch();
        }
    }

    private void watermarkPhoto(final boolean isCamera , final String path , final Action1<String> f){
        if(!TextUtils.isEmpty(path)){
            Glide.with(getActivity())
                    .load(path)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Two green text lines go near the bottom-left: the user's name and
                            // current time at 92 percent of the height, and the address at 95
                            // percent. Both sit at 5 percent of the width.
                            List<WatermarkText> texts = new ArrayList<WatermarkText>();
                            /** 创建水印文字 **/
                            WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName()+"   "+ TimeUtil.format(SysTimeUtil.getSysTime(getActivity()),"yyyy-MM-dd HH:mm:ss"))
                                    .setPositionY(0.92) //文字Y坐标：0-1
                                    .setPositionX(0.05) //文字X坐标
                                    .setTextColor(Color.parseColor("#00FF00")) //文字颜色
                                    .setTextAlpha(255) //设置 文本水印显示 透明度0-255
                                    .setTextFont(R.font.bsongsj) //水印文字字体
                                    .setTextSize(Utils.dip2px(8));  //文字大小
                            // The address line falls back to a fixed notice when the cached
                            // location has no address.
                            WatermarkText waterMarkName = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                                    .setPositionY(0.95) //文字Y坐标：0-1
                                    .setPositionX(0.05) //文字X坐标
                                    .setTextColor(Color.parseColor("#00FF00")) //文字颜色
                                    .setTextAlpha(255) //设置 文本水印显示 透明度0-255
                                    .setTextFont(R.font.bsongsj) //水印文字字体
                                    .setTextSize(Utils.dip2px(8));  //文字大小


                            texts.add(watermarkText);
                            texts.add(waterMarkName);

                            WatermarkBuilder wmBuilder = WatermarkBuilder.create(getActivity(), resource).loadWatermarkTexts(texts);
                            Bitmap imageBitmap                 = wmBuilder.getWatermark().getOutputImage();
                            // The random part is 0-99 and is joined to the millis as text: 5000
                            // and 42 give "500042.jpg".
                            String suffix                      = "" + System.currentTimeMillis() + (int) (Math.random() * 100000 % 100) + ".jpg";
                            String filePath                    = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, suffix);
                            FileManager.saveBitMapFile(imageBitmap, filePath);
                            Log.e("size_waterMarkPath",new File(filePath).length()+"");

                            // The camera original can go once the watermarked copy is saved.
                            // Passing true lets compression delete this intermediate file as
                            // well.
                            if(isCamera) FileManager.getInstance().delFile(path);
                            compressPhoto(true,filePath,f);

                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A bitmap load failure reports an empty path, just as a compression
                            // error does.
                            Observable.just("").subscribe(f);
                        }
                    });
        }
    }

}
