/*
 * Holds the parsed screen configuration for the configurable form and performs its network and
 * image work. initJson must run first: it creates the shared SFAConfigureDataManager, reads the
 * fetch action, the keys to send and the base server parameters, and marks the JSON valid. Later
 * calls such as request, getValue and isLoadData dereference that manager. request picks the
 * initial data source, and the request builders merge fixed parameters with values looked up by
 * key before posting. Company, organization and position lookup results are kept in fields, and
 * picked images are compressed and optionally watermarked before being passed on.
 */
package com.quavivia.app.ui.configure;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.UploadViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.LocationCache;
import com.biz.http.Request;
import com.biz.http.ResponseAson;
import com.biz.http.RestMethodEnum;
import com.biz.image.upload.TextErrorException;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.ImageCompressEntity;
import com.biz.sfa.offline.image.ImageCompressHandle;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.sfa.widget.SFASourceEntity;
import com.biz.sfa.widget.image.UploadImageEntity;
import com.biz.util.AsonUtil;
import com.biz.util.LoadImageUtil;
import com.biz.util.PhotoUtil;
import com.biz.util.SysTimeUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.quavivia.app.util.SFAImageUtil;
import com.quavivia.app.util.SFARequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ConfigureViewModel extends BaseSubmitViewModel implements UploadViewModel {
    /**
     * Configuration key for the list of field keys whose current values are added to the initial
     * fetch body.
     */
    public static final String SFA_GET_KEY = "getKey";  //键值
    public static final String SFA_GET_ACTION = "getAction";  //server 地址
    /**
     * The value under this key may be a JSON object or a string holding JSON; initJson accepts
     * both.
     */
    public static final String SFA_GET_SERVER_PARAM = "serverParam";  //请求包装数据

    /**
     * Becomes true only when initJson reaches its end without an exception; a parse failure leaves
     * it false.
     */
    private boolean isEffectiveJson = false;
    private SFAConfigureDataManager sfaConfigureDataManager;
    private List<String> getKey;
    /**
     * URL for the initial server fetch; an empty string when the key is absent.
     */
    private String getAction;
    private Ason getServerParam;
    /* 组织数据的保存地址 */
    private List<Ason> companyItems;
    private List<Ason> organizeItems;
    private List<Ason> positionItems;

    public ConfigureViewModel(Object lifecycleProvider) {
        super(lifecycleProvider);
    }

    @Override
    public SFAConfigureDataManager getSFAConfigureDataManager() {
        return sfaConfigureDataManager;
    }

    @Override
    public void initJson(BaseConfigureFragment baseConfigureFragment, String json) {
        try {
            String serverParam = "";
            // A new manager replaces any earlier one on every call.
            sfaConfigureDataManager = new SFAConfigureDataManager(baseConfigureFragment);
            Ason jsonObject = new Ason(json);
            sfaConfigureDataManager.init(jsonObject);
            if (!baseConfigureFragment.isTab()) {
                sfaConfigureDataManager.setFragmentTitle(jsonObject);
                sfaConfigureDataManager.setActionButtonClick(actionButtonOnClickListener);
            }
            getKey = AsonUtil.getList(jsonObject, SFA_GET_KEY);
            getAction = jsonObject.get(SFA_GET_ACTION, "");
            // The object form is tried first; if it throws or yields null, the value is read as a
            // string and parsed. An empty or unparsable string leaves getServerParam null, so the
            // initial fetch starts from an empty body.
            try {
                getServerParam = jsonObject.getJsonObject(SFA_GET_SERVER_PARAM);
            } catch (Exception e) {
            }
            if (getServerParam == null) {
                try {
                    serverParam = jsonObject.get(SFA_GET_SERVER_PARAM, "");
                } catch (Exception e) {
                    serverParam = "";
                }
                if (!TextUtils.isEmpty(serverParam))
                    try {
                        getServerParam = new Ason(serverParam);
                    } catch (Exception e) {
                        getServerParam = null;
                    }
            }
            isEffectiveJson = true;
        } catch (Exception e1) {
        }
    }

    @Override
    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    /*根据请求方式 初始化 某些请求 , 防止第一次进入就请求*/
    public void request(Action0 action0) {
        // TRANSMIT reads transmitted values and then falls through to the immediate callback.
        // READ_DB and SERVER hand action0 to their reader and return. TRANSMIT_SERVER reads
        // transmitted values and then fetches from the server. NOTHING or any other type reaches
        // the Observable.just call, which emits one ignored item and completes, so action0 runs as
        // its completion callback.
        if (sfaConfigureDataManager.sourceType != SFAConfigureDataManager.SFA_SOURCE_TYPE_NOTHING) {
            if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_TRANSMIT) {  //从transmit 读取
                if (sfaConfigureDataManager != null) {
                    sfaConfigureDataManager.readTransmit();
                }
            } else if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_READ_DB) {
                sfaConfigureDataManager.readDB(this, action0);
                return;  //db逻辑 不会 出现 传空情况
            } else if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_SERVER) {
                readHttpServer(action0);
                return;
            } else if (sfaConfigureDataManager.sourceType == SFAConfigureDataManager.SFA_SOURCE_TYPE_TRANSMIT_SERVER) {
                if (sfaConfigureDataManager != null) {
                    sfaConfigureDataManager.readTransmit();
                }
                readHttpServer(action0);
                return;
            }
        }
        /* 为空也要做回调*/
        Observable.just("").subscribe(value -> {
        } , error -> {
        }, action0);
    }

    /**
     * Posts to getAction with the initial body. A non-OK response is thrown inside the success
     * handler, and the error handler publishes the converted error on error instead of rethrowing
     * it.
     */
    private void readHttpServer(Action0 action0) {
        submitRequest(newRequest(getAction), ason -> {
            if (ason.isOk()) {
                sfaConfigureDataManager.setHttpAson(ason.getData());
            } else {
                throw new HttpErrorException(ason);
            }
        }, throwable -> {  //非主流程, 只报异常不报错
            error.onNext(getError(throwable));
        }, action0);
    }

    /*主要通过 key + servicecall + servicecallparamtext形成对象 Ason , 然后去请求服务string*/
    public void requestListServer(SFASourceEntity sfaSourceEntity, Action1<AsonArray<Ason>> selectResultAction, Action0 action0) {
        // The map accepts two response shapes: a top-level array is returned as is; otherwise the
        // array under list in the data object is used. A non-OK response becomes an
        // HttpErrorException that propagates as an Rx error.
        submitRequestThrowError(newRequest(sfaSourceEntity).map(ason -> {
            if (ason.isOk()) {
                if (ason.getAsonData() instanceof AsonArray) {
                    return ason.getArrayData();
                } else {
                    return ason.getData().getJsonArray("list");
                }
            } else {
                throw new HttpErrorException(ason);
            }
        }), selectResultAction, action0);
    }


    public void requestAmoebaCodeServer(SFASourceEntity sfaSourceEntity, Action1<ResponseAson> selectResultAction, Action0 action0) {
        // A two-step cascade keyed on branchCode in the entity's serverParam. With no branchCode,
        // rows go to companyItems and the first row's orgCode becomes branchCode, so the next call
        // on the same entity takes the other branch. With a branchCode, rows go to organizeItems,
        // and if amoebaCode is still empty the first row's orgCode and orgHierarchyCode are
        // written in. An empty list returns the response untouched. Example: a first reply whose
        // first row has orgCode A1 leaves branchCode A1 for the next call.
        submitRequestThrowError(souceAction1Request(sfaSourceEntity).map(ason -> {
            if (ason.isOk()) {
                if (TextUtils.isEmpty(sfaSourceEntity.serverParam.getString("branchCode", ""))) {
                    companyItems = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    if (companyItems.isEmpty()) {
                        return ason;
                    }
                    /* 如果条件满足, 会默认 把第一条数据进行解析 暂时处理 orgCode */
                    String selectCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                    sfaSourceEntity.serverParam.put("branchCode", selectCode);
                } else {
                    organizeItems = Ason.deserializeList(ason.getArrayData(), Ason.class);
                    if (organizeItems.isEmpty()) {
                        return ason;
                    }
                    /* 获取不到会 有新增逻辑 */
                    if (TextUtils.isEmpty(sfaSourceEntity.serverParam.get("amoebaCode", ""))) {
                        String selectCode = ason.getArrayData().getJsonObject(0).getString("orgCode");
                        String orgHierarchyCode = ason.getArrayData().getJsonObject(0).getString("orgHierarchyCode");
                        sfaSourceEntity.serverParam.put("amoebaCode", selectCode);
                        sfaSourceEntity.serverParam.put("orgHierarchyCode", orgHierarchyCode);
                    }
                }
            } else {
                throw new HttpErrorException(ason);
            }
            return ason;
        }), selectResultAction, action0);
    }

    /*岗位选择*/
    public void requestPositionCodeServer(SFASourceEntity sfaSourceEntity, Action1<ResponseAson> selectResultAction, Action0 action0) {
        // Stores the returned array as positionItems and passes the whole response on; a non-OK
        // response is thrown as HttpErrorException.
        submitRequestThrowError(souceActoin2Request(sfaSourceEntity).map(ason -> {
            if (ason.isOk()) {
                positionItems = Ason.deserializeList(ason.getArrayData(), Ason.class);
            } else {
                throw new HttpErrorException(ason);
            }
            return ason;
        }), selectResultAction, action0);
    }

    /**
     * Builds the initial-fetch POST from addRequestData, the current user id and a createTimestamp
     * taken from SysTimeUtil.
     */
    private Observable<ResponseAson> newRequest(String url) {
        Request request = SFARequest.builder();
        request.url(url);
        addRequestData(request);
        return request.userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("createTimestamp", SysTimeUtil.getSysTime(getActivity()))
                .requestAson();
    }

    /**
     * The three entity-based builders differ only in their URL field (sourceAction, sourceAction1,
     * sourceAction2); a null entity gives an empty URL and an empty parameter body.
     */
    private Observable<ResponseAson> newRequest(SFASourceEntity sfaSourceEntity) {
        Request request = SFARequest.builder();
        request.url(sfaSourceEntity == null ? "" : sfaSourceEntity.sourceAction);
        addRequestData(request, sfaSourceEntity);
        return request.userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("createTimestamp", SysTimeUtil.getSysTime(getActivity()))
                .requestAson();
    }

    private Observable<ResponseAson> souceAction1Request(SFASourceEntity sfaSourceEntity) {
        Request request = SFARequest.builder();
        request.url(sfaSourceEntity == null ? "" : sfaSourceEntity.sourceAction1);
        addRequestData(request, sfaSourceEntity);
        return request.userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("createTimestamp", SysTimeUtil.getSysTime(getActivity()))
                .requestAson();
    }

    private Observable<ResponseAson> souceActoin2Request(SFASourceEntity sfaSourceEntity) {
        Request request = SFARequest.builder();
        request.url(sfaSourceEntity == null ? "" : sfaSourceEntity.sourceAction2);
        addRequestData(request, sfaSourceEntity);
        return request.userId(UserModel.getInstance().getUserId())
                .restMethod(RestMethodEnum.POST_SFA)
                .addBody("createTimestamp", SysTimeUtil.getSysTime(getActivity()))
                .requestAson();
    }

    /* 添加 getKey serverparam + getKey */
    private void addRequestData(Request request) {
        // serverParam is copied by re-parsing its string, so the puts below leave the stored
        // configuration unchanged. Each getKey entry is then added or overwritten with getValue,
        // which needs the manager from initJson. Example: serverParam {a:1} with getKey [b] posts
        // {a:1, b: value of b}.
        Ason ason = new Ason();
        if (getServerParam != null)
            ason = new Ason(getServerParam.toString());
        if (getKey != null && getKey.size() > 0) {
            for (String aGetKey : getKey) {
                ason.put(aGetKey, getValue(aGetKey));
            }
        }
        request.addBody(ason);
    }

    /* 添加 getKey serverparam + getKey */
    private void addRequestData(Request request, SFASourceEntity sfaSourceEntity) {
        // Same merge for lookups, using the entity's serverParam and postAddKey. Because of the
        // copy, later writes to serverParam, as in requestAmoebaCodeServer, do not change a body
        // that is already built.
        Ason ason = new Ason();
        if (sfaSourceEntity != null && sfaSourceEntity.serverParam != null)
            ason = new Ason(sfaSourceEntity.serverParam.toString());
        if (sfaSourceEntity != null && sfaSourceEntity.postAddKey != null && sfaSourceEntity.postAddKey.size() > 0) {
            for (String addKey : sfaSourceEntity.postAddKey) {
                ason.put(addKey, getValue(addKey));
            }
        }
        request.addBody(ason);
    }

    @Override
    public Object getValue(String key) {
        // All three lookups go to the manager, so calling them before initJson creates it throws a
        // NullPointerException.
        return sfaConfigureDataManager.getValue(key);
    }

    @Override
    public Ason getAson(String key) {
        return sfaConfigureDataManager.getAson(key);
    }

    @Override
    public AsonArray getAsonArray(String key) {
        return sfaConfigureDataManager.getAsonArray(key);
    }

    public boolean isLoadData() {
        // True for every source type except NOTHING; the fragment uses it to decide whether to
        // fill the view after request.
        return sfaConfigureDataManager.sourceType != SFAConfigureDataManager.SFA_SOURCE_TYPE_NOTHING;
    }

    /***********************************  相片相关步骤 ***********************************/
    private Uri imageUri;

    @Override
    public void setUri(Uri imageUri) {
        // Kept for the 2082 result branch, which takes the image location from here rather than
        // from the result Intent.
        this.imageUri = imageUri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Action1<String> resultAction) {
        // Cancelled or failed results are ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            // Branch 2083 uses the first path in the select_result list, and a missing or empty
            // list shows a retry toast. Branch 2082 uses the imageUri saved through setUri. Either
            // way progress is shown before compression starts; the null entity gives compress size
            // 0 and a watermark step that returns the image unchanged.
            if (requestCode == 2083) {
                List<String> imagePathList = data.getStringArrayListExtra("select_result");
                if (imagePathList == null || imagePathList.size() < 1 || TextUtils.isEmpty(imagePathList.get(0))) {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_toast_retry_choose_image));
                } else {
                    File file = new File(imagePathList.get(0));
                    getActivity().setProgressVisible(true);
                    uploadImage(null, file.getAbsolutePath(), resultAction);
                }
            } else if (requestCode == 2082) {
                if (imageUri == null || TextUtils.isEmpty(imageUri.getPath())) {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_toast_retry_choose_image));
                } else {
                    getActivity().setProgressVisible(true);
                    uploadImage(null, PhotoUtil.getPath(getActivity(), imageUri), resultAction);
                }
            }
        }
    }

    @Override
    public void onActivitySFAResult(int requestCode, int resultCode, Intent data, Object object, Action1<String> resultAction) {
        // Same flow as onActivityResult, except that an UploadImageEntity passed as object
        // supplies the compress size and watermark settings; any other object counts as null. Here
        // branch 2082 checks imageUri only for null, not for an empty path.
        if (resultCode == Activity.RESULT_OK) {
            UploadImageEntity uploadImageEntity = null;
            if (object instanceof UploadImageEntity) {
                uploadImageEntity = (UploadImageEntity) object;
            }
            if (requestCode == 2083) {
                List<String> imagePathList = data.getStringArrayListExtra("select_result");
                if (imagePathList == null || imagePathList.size() < 1 || TextUtils.isEmpty(imagePathList.get(0))) {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_toast_retry_choose_image));
                } else {
                    File file = new File(imagePathList.get(0));
                    getActivity().setProgressVisible(true);
                    uploadImage(uploadImageEntity, file.getAbsolutePath(), resultAction);
                }
            } else if (requestCode == 2082) {
                if (imageUri != null) {
                    getActivity().setProgressVisible(true);
                    uploadImage(uploadImageEntity, PhotoUtil.getPath(getActivity(), imageUri), resultAction);
                } else {
                    ToastUtils.showShort(getActivity(), getString(R.string.text_toast_retry_choose_image));
                }
            }
        }
    }

    @Override
    public boolean addQueueImage(String compressedImagePath, String fileName, String bucket) {
        // A null or empty bucket falls back to LoadImageUtil.getOssBucketInfo().
        String imageBucket = TextUtils.isEmpty(bucket) ? LoadImageUtil.getOssBucketInfo() : bucket;
        return UploadImageUtil.requestImage(compressedImagePath, fileName, imageBucket, OfflineQueueManager.TYPE_IAMGE);
    }

    /* 新增 需上传图片接口 */
    protected void uploadImage(UploadImageEntity uploadImageEntity, String path, Action1<String> resultAction) {
        // The compression observable runs the watermark step, and its result goes to resultAction
        // through submitRequestThrowError.
        submitRequestThrowError(UploadImageUtil.compressImage(uploadImageEntity == null ? 0 : uploadImageEntity.getCompressSize(), path, watermark(uploadImageEntity)), resultAction);
    }

    /**
     * Returns a pipeline step that does nothing unless the entity enables watermarking. When it is
     * enabled, the step builds one text line for each enabled option: user name, formatted system
     * time, latitude,longitude, address or a no-GPS text, and distance. It then draws that text on
     * value.src, writes the result to a temp file and points value.src at it.
     */
    protected Func1<ImageCompressEntity, ImageCompressEntity> watermark(UploadImageEntity uploadImageEntity) {
        return value -> {
            /* 需要获取公共 水印参数 */
            if (uploadImageEntity != null && uploadImageEntity.watermark != null && uploadImageEntity.watermark.isWatermark()) {
                StringBuilder validationStr = new StringBuilder();
                if (uploadImageEntity.watermark.isUserName()) {
                    validationStr.append(UserModel.getInstance().getUsername());
                    validationStr.append("\n");
                }
                if (uploadImageEntity.watermark.isTime()) {
                    validationStr.append(TimeUtil.format(SysTimeUtil.getSysTime(getActivity()), "yyyy-MM-dd HH:mm:ss"));
                    validationStr.append("\n");
                }
                if (uploadImageEntity.watermark.isPoint()) {
                    validationStr.append(LocationCache.getInstance().lat() + "," + LocationCache.getInstance().lon());
                    validationStr.append("\n");
                }
                if (uploadImageEntity.watermark.isLocationPlace()) {
                    if (TextUtils.isEmpty(LocationCache.getInstance().getLocationInfo().address)) {
                        validationStr.append(getString(R.string.text_no_gps));
                    } else {
                        validationStr.append("" + LocationCache.getInstance().getLocationInfo().address);
                    }
                    validationStr.append("\n");
                }
                /* 新增距离 */
                if (uploadImageEntity.watermark.isDistance()) {
                    /* distance */
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    String distance;
                    try {
                        // The transmitted distance is divided by 1000 and shown with two decimals
                        // plus km. A missing or non-numeric value aborts the step with
                        // TextErrorException. Example: 1234 gives 1.23.
                        distance = decimalFormat.format(Double.parseDouble(sfaConfigureDataManager.getTransmitValue("distance")) / 1000);
                    } catch (Exception e1) {
                        throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
                    }
                    // The #.00 pattern drops the leading zero below one, so 500 formats as .50 and
                    // is rewritten here as 0.50.
                    if (!TextUtils.isEmpty(distance) && distance.contains(".") && distance.indexOf(".") == 0) {
                        distance = "0" + distance;  //若是 ".", 转成 0.
                    }
                    validationStr.append(getString(R.string.text_variance_distance) + distance + "km");
                    validationStr.append("\n");
                }
                Bitmap resultBitmap = null;
                try {
                    resultBitmap = SFAImageUtil.markImage(uploadImageEntity.getWatermarkColor(), value.src, validationStr.toString(), getActivity());
                } catch (Exception e1) {
                    throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
                }
                // If marking returns no bitmap, the unmarked source file is loaded so compression
                // can still go ahead.
                if (resultBitmap == null) {
                    resultBitmap = SFAImageUtil.getBitmapFromFile(value.src);
                }  /* 进行压缩 */
                String path = ImageCompressHandle.getTempPathImage();
                try {
                    // The entity's compression rate is used when it is positive, otherwise 20; a
                    // failed write to the temp path raises TextErrorException.
                    SFAImageUtil.bitmap2Bytes(resultBitmap, uploadImageEntity != null && uploadImageEntity.getCompressRate() > 0 ? uploadImageEntity.getCompressRate() : 20, path);
                } catch (FileNotFoundException e1) {
                    throw new TextErrorException(BaseApplication.getAppContext().getString(R.string.text_upload_image_handle_error));
                }
                // Later pipeline stages now read the marked, compressed temp file instead of the
                // original.
                value.src = path;
            }
            return value;
        };
    }
}
