/*
 * Drives the add form for photos taken without registration. The constructor reads from the intent
 * whether the screen is adding and, when adding, builds an empty form; setData then fills creator,
 * owner, status, timestamps and a code from the current user. handlePhoto optionally watermarks
 * picked photos, then compresses them, and returns the final path or an empty string. requestSave
 * first turns imageEntityList into upload jobs and URLs through saveImage, then submits the form
 * as JSON. requestActivityType and requesCostType load the lookup lists that the screen reads
 * through the getters.
 */
package com.zenvarix.ui.activity.takephotowithoutregist.viewmodel;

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
import com.zenvarix.ui.activity.takephotowithoutregist.entity.ActivityCostReq;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.ActivityType;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.CostType;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistForm;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormBaseInfo;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormPhoto;
import com.zenvarix.ui.activity.takephotowithoutregist.entity.WithoutRegistFormSimple;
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

public class WithoutRegistFormAddViewModel extends BaseViewModel {

    public int maxPhotoNum = 20;//最多选择照片张数
    public Uri imageUri;//图片uri
    private boolean isAdd;//是否是添加界面
    private List<ImageEntity> imageEntityList;//新图片实体
    private List<ImageEntity> lastImageEntityList;//原图片实体
    private WithoutRegistForm withoutRegistForm;//提交表单
    private WithoutRegistFormSimple withoutRegistFormSimple;//列表传进来的表单
    private List<String> imageList;//图片oss上传后的路径
    private List<ActivityType> activityTypeList = new ArrayList<>();//活动类型
    private List<CostType> costTypeList = new ArrayList<>();//费用类型

    public WithoutRegistFormAddViewModel(Object viewHandler) {
        super(viewHandler);
        // A missing KEY_BOOLEAN extra counts as adding. Only the non-add path reads the list's
        // form from KEY_INFO. The add path instead creates a form with empty base info and an
        // empty photo list.
        isAdd = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        if (!isAdd) {
            withoutRegistFormSimple = getActivity().getIntent().getParcelableExtra("KEY_INFO");
        } else {
            withoutRegistForm = new WithoutRegistForm();
            withoutRegistForm.baseInfo = new WithoutRegistFormBaseInfo();
            withoutRegistForm.photoItemsJsonString = new ArrayList<>();
        }
        imageEntityList = Lists.newArrayList();
        lastImageEntityList = Lists.newArrayList();
        // Copies any photo URLs already on the form into lastImageEntityList, one ImageEntity per
        // URL, so the screen can keep existing photos apart from newly picked ones.
        if (withoutRegistForm != null && withoutRegistForm.photoItemsJsonString != null) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < withoutRegistForm.photoItemsJsonString.size(); i++) {
                list.add(withoutRegistForm.photoItemsJsonString.get(i).photoUrl);
            }
            fillLastImageEntityList(list);
        }
        setData();
    }

    /**
     * 填充基础数据
     */
    private void setData() {
        // Creator and owner are both set to the current user, with the user code as id and the
        // position code as code.
        UserModel model = UserModel.getInstance();
        withoutRegistForm.baseInfo.creatorId = model.getUserCode();
        withoutRegistForm.baseInfo.creatorName = model.getFullName();
        withoutRegistForm.baseInfo.creatorCode = model.getPositionCode();
        withoutRegistForm.baseInfo.ownerId = model.getUserCode();
        withoutRegistForm.baseInfo.ownerCode = model.getPositionCode();
        withoutRegistForm.baseInfo.ownerName = model.getFullName();
        withoutRegistForm.baseInfo.status = 1;
        // The timestamps come from the device clock, while the time in the code below comes from
        // SysTimeUtil.getSysTime.
        withoutRegistForm.baseInfo.createTimestamp = System.currentTimeMillis();
        withoutRegistForm.baseInfo.updateTimestamp = System.currentTimeMillis();
        // The code is the position code, a dash, then the system time as 14 digits in the form
        // yyyyMMddHHmmss. A position code of P01, for example, gives P01- followed by 14 digits.
        withoutRegistForm.baseInfo.baseInfoCode = model.getPositionCode() + "-" + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMddHHmmss");
    }

    /**
     * 填入原照片列表
     */
    private void fillLastImageEntityList(List<String> urls) {
        int size = urls.size();
        for (int i = 0; i < size; i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = urls.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }

    /**
     * 保存图片
     */
    public void saveImage() {
        // The offline queue's connection is set up before fillImageInfo adds jobs to it.
        OfflineQueueManager.initConnection();
        fillImageInfo();
    }

    private void fillImageInfo() {
        // imageList is created on first use and cleared on every call, so each call rebuilds it
        // from the current imageEntityList.
        if (imageList == null) {
            imageList = Lists.newArrayList();
        }
        imageList.clear();
        // Entries with empty paths are skipped but still use up an index, so the number in an
        // upload name is the entry's position in imageEntityList. With entries [empty, local], for
        // example, the local photo gets 1.
        int size = imageEntityList.size();
        for (int i = 0; i < size; i++) {
            String imagePath = imageEntityList.get(i).url;
            if (!TextUtils.isEmpty(imagePath)) {
                if (imagePath.startsWith("http")) {
                    //如果已经是http路径，就不用上传了
                    imageList.add(imagePath);
                } else {
                    //处理加水印成功的路径和水印名字
                    String name = WaterMarkUtil.getWaterMarkName(imagePath);
                    if (TextUtils.isEmpty(name)) {
                        // When the path yields no watermark name, a name is built from the current
                        // milliseconds and the cached location address.
                        name = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);
                    }
                    String uploadName = getString(R.string.take_photos_without_regist_upload_name, UserModel.getInstance().getPositionCode(),
                            UserModel.getInstance().getUserCode(), TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"), name, i + getString(R.string.photo_tag_android));
                    // The local file is queued for upload to the bucket, and its expected URL is
                    // added at once: the head URL, the bucket, a slash and the upload name. The
                    // form therefore holds these URLs whether or not the queued upload has run
                    // yet.
                    OfflineQueueManager.addQueueImage(imagePath, uploadName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
                    imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + uploadName);
                }
            }
        }
        // When no path qualifies, the form's current photo items are left untouched. Otherwise
        // they are replaced, in order, by the collected URLs.
        if (!imageList.isEmpty()) {
            withoutRegistForm.photoItemsJsonString.clear();
            for (int i = 0; i < imageList.size(); i++) {
                WithoutRegistFormPhoto bodyItem = new WithoutRegistFormPhoto();
                bodyItem.photoUrl = imageList.get(i);
                withoutRegistForm.photoItemsJsonString.add(bodyItem);
            }
        }
    }

    /**
     * 保存
     */
    public void requestSave(Action0 onCompleted) {
        // saveImage must run first, because it writes the photo URLs into the form that Gson then
        // serializes.
        saveImage();
        String json = new Gson().toJson(withoutRegistForm);
        submitRequest(ActivityRegistrationModel.saveTakePhotosWithoutRegist(new Ason(json)), responseASon -> {
            if (!responseASon.isOk()) {
                throw new HttpErrorException(responseASon);
            }
        }, throwable -> error.onNext(getError(throwable)), onCompleted);
    }

    /**
     * 请求活动类型
     */
    public void requestActivityType() {
        // On a non-ok response activityTypeList keeps its previous value and no error is raised.
        // Only failures of the request itself reach the error stream.
        submitRequest(ActivityRegistrationModel.getActivityType(), responseASon -> {
            if (responseASon.isOk()) {
                activityTypeList = Ason.deserializeList(responseASon.getArrayData(), ActivityType.class);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    /**
     * 活动费用
     */
    public void requesCostType() {
        ActivityCostReq req = new ActivityCostReq();
        req.setOrgCode(UserModel.getInstance().getOrgCode());
        // The request uses the activity type already stored on the form's base info, converted
        // with String.valueOf, so it reflects whichever type was set before the call.
        req.setSecondActiveTypeCode(String.valueOf(withoutRegistForm.baseInfo.activityType));
        String json = new Gson().toJson(req);
        submitRequest(ActivityRegistrationModel.getCostType(new Ason(json)), responseASon -> {
            if (responseASon.isOk()) {
                // Cost types are read from the body array inside data. A non-ok response leaves
                // costTypeList unchanged.
                costTypeList = Ason.deserializeList(responseASon.getData().getJsonArray("body"), CostType.class);
            }
        }, throwable -> error.onNext(getError(throwable)));
    }

    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }

    public List<ImageEntity> getLastImageEntityList() {
        return lastImageEntityList;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public List<ActivityType> getActivityTypeList() {
        return activityTypeList;
    }

    public void setActivityTypeList(List<ActivityType> activityTypeList) {
        this.activityTypeList = activityTypeList;
    }

    public List<CostType> getCostTypeList() {
        return costTypeList;
    }

    public void setCostTypeList(List<CostType> costTypeList) {
        this.costTypeList = costTypeList;
    }

    public WithoutRegistForm getWithoutRegistForm() {
        return withoutRegistForm;
    }

    public void setWithoutRegistForm(WithoutRegistForm withoutRegistForm) {
        this.withoutRegistForm = withoutRegistForm;
    }

    /**
     * 更改图片（加水印->压缩）
     */
    public void handlePhoto(boolean isCamera, boolean isWaterMark, String imgUrl, Action1<String> onResult) {
        // Both branches end in compressPhoto, so onResult gets the compressed path, the input path
        // when no compressed file exists, or an empty string on failure.
        if (isWaterMark) {
            watermarkPhoto(isCamera, imgUrl, onResult);
        } else {
            compressPhoto(isCamera, imgUrl, onResult);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPhoto(boolean isCamera, String imgUrl, Action1<String> onResult) {
        // An empty imgUrl does nothing, and onResult is never called.
        if (!TextUtils.isEmpty(imgUrl)) {
            String name = WaterMarkUtil.getUrlName("" + System.currentTimeMillis(), LocationCache.getInstance().getLocationInfo().address);
            // ignoreBy(100) tells Luban to leave files under 100 KB uncompressed. Output goes to a
            // folder under the app files directory whose name joins the compress prefix with the
            // time-and-address name built above.
            Luban.with(getActivity()).load(new File(imgUrl)).ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + name + File.separator)).setCompressListener(new OnCompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    String compressPath;
                    // If the reported file does not exist, the original path is used instead.
                    if (file.exists()) {
                        compressPath = file.getPath();
                    } else {
                        compressPath = imgUrl;
                    }
                    Log.e("path_compressPath", compressPath + "");
                    Log.e("size_compressPath", file.length() + "");
                    // A camera shot is deleted only when a different file replaced it. If the
                    // paths match, deleting would remove the only copy.
                    if (isCamera && !TextUtils.equals(imgUrl, compressPath)) {
                        FileManager.getInstance().delFile(imgUrl);
                    }
                    Observable.just(compressPath).subscribe(onResult);
                }

                @Override
                public void onError(Throwable e) {
                    // Failures are reported as an empty string rather than as an error, so callers
                    // must check for it.
                    Observable.just("").subscribe(onResult);
                }
            }).launch();
        }
    }

    /**
     * 加水印（加载原图->加水印->保存到watermark目录->压缩）
     */
    private void watermarkPhoto(boolean isCamera, String imgUrl, Action1<String> onResult) {
        if (!TextUtils.isEmpty(imgUrl)) {
            // Glide decodes the image into a Bitmap asynchronously, and the watermark is drawn
            // once onResourceReady delivers it.
            Glide.with(getActivity()).load(imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //加水印
                    List<WatermarkText> list = new ArrayList<>();
                    // Two green lines at 8dp: the user's name and the system time at 92% of the
                    // height, and below them the address at 95%, or a fixed placeholder text when
                    // the address is empty. Both lines start 5% in from the left.
                    WatermarkText watermarkText = new WatermarkText(UserModel.getInstance().getFullName() + "   " +
                            TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    WatermarkText watermarkTextAddress = new WatermarkText(TextUtils.isEmpty
                            (LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.95)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    list.add(watermarkText);
                    list.add(watermarkTextAddress);
                    Bitmap outputImage = WatermarkBuilder
                            .create(getActivity(), resource)  // 获取control，传入原bitmap
                            .loadWatermarkTexts(list)
                            .getWatermark()
                            .getOutputImage();
                    //保存本地文件
                    String name = "" + System.currentTimeMillis() + ((int) (Math.random() * 100000 % 100)) + ".jpg";
                    // The file name is the current milliseconds followed by a whole number from 0
                    // to 99 and then .jpg. At 1000 ms with a draw of 7, for example, it is
                    // 10007.jpg. The file is created in the watermark folder.
                    String path = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, name);
                    FileManager.saveBitMapFile(outputImage, path);
                    Log.e("size_waterMarkPath", new File(path).length() + "");
                    // compressPhoto gets true, so it also deletes this watermarked copy once a
                    // different compressed file exists.
                    if (isCamera) {
                        //删除相机拍摄的原图
                        FileManager.getInstance().delFile(imgUrl);
                    }
                    compressPhoto(true, path, onResult);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load also yields an empty string, and in that case the camera
                    // original is not deleted.
                    Observable.just("").subscribe(onResult);
                }
            });
        }
    }

}
