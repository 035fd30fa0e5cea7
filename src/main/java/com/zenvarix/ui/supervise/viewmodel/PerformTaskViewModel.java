/*
 * Drives the screen that performs an inspection task, using the Inspect passed in the launching
 * Intent. It loads previously saved image URLs into imageEntityList and collects the violation
 * flag, description, size and price through setter actions. On commit it sends these along with
 * the photo URLs. Each new photo goes through handlePhoto, which can stamp a name, time and
 * address watermark, then compresses the file and gives the final path to the listener. At commit,
 * entries already holding an http URL are sent unchanged, while local files are queued for upload
 * and replaced by their expected remote URLs. imageEntityList is public and shared with the view,
 * and it is the source of what gets committed.
 */
package com.zenvarix.ui.supervise.viewmodel;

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
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.stfalcon.frescoimageviewer.watermark.WaterMarkUtil;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;
import com.zenvarix.ui.model.SuperviseModel;
import com.zenvarix.ui.supervise.entity.Inspect;
import com.zenvarix.ui.util.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class PerformTaskViewModel extends BaseViewModel {

    private int violationsInt = 0;//是否违规，1是，0否
    private String inspectDesc;//违规描述
    private String inspectMeasureSize;//堆头/门头尺寸
    private String salePrice;//售价
    public List<ImageEntity> imageEntityList = new ArrayList<>();
    private List<String> urlList;
    public Inspect inspect;//稽查单

    private AsonArray<String> photoList = new AsonArray<>();

    public Uri imageUri;

    public PerformTaskViewModel(Object context) {
        super(context);
        OfflineQueueManager.initConnection();
        // Both requests and the upload names depend on inspect; inspectId must parse as a long, or
        // Long.valueOf throws NumberFormatException.
        inspect = getActivity().getIntent().getParcelableExtra("KEY_DATA");
    }

    public void setViolationsInt(int violationsInt) {
        this.violationsInt = violationsInt;
    }

    /**
     * Returns the setter as an Action1 so it can be subscribed to a stream of strings; each
     * emission overwrites the stored value.
     */
    public Action1<String> setInspectDesc() {
        return s -> inspectDesc = s;
    }

    public Action1<String> setDoorInfo() {
        return s -> inspectMeasureSize = s;
    }

    public Action1<String> setSalePrice() {
        return s -> salePrice = s;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * 执行稽查查询接口
     */
    public void requestCheckSupervise(Action1<Ason> listener) {
        submitRequest(SuperviseModel.checkSupervise(Long.valueOf(inspect.inspectId), inspect.inspectDetailId), response -> {
            if (!response.isOk()) {
                throw new HttpErrorException(response);
            }
            // The assignment inside the condition both stores urlList and guards setImageList;
            // null data, or a null result from deserialization, leaves imageEntityList unchanged.
            if (response.getData() != null && (urlList = Ason.deserializeList(response.getData().getJsonArray("imgUrls"), String.class)) != null) {
                setImageList();
            }
            Observable.just(response.getData()).subscribe(listener);
        }, e -> error.onNext(getError(e)));
    }

    public void requestCommit(final Action0 listener, final Action1<String> errListener) {
        // fillUrlMap rebuilds photoList from imageEntityList. It sets photoList to null when an
        // image cannot be queued, and the check below uses that to skip the request.
        fillUrlMap();
        if (photoList != null) {
            // listener is passed to submitRequest as the completion action; a failed response
            // reaches errListener with an empty string before the throw.
            submitRequest(SuperviseModel.performTask(Long.valueOf(inspect.inspectId), inspect.inspectDetailId, violationsInt, inspectDesc, salePrice, photoList, inspectMeasureSize), response -> {
                if (!response.isOk()) {
                    Observable.just("").subscribe(errListener);
                    throw new HttpErrorException(response);
                }
            }, error::onError, listener);
        } else {
            // Reached only when fillUrlMap could not queue an image; no request is sent.
            getActivity().setProgressVisible(false);
        }
    }

    /**
     * Appends one ImageEntity per URL in urlList, in order; urlList must be non-null here.
     */
    public void setImageList() {
        for (int i = 0; i < urlList.size(); i++) {
            ImageEntity entity = new ImageEntity();
            entity.url = urlList.get(i);
            imageEntityList.add(entity);
        }
    }

    /**
     * Entries with an empty url are skipped, so photoList can be shorter than imageEntityList. For
     * a local file, the value added is the expected remote address: head URL + bucket + "/" +
     * upload name.
     */
    private void fillUrlMap() {
        photoList = new AsonArray<>();
        for (int i = 0; i < imageEntityList.size(); i++) {
            if (!TextUtils.isEmpty(imageEntityList.get(i).url)) {
                if (imageEntityList.get(i).url.contains("http")) {
                    photoList.add(imageEntityList.get(i).url);
                } else {
                    // Reuses the watermark name embedded in the local path when one exists;
                    // otherwise it builds one from the current time and the cached address.
                    String watermarkStr = WaterMarkUtil.getWaterMarkName(imageEntityList.get(i).url);
                    if (TextUtils.isEmpty(watermarkStr)) {
                        watermarkStr = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
                    }
                    // The last argument joins the index with a tag string, for example index 2
                    // gives "2" followed by the tag, which keeps names distinct within one commit.
                    String uploadName = getActivity().getString(R.string.supervise_upload_name,
                            UserModel.getInstance().getPositionCode(),
                            TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"),
                            inspect.formNo, inspect.itemNo, watermarkStr, i + getString(R.string.photo_tag_android));
                    Log.i("eawei", "uploadname: " + uploadName);
                    // Stops at the first image that cannot be queued. Images queued earlier in
                    // this pass are not removed here, and photoList becomes null so requestCommit
                    // sends nothing.
                    if (!UploadImageUtil.requestImage(imageEntityList.get(i).url, uploadName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE)) {
                        ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                        photoList = null;
                        getActivity().setProgressVisible(false);
                        return;
                    }
                    photoList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + uploadName);
                }
            }
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }


    /**
     * A true isLocation takes the watermark path, which itself ends in compressPhoto; otherwise
     * the file is only compressed. An empty path produces no callback at all.
     */
    public void handlePhoto(final boolean isCamera, boolean isLocation, final String path, final Action1<String> listener) {
        if (isLocation) {
            watermarkPhoto(isCamera, path, listener);
        } else {
            compressPhoto(isCamera, path, listener);
        }
    }

    private void compressPhoto(final boolean isCamera, final String path, final Action1<String> listener) {
        if (!TextUtils.isEmpty(path)) {
            final String watermarkStr = WaterMarkUtil.getUrlName(System.currentTimeMillis() + "", LocationCache.getInstance().getLocationInfo().address);
            // ignoreBy(100) leaves files of 100 KB or less uncompressed. The target folder name
            // combines the compress prefix with a time-and-address name.
            Luban.with(getActivity())
                    .load(new File(path))
                    .ignoreBy(100)
                    .setTargetDir(FileManager.getInstance().createFolder(FileManager.getInstance().getAppFilesDirPath(), FileManager.APP_COMPRESS_NAME + watermarkStr + File.separator))
                    .setCompressListener(new OnCompressListener() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Falls back to the source path when the result file is missing. A
                            // camera original is deleted only when the listener gets a different
                            // path, so the path handed back is never the deleted one.
                            String filePath;
                            if (file.exists()) {
                                filePath = file.getPath();
                            } else {
                                filePath = path;
                            }
                            if (isCamera && !TextUtils.equals(path, filePath)) {
                                FileManager.getInstance().delFile(path);
                            }
                            Observable.just(filePath).subscribe(listener);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure reports an empty string rather than the original path;
                            // listeners must treat empty as failure.
                            Observable.just("").subscribe(listener);
                        }
                    }).launch();
        }
    }

    private void watermarkPhoto(final boolean isCamera, final String path, final Action1<String> listener) {
        if (!TextUtils.isEmpty(path)) {
            // When the bitmap fails to load, listener gets "".
            Glide.with(getActivity()).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    List<WatermarkText> watermarkTexts = new ArrayList<>();
                    WatermarkText text1 = new WatermarkText(UserModel.getInstance().getFullName() + "   " + TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"))
                            .setPositionY(0.92)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));
                    // The address line sits just below the name-and-time line (0.95 against 0.92
                    // of the height, both at 0.05 from the left). When no address is cached, it
                    // shows a fixed text instead.
                    WatermarkText text2 = new WatermarkText(TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address) ? "未获取到地址" : LocationCache.getInstance().getLocationInfo().address)
                            .setPositionY(0.95)
                            .setPositionX(0.05)
                            .setTextColor(Color.parseColor("#00FF00"))
                            .setTextAlpha(255)
                            .setTextFont(R.font.bsongsj)
                            .setTextSize(Utils.dip2px(8));

                    watermarkTexts.add(text1);
                    watermarkTexts.add(text2);

                    Bitmap bitmap = WatermarkBuilder
                            .create(getActivity(), resource)
                            .loadWatermarkTexts(watermarkTexts)
                            .getWatermark()
                            .getOutputImage();

                    // The long and the int are joined as text before ".jpg" is appended. For
                    // example, millis 1000 and random 42 give "100042.jpg". The random part is 0
                    // to 99.
                    String waterMarkName = "" + System.currentTimeMillis() + (int) (Math.random() * 100000 % 100) + ".jpg";
                    // The watermarked copy is saved to the watermark folder and the camera
                    // original is deleted. The copy is then compressed with isCamera true, so the
                    // copy is also removed if compression writes a new file.
                    String newPath = FileManager.getInstance().createFile(FileManager.APP_WATERMARK_NAME, waterMarkName);
                    FileManager.saveBitMapFile(bitmap, newPath);

                    if (isCamera) {
                        FileManager.getInstance().delFile(path);
                    }

                    compressPhoto(true, newPath, listener);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Observable.just("").subscribe(listener);
                }
            });
        }
    }

}
