/*
 * Gathers the input for enabling or disabling a terminal (name, code, remark, selected categories
 * and photos) and posts it through ClientModel.startOrStopUse. requestStartUse and requestStopUse
 * first run uploadReasonImage, which uploads local photos and builds a comma-joined address string
 * in mImagePathSB, then fill the shared terminalUseOrStop object and send it as JSON.
 * requestTerminalOrgCategory loads all categories and the ones the terminal already has, using
 * terminalCode, so setTerminalCode must come first. handlePhoto prepares each photo by optionally
 * stamping a watermark with Glide and WatermarkBuilder, then compressing with Luban, and hands the
 * final path, or "" on failure, to a callback.
 */
package com.zenvarix.ui.client.viewmodel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.GsonUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.client.model.TerminalUseOrStop;
import com.zenvarix.ui.model.ClientModel;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 终端启用或停用 viewModel
 */

public class MyTerminalUseOrStopViewModel extends BaseViewModel {

    /**
     * 图片列表
     */
    public List<ImageEntity> mSelectPhotoList = new ArrayList<>();
    /**
     * 上传文件
     */
    public ArrayList<String> mTempSelectPhotoUrlList = new ArrayList<>();
    /**
     * 所有分类列表
     */
    public List<OrgCategory> allCategoryTypeVos;
    /**
     * 当前已选择的分类列表
     */
    public List<OrgCategory> selectOrgCategoryList = new ArrayList<>();
    /**
     * 该终端已有分类列表
     */
    public List<OrgCategory> hasAssociatedCategorys;

    public int useOrStopType;

    private String terminalName;
    private String terminalCode;
    private String remark;
    /**
     * 照片集合路径
     */
    private StringBuilder mImagePathSB = new StringBuilder();

    /**
     * Reused and changed in place by each submit, so a field not reassigned keeps its value from
     * the previous call.
     */
    public TerminalUseOrStop terminalUseOrStop = new TerminalUseOrStop();

    public MyTerminalUseOrStopViewModel(Object tag) {
        super(tag);
    }

    /**
     * 设置备注
     * @param remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 设置终端名称
     * @param terminalName
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

    /**
     * 设置终端编码
     * @param terminalCode
     */
    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    /**
     * 请求 启用
     * @param requestCallback
     */
    public void requestStartUse(Action0 requestCallback) {
        // Runs before the body is built because addressImgUrl is read from mImagePathSB, which
        // this call rebuilds.
        uploadReasonImage();
        // The operation code is the only value that differs between the start and stop requests.
        terminalUseOrStop.optCodeDesc = "use";
        terminalUseOrStop.remark = remark;
        terminalUseOrStop.terminalCode = terminalCode;
        terminalUseOrStop.addressImgUrl = mImagePathSB.toString();
        // Only the category codes are sent, in the order they sit in selectOrgCategoryList.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < selectOrgCategoryList.size(); i ++) {
            list.add(selectOrgCategoryList.get(i).categoryCode);
        }
        terminalUseOrStop.categorys = list;
        // The object is serialized with Gson and wrapped in an Ason body, and requestCallback is
        // passed through as submitRequest's fourth argument.
        submitRequest(ClientModel.startOrStopUse(new Ason(GsonUtil.toJson(terminalUseOrStop))), (json) -> {
            if (!json.isOk()) throw new HttpErrorException(json);
        }, (error) -> {
            this.error.onNext(getError(error));
        }, requestCallback);
    }

    /**
     * 请求停用
     * @param requestCallback
     */
    public void requestStopUse(Action0 requestCallback) {
        uploadReasonImage();
        // Same steps as requestStartUse, with "unuse" as the operation code.
        terminalUseOrStop.optCodeDesc = "unuse";
        terminalUseOrStop.remark = remark;
        terminalUseOrStop.terminalCode = terminalCode;
        terminalUseOrStop.addressImgUrl = mImagePathSB.toString();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < selectOrgCategoryList.size(); i++) {
            list.add(selectOrgCategoryList.get(i).categoryCode);
        }
        terminalUseOrStop.categorys = list;
        submitRequest(ClientModel.startOrStopUse(new Ason(GsonUtil.toJson(terminalUseOrStop))), (json) -> {
            if (!json.isOk()) throw new HttpErrorException(json);
        }, (error) -> {
            this.error.onNext(getError(error));
        }, requestCallback);
    }

    /**
     * 终端当前组织下已有分类列表获取
     * @param requestCallback
     */
    public void requestTerminalOrgCategory(Action0 requestCallback) {
        submitRequest(ClientModel.getTerminalOrgCategory(terminalCode), (json) -> {
            if (!json.isOk()) throw new HttpErrorException(json);
            // The response data holds "allList", the full category set, and "receivedList", the
            // ones already linked to this terminal.
            allCategoryTypeVos = Ason.deserializeList(json.getData().getJsonArray("allList"), OrgCategory.class);
            hasAssociatedCategorys = Ason.deserializeList(json.getData().getJsonArray("receivedList"), OrgCategory.class);
        }, (error) -> {
            this.error.onNext(getError(error));
        }, requestCallback);
    }

    private void uploadReasonImage() {
        String positionCode = UserModel.getInstance().getPositionCode();
        // A fresh builder stops paths from an earlier submit from being sent again.
        mImagePathSB = new StringBuilder();
        for (int i = 0; i < mSelectPhotoList.size(); i++) {
            String imageUrl = mSelectPhotoList.get(i).url;
            // A non-empty URL without the configured head URL plus bucket prefix is a local file
            // and gets uploaded; prefixed URLs take the else branch.
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) +
                BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                String waterMarkName = WaterMarkUtil.getWaterMarkName(imageUrl);
                if (TextUtils.isEmpty(waterMarkName)) {
                    // When the path yields no name, one is built from the current millis and the
                    // cached location address.
                    waterMarkName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                }
                // The object key combines terminal name, the date as yyyyMMdd, position code, the
                // name above and the loop index with a tag, and the index keeps keys apart for
                // photos in the same submit.
                String objectKey = getActivity().getString(R.string.terminal_start_or_stop_upload_name,
                    terminalName, TimeUtil.format(System.currentTimeMillis(), "yyyyMMdd"), positionCode, waterMarkName,
                    i + "-" + getString(R.string.photo_tag_android));
                boolean isSuccess = UploadImageUtil.requestImage(imageUrl, objectKey,
                    BaseApplication.getAppContext().getString(R.string.oss_bucket), 10);
                if (isSuccess) {
                    // The last index gets no trailing comma and earlier ones do. Example with
                    // three uploads: "P/k0,P/k1,P/k2", where P is the head URL plus bucket and
                    // slash.
                    if (i == mSelectPhotoList.size() - 1) {
                        mImagePathSB.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) +
                            BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + objectKey);
                    } else {
                        mImagePathSB.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) +
                            BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + objectKey + ",");
                    }
                } else {
                    // A failed upload only shows a toast; nothing is appended and the submit
                    // continues.
                    ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) +
                    BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/")) {
                    // An already-uploaded URL has its prefix stripped and is appended as a bare
                    // key with a comma. Example: remote "P/x" then a new upload k1 gives "x,P/k1".
                    String url = imageUrl.replace(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) +
                        BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/", "");
                    mImagePathSB.append(url + ",");
                }
            }
        }
    }

    /**
     * isCapture marks the source as a file this flow may delete once a processed copy exists.
     */
    public void handlePhoto(boolean isCapture, boolean needWatermark, String path, Action1<String> callback) {
        if (needWatermark) {
            watermarkPhoto(isCapture, path, callback);
        } else {
            compressPhoto(isCapture, path, callback);
        }
    }

    private void compressPhoto(boolean isCapture, String path, Action1<String> callback) {
        // An empty path returns without calling the callback.
        if (!TextUtils.isEmpty(path)) {
            // The target folder name includes a timestamp and address name, so each compression
            // writes into its own folder.
            String photoName = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            // 压缩
            Luban.with(getActivity())
                .load(new File(path))
                .ignoreBy(100)
                .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + photoName + File.separator))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // If the compressed file does not exist, the original path is reported
                        // instead.
                        String url = file.exists() ? file.getPath() : path;
                        if (isCapture) {
                            // The source is deleted only when it is a capture and a different
                            // output file exists, so the reported path never points at a deleted
                            // file.
                            if (!TextUtils.equals(path, url)) {
                                FileManager.getInstance().delFile(path);
                            }
                        }
                        Observable.just(url).subscribe(callback); // 去订阅事件
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An empty string tells the caller that compression failed.
                        Observable.just("").subscribe(callback);
                    }
                }).launch();
        }
    }

    private void watermarkPhoto(final boolean isCapture, final String path, final Action1<String> callback) {
        if (!TextUtils.isEmpty(path)) {
            // Glide decodes the image off the calling flow, and the rest of the work happens in
            // its success or failure callback.
            Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    List<WatermarkText> watermarkText = new ArrayList<>();
                    // Two text lines are stamped near the bottom: full name and system time at
                    // 0.92 of the height, and the cached address, or fixed placeholder text if
                    // empty, at 0.95.
                    WatermarkText watermarkText1 = new WatermarkText(UserModel.getInstance().getFullName() + "   " +
                        TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                        .setPositionY(0.92)
                        .setTextColor(Color.parseColor("#00FF00"))
                        .setTextAlpha(255)
                        .setTextFont(R.font.bsongsj)
                    .setTextSize(Utils.dip2px(8f));
                    WatermarkText watermarkText2 = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" :
                        LocationCache.getInstance().getLocationInfo().address)
                        .setPositionY(0.95)
                        .setTextColor(Color.parseColor("#00FF00"))
                        .setTextAlpha(255)
                        .setTextFont(R.font.bsongsj)
                        .setTextSize(Utils.dip2px(8f));
                    watermarkText.add(watermarkText1);
                    watermarkText.add(watermarkText2);

                    Bitmap waterMark = WatermarkBuilder.create(getActivity(), bitmap).loadWatermarkTexts(watermarkText).getWatermark().getOutputImage();
                    // The int is joined to the long as text. For example, millis 123000 and 42
                    // give "12300042.jpg".
                    String bitmapName = "" + System.currentTimeMillis() + (int) (((Math.random() * 100000) % 100)) + ".jpg";
                    // The watermarked bitmap is saved under the watermark folder before it is
                    // compressed.
                    String waterMarkPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, bitmapName);
                    FileManager.saveBitMapFile(waterMark, waterMarkPath);
                    File waterMarkFile = new File(waterMarkPath);
                    Log.e("size_waterMarkPath", waterMarkFile.length() + "");
                    // The captured source is deleted once the watermarked copy is saved. Passing
                    // true lets compression delete that copy too.
                    if (isCapture) {
                        FileManager.getInstance().delFile(path);
                    }
                    // The caller receives the path of the compressed watermarked image, not the
                    // intermediate file.
                    compressPhoto(true, waterMarkPath, callback);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load reports an empty string, the same failure signal compression
                    // uses.
                    Observable.just("").subscribe(callback);
                }
            });
        }
    }
}
