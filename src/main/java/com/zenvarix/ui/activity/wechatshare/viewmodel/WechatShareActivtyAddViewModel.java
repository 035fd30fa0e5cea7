/*
 * Backs the screen for adding or editing one activity record. The constructor reads "KEY_BOOLEAN"
 * from the intent, defaulting to true. In add mode it builds a new entity filled from the current
 * user; in edit mode it takes the entity from "KEY_DATA" and turns its attachment into
 * lastImageEntityList. The screen edits imageEntityList through its getter. requestSave first
 * rewrites the entity's attachment from that list, keeping http URLs and queueing local files for
 * offline upload, and then posts the entity as JSON. requestCheckDate fetches a check result and
 * passes its data on.
 */
package com.zenvarix.ui.activity.wechatshare.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.google.gson.Gson;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.zenvarix.ui.activity.wechatshare.entity.WechatShareActivtyEntity;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public class WechatShareActivtyAddViewModel extends BaseViewModel {
    /**
     * The class only exposes this limit and never enforces it itself.
     */
    public int maxPhotoNum = 14;
    public Uri imageUri;

    private WechatShareActivtyEntity wechatShareActivtyEntity;
    private boolean isAdd;
    /**
     * The photos currently on the screen; this is the only list fillImageInfo reads when building
     * attachment.
     */
    private List<ImageEntity> imageEntityList = Lists.newArrayList();
    /**
     * Photos already saved before the edit, taken from attachment once in the constructor; saving
     * never reads this list.
     */
    private List<ImageEntity> lastImageEntityList =Lists.newArrayList();
    /**
     * Created lazily and cleared on each fillImageInfo run, so repeated saves do not pile up URLs.
     */
    private List<String> imageList;//实际保存时的图片集合

    public WechatShareActivtyAddViewModel(Object lifeCycleObject) {
        super(lifeCycleObject);
        // A missing extra counts as add mode.
        isAdd = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        if(isAdd){
            wechatShareActivtyEntity = new WechatShareActivtyEntity();
            wechatShareActivtyEntity.createId = UserModel.getInstance().getUserCode();
            wechatShareActivtyEntity.phone = UserModel.getInstance().getmUserAson().getString("mobile");
            wechatShareActivtyEntity.name = UserModel.getInstance().getFullName();
        }else{
            // If the extra is absent the entity stays null, and no images are loaded.
            wechatShareActivtyEntity = getActivity().getIntent().getParcelableExtra("KEY_DATA");
            if(wechatShareActivtyEntity != null && !TextUtils.isEmpty(wechatShareActivtyEntity.attachment)){//编辑时显示图片
                // For example, attachment "a.jpg,b.jpg" yields two ImageEntity objects with those
                // urls. String.split drops trailing empty pieces, but an inner empty piece still
                // becomes an entry with an empty url.
                fillLastImageEntityList(Arrays.asList(wechatShareActivtyEntity.attachment.split(",")));
            }
        }
    }
    private void fillLastImageEntityList(List<String> list){
        int size = list.size();
        for (int i = 0;i < size;i++) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.url = list.get(i);
            lastImageEntityList.add(imageEntity);
        }
    }
    /**
     * The queue connection is initialized before fillImageInfo adds any uploads to it.
     */
    public void saveImage(){
        OfflineQueueManager.initConnection();
        fillImageInfo();
    }
    private void fillImageInfo(){
        if(imageList == null){
            imageList = Lists.newArrayList();
        }
        imageList.clear();

        int imageCount = imageEntityList.size();
        for (int i = 0; i < imageCount; i++) {
            ImageEntity imageEntity = imageEntityList.get(i);
            String photoFilePath;
            photoFilePath = imageEntity.url;

            // Entries with an empty url are skipped, but i still counts them, so upload names use
            // each photo's position in imageEntityList.
            if(!TextUtils.isEmpty(photoFilePath)) {
                    // Any url starting with "http", including https, counts as already uploaded
                    // and is kept as is.
                    if (photoFilePath.startsWith("http")) {//上传过的图片
                        imageList.add(photoFilePath);
                    } else {
                        // The name is formatted from a string resource using the user code,
                        // today's date as yyyyMMdd, the raw system time, the index i and the
                        // Android photo tag. The index keeps the names of photos from one save
                        // apart when the time values match.
                        String uploadName = getString(R.string.wechat_activity_upload_name,
                                UserModel.getInstance().getUserCode(),
                                TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyyMMdd"),
                                SysTimeUtil.getSysTime(getActivity()),
                                i,
                                getString(R.string.photo_tag_android));
                        // Hands the local file to the offline queue for later upload to the
                        // configured bucket.
                        OfflineQueueManager.addQueueImage(photoFilePath, uploadName, BaseApplication.getAppContext().getString(R.string.oss_bucket),
                                10);

                        // The stored URL is head URL + bucket + "/" + uploadName, which is where
                        // the file will be once the queue uploads it. The save does not wait for
                        // that upload.
                        imageList.add(BaseApplication.getAppContext().getString(R.string.qinstor_head_url)
                                + BaseApplication.getAppContext().getString(R.string.oss_bucket)
                                + "/" + uploadName);
                    }
            }
        }
        // If no image gave a path, attachment is cleared.
        if (!imageList.isEmpty()) {
            // Joins the URLs with commas and no trailing separator; for example [x, y, z] becomes
            // "x,y,z".
            StringBuilder photoBuilder = new StringBuilder();
            int phostsSize = imageList.size();
             for (int j = 0; j < phostsSize; j++) {
                if (j == imageList.size() - 1) {
                    photoBuilder.append(imageList.get(j));
                } else {
                    photoBuilder.append(imageList.get(j));
                    photoBuilder.append(",");
                }
            }
                wechatShareActivtyEntity.attachment = photoBuilder.toString().trim();
        } else {
            wechatShareActivtyEntity.attachment = "";
        }
    }
    /**
     * saveImage runs synchronously first, so attachment is already rewritten when Gson serializes
     * the entity. A response that is not ok throws HttpErrorException, which reaches the error
     * subject. action0 is passed to submitRequest together with these handlers.
     */
    public void requestSave(Action0 action0) {
        saveImage();
        Gson gson = new Gson();
        String jsonString = gson.toJson(wechatShareActivtyEntity);
        submitRequest(ActivityRegistrationModel.weChatActivitySave(new Ason(jsonString)),
                ason -> {
                    if (!ason.isOk()){
                        throw new HttpErrorException(ason);
                    }
                },
                throwable -> error.onNext(getError(throwable)),action0);
    }
    /**
     * data receives ason.getData() only after the ok check passes.
     */
    public void requestCheckDate(Action1<Ason> data) {
        submitRequest(ActivityRegistrationModel.weChatActivityCheckDate(),
                ason -> {
                    if (!ason.isOk()){
                        throw new HttpErrorException(ason);
                    }
                    Observable.just(ason.getData()).subscribe(data);
                },
                throwable -> error.onNext(getError(throwable)));
    }

    public List<ImageEntity> getImageEntityList() {
        return imageEntityList;
    }
    public List<ImageEntity> getLastImageEntityList() {
        return lastImageEntityList;
    }

    /**
     * True for a new record and false when editing one passed in the intent.
     */
    public boolean isAdd() {
        return isAdd;
    }
}
