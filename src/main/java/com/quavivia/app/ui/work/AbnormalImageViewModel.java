/*
 * Holds the directory the image browser shows, lists its entries and re-queues the images of a
 * chosen folder. addQueue walks that folder's jpg files and submits each to the offline image
 * upload queue under a new name. It also records an old and new photo path for each file, then
 * sends all pairs in one request to replace the stored photo URLs. The caller's action runs when
 * that request completes.
 */
package com.quavivia.app.ui.work;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.Lists;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.model.ActivityRegistrationModel;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action0;

public class AbnormalImageViewModel extends BaseViewModel {

    /**
     * Browsing starts at the upload cache root; the fragment compares against this same path to
     * know when back should close the screen.
     */
    private String fileDir = UploadImageUtil.getCachePath();
    private List<File> fileList = Lists.newArrayList();
    private AsonArray<Ason> uploadPhotoList;
    private String headUrl;
    private String uploadName;
    private StringBuilder mStringBuilder;

    AbnormalImageViewModel(Object activity) {
        super(activity);
        // Prefix for new photo URLs: the configured head string, then the bucket name, then a
        // slash; each upload name is appended to it.
        headUrl = BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/";

    }

    void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    List<File> getFileList() {
        File file = new File(fileDir);
        if (file.isDirectory()) {
            // File.listFiles guarantees no order, so entries appear in whatever order the file
            // system returns them.
            return Arrays.asList(file.listFiles());
        }
        // A path that is not a directory gives an empty list.
        return Lists.newArrayList();
    }

    String getFileDir() {
        return fileDir;
    }


    void addQueue(List<File> data, Action0 action) {
        uploadPhotoList = new AsonArray<>();
        // Only the first selected file's path is used: its last segment, slash included, follows a
        // fixed prefix to form the upload folder, e.g. /x/y/123 gives failurePhotograph/123.
        String filePath = data.get(0).getAbsolutePath();
        uploadName = "failurePhotograph" + filePath.substring(filePath.lastIndexOf('/'), filePath.length());
        // Cleared because the recursive getFileList appends to this shared field, not to a fresh
        // list.
        this.fileList.clear();
        List<File> fileList = getFileList(filePath);
        for (File file : fileList) {
            // The new name is the file name with its last three characters dropped and .jpg
            // appended, placed under the upload folder.
            String newName = uploadName + "/" + file.getName().substring(0, file.getName().length() - 3) + ".jpg";
            boolean isOk = UploadImageUtil.requestImage(file.getAbsolutePath(), newName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE);
            // The first failed submit stops the loop with a toast, so no replace request is sent
            // and the action never runs.
            if (!isOk) {
                ToastUtils.showLong(getActivity(), "添加失败，请重试");
                return;
            }
            Ason ason = new Ason();
            String[] dir = file.getAbsolutePath().split("/");
            mStringBuilder = new StringBuilder();
            try {
                // The old path joins two fixed path segments with the file name, with a dot
                // inserted three characters from the end, e.g. abcjpg becomes abc.jpg. If the path
                // has too few segments, the exception is ignored and the builder keeps what was
                // already appended.
                mStringBuilder.append(dir[7]).append("/").append(dir[8]).append("/").append(file.getName()).insert(mStringBuilder.length() - 3, '.');
            } catch (Exception e) {
            }
            ason.put("oldPhotoUrl", mStringBuilder.toString());
            ason.put("newPhotoUrl", headUrl + newName);
            uploadPhotoList.add(ason);
        }
        requestReplacePhotoUrl(action);
    }

    private void requestReplacePhotoUrl(Action0 action) {
        // A non-ok response is thrown as an HttpErrorException instead of counting as success;
        // action is passed as the completion callback.
        submitRequest(ActivityRegistrationModel.replacePhotoUrl(uploadPhotoList),
                ason -> {
                    if (!ason.isOk()) {
                        throw new HttpErrorException(ason);
                    }
                }, error::onError, action
        );
    }

    /**
     * Recursively collects files whose names end in jpg from the directory and all its
     * subdirectories into the fileList field. The recursive call's return value is ignored because
     * every level appends to the same list. The field itself is returned, so callers must clear it
     * first.
     */
    private List<File> getFileList(String strPath) {
        File dir = new File(strPath);
        File[] files = dir.listFiles(); // 该文件目录下文件全部放入数组
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                if (file.isDirectory()) { // 判断是文件还是文件夹
                    getFileList(file.getAbsolutePath()); // 递归进入子目录
                } else if (fileName.endsWith("jpg")) { // 判断文件名是否以jpg结尾
                    fileList.add(file);
                }
            }
        }
        return fileList;
    }
}
