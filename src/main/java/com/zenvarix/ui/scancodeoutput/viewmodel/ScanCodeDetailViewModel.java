/*
 * Holds the state of a scanned-code detail screen and sends it to the server through
 * ScanCodeOutputModel. The caller sets a delivery code and a location. The scanned code arrives
 * through the Action1 returned by setScancode, and the product lists come from
 * SingletonScanProductInfo. requestVerifyBarcode checks the current code against the delivery
 * code, addUploadQueue turns picture paths into a comma-terminated URL string, and requestCommit
 * posts the collected fields. A failed response hides the fragment's progress before an
 * HttpErrorException is thrown, and stream errors are pushed to the inherited error subject.
 */
package com.zenvarix.ui.scancodeoutput.viewmodel;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseActivity;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.http.ResponseAson;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.image.UploadImageUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.ScanCodeDetailFragment;
import com.zenvarix.ui.scancodeoutput.model.ScanCodeOutputModel;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class ScanCodeDetailViewModel extends BaseViewModel {

    /**
     * Replays the last value pushed by setCode to each new subscriber, as a BehaviorSubject does.
     */
    private final BehaviorSubject<String> mScancodeValue = BehaviorSubject.create();


    //扫码信息提交的参数
    private Map<String, Object> mParam;
    //上传后图片地址的拼接
    private StringBuilder mStringBuilder;

    private String mScancode;
    private Integer mScancodeNum;
    private String mDeliveryCode;
    private String mLoncationAddr;
    private final String mflag = "0";

    private ScanCodeDetailFragment mFragment;

    /**
     * The fragment is kept only so that failed responses can hide its progress indicator.
     */
    public ScanCodeDetailViewModel(Object tag, ScanCodeDetailFragment fragment) {
        super(tag);
        mParam = new HashMap<>();
        mStringBuilder = new StringBuilder();
        mFragment = fragment;
    }

    /**
     * Returns a consumer that stores the emitted code with surrounding whitespace trimmed, so the
     * emitted value must not be null.
     */
    public Action1<String> setScancode() {
        return s -> {
            mScancode = s.trim();
        };
    }

    public String getScancode() {
        return mScancode;
    }

    public BehaviorSubject<String> getScancodeValue() {
        return mScancodeValue;
    }

    public void setCode(String code) {
        mScancodeValue.onNext(code);
    }

    /**
     * Validates mScancode against mDeliveryCode as they stand at call time; on success the
     * response data reaches action1 synchronously through a one-item Observable.
     */
    public void requestVerifyBarcode(Action1<Ason> action1) {
        Observable<ResponseAson> action = ScanCodeOutputModel.requestVallidateScanCode(mScancode, mDeliveryCode);
        submitRequest(action, response -> {
            if (!response.isOk()) {
                mFragment.setProgressVisible(false);
                throw new HttpErrorException(response);
            }
            Observable.just(response.getData())
                    .subscribe(action1);
        }, e -> error.onNext(getError(e)));
    }

    public void addUploadQueue(List<String> urls) {
        // Cleared first, so the string only reflects the latest list; every entry ends with a
        // comma, so two pictures give "a,b,".
        mStringBuilder.setLength(0);
        if (urls != null && urls.size() > 0) {
            // Milliseconds added to the current time for each local picture name. It grows by 1000
            // only after a local upload is queued, so the first two local pictures get names about
            // one and two seconds ahead and their yyyyMMddHHmmss stamps differ.
            int offset = 1000;
            //遍历上传的picUrl
            for (String s : urls) {
                //如果不为空
                if (!TextUtils.isEmpty(s)) {
                    //如果已经是网络地址了，直接拼接
                    if (s.contains("https://")) {
                        // Already a remote address, so it is kept as it is and no offset is spent
                        // on it.
                        mStringBuilder.append(s + ",");
                        continue;
                    }
                    //本地图片按时间偏移生成上传名称后上传
                    String imageName = getActivity().getString(R.string.add_scan_code_output_upload_name, mDeliveryCode, TimeUtil.format(System.currentTimeMillis() + offset, "yyyyMMdd"), TimeUtil.format(System.currentTimeMillis() + offset, "yyyyMMddHHmmss"));
                    // Stops at the first picture that cannot be queued, leaving earlier entries in
                    // the builder and the later pictures unprocessed.
                    if (!UploadImageUtil.requestImage(s, imageName, BaseApplication.getAppContext().getString(R.string.oss_bucket), OfflineQueueManager.TYPE_IAMGE)) {
                        ToastUtils.showLong(getActivity(), getString(R.string.text_add_offline_queue_failure_image));
                        getActivity().setProgressVisible(false);
                        return;
                    }
                    // The stored URL is the configured head URL, then the bucket, a slash and the
                    // generated name.
                    mStringBuilder.append(BaseApplication.getAppContext().getString(R.string.qinstor_head_url) + BaseApplication.getAppContext().getString(R.string.oss_bucket) + "/" + imageName + ",");
                    offset += 1000;
                }
            }
        }
    }

    /**
     * Fills the reused map from the delivery code, the three SingletonScanProductInfo lists, the
     * constant flag and the address, overwriting the previous call's values; on a failed response
     * action2 receives an empty string before the exception is thrown, and on success action1 gets
     * the response data.
     */
    public void requestCommit(Action1<Ason> action1, Action1<String> action2) {
        mParam.put("deliverlyCode", mDeliveryCode);
        mParam.put("normalList", SingletonScanProductInfo.getInstance().getNormalList());
        mParam.put("excpList", SingletonScanProductInfo.getInstance().getExcePtionList());
        mParam.put("flag", mflag);
        mParam.put("address", mLoncationAddr);
        mParam.put("itemInfo", SingletonScanProductInfo.getInstance().getItemInfoList());
        Observable<ResponseAson> action = ScanCodeOutputModel.requestScancodeInfoCommit(mParam);
        submitRequest(action, response -> {
            if (!response.isOk()) {
                mFragment.setProgressVisible(false);
                Observable.just("").subscribe(action2);
                throw new HttpErrorException(response);
            }

            Observable.just(response.getData())
                    .subscribe(action1);
        }, e -> error.onNext(getError(e)));
    }


    public String getDeliveryCode() {
        return mDeliveryCode;
    }

    public void setDeliveryCode(String mDeliveryCode) {
        this.mDeliveryCode = mDeliveryCode;
    }

    public Integer getScancodeNum() {
        return mScancodeNum;
    }

    public void setScancodeNum(Integer mScancodeNum) {
        this.mScancodeNum = mScancodeNum;
    }


    public String getLoncationAddr() {
        return mLoncationAddr;
    }

    public void setLoncationAddr(String loncationAddr) {
        this.mLoncationAddr = loncationAddr;
    }

}
