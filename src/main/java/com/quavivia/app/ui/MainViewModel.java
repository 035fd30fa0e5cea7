/*
 * Backs a configurable main screen: initJson parses a JSON layout whose childItem array becomes
 * three index-aligned lists of action entities, titles and icon strings. The other methods send
 * one-off server requests through submitRequest for update info, log upload, region data, user
 * type and device-exception reports, and wrap the clock-in prompt state held by ClockInManager.
 * Every server handler follows one rule: a response that is not ok is thrown as HttpErrorException
 * instead of being processed. Until initJson has filled the lists, the item and title getters
 * return empty lists and getImages returns null.
 */
package com.quavivia.app.ui;

import android.text.TextUtils;

import com.afollestad.ason.Ason;
import com.afollestad.ason.AsonArray;
import com.biz.application.BaseApplication;
import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.Lists;
import com.biz.util.LogFileHelper;
import com.biz.util.TimeUtil;
import com.google.gson.Gson;
import com.quavivia.app.model.UploadFileModel;
import com.quavivia.app.model.UserModel;
import com.quavivia.app.model.entity.RegionInfo;
import com.quavivia.app.util.SFAConfigureDataManager;
import com.zenvarix.ui.util.AreaInfoManager;
import com.zenvarix.ui.util.ClockInManager;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class MainViewModel extends BaseViewModel implements BaseConfigureActivityViewModel {

    /**
     * Set only when initJson finishes parsing without an exception; an empty or missing childItem
     * array still counts as effective.
     */
    private boolean isEffectiveJson;
    private List<SFAActionEntity> item;
    private List<String> titles;
    private List<String> images;
    private SFAConfigureDataManager sfaConfigureDataManager;

    /**
     * Any exception is swallowed and leaves isEffectiveJson unchanged, for example a childItem
     * element that fails the Ason cast, so callers learn of bad input only through
     * isEffectiveJson. The lists are built only for a non-empty childItem array, and each call
     * replaces them rather than appending.
     */
    @Override
    public void initJson(BaseConfigureActivity baseConfigureActivity, String json) {
        try {
            Ason ason = new Ason(json);
            sfaConfigureDataManager = new SFAConfigureDataManager(baseConfigureActivity);
            sfaConfigureDataManager.readTransmit();
            sfaConfigureDataManager.setFragmentTitle(ason);
            AsonArray jsonArray = ason.getJsonArray("childItem");
            if (jsonArray != null && jsonArray.size() > 0) {
                item = Lists.newArrayList();
                titles = Lists.newArrayList();
                images = Lists.newArrayList();
                // Index i of item, titles and images describes the same child; a missing title or
                // icon becomes an empty string, so the three lists stay aligned.
                for (int i = 0; i < jsonArray.size(); i++) {
                    Ason childItem = (Ason) jsonArray.get(i);
                    String title = childItem.get("title", "");
                    String icon = childItem.get("icon", "");
                    SFAActionEntity actionEntity = new SFAActionEntity(childItem);
                    titles.add(title);
                    item.add(actionEntity);
                    images.add(icon);
                }
            }
            isEffectiveJson = true;
        } catch (Exception e) {
        }
    }

    public MainViewModel(Object object) {
        super(object);
    }

    public void checkUpdateInfo(Action1<String> action) {
        submitRequest(UserModel.checkUpdateInfo(""), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Data is turned into a string before it reaches action; a response without data calls
            // action with an empty string, so action runs once for every ok response.
            if (ason.getData() != null) {
                Observable.just(ason.getData().toString()).subscribe(action);
            } else {
                action.call("");
            }
        }, error::onError);
    }

    public void uploadLogFile() {
        File file = LogFileHelper.getInstance().init(getActivity()).getFile();
        // A missing or zero-length log file sends no request.
        if (!file.exists()) {
            return;
        }
        if (file.length() == 0) {
            return;
        }
        submitRequest(UploadFileModel.upLoadFile(file), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Whole kilobytes come from integer division. A 102400-byte file gives 100 and is
            // kept, while 103424 bytes gives 101 and the file is deleted.
            if (file.length() / 1024 > 100) {
                LogFileHelper.getInstance().init(getActivity()).deleteFile();
            }
        }, error::onError);
    }

    public void findRegion() {
        // Skips the request when AreaInfoManager reports an update already done today; a stored
        // last version, when present, is parsed into the RegionInfo that is sent, otherwise
        // RegionInfo keeps its default version.
        if (AreaInfoManager.getInstance().todayUpdateHad()) {
            return;
        }
        String version = AreaInfoManager.getInstance().getLastVersion();
        RegionInfo info = new RegionInfo();
        if (!TextUtils.isEmpty(version)) {
            info.setVersion(Integer.parseInt(version));
        }
        String json = new Gson().toJson(info);
        submitRequest(UserModel.findRegion(new Ason(json)), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // Only non-empty data is written: the manager is first initialized with the
            // application context, then the raw data string is saved to its file. Errors here go
            // to error.onNext instead of error::onError.
            if (ason.getData() != null && !TextUtils.isEmpty(ason.getData().toString())) {
                AreaInfoManager.getInstance().initAreaInfoManager(BaseApplication.getAppContext());
                AreaInfoManager.getInstance().saveAreaInfo2File(ason.getData().toString());
            }
        }, e -> error.onNext(getError(e)));
    }

    public void getUserType() {
        submitRequest(UserModel.getUserType(), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            if (ason.getData() != null && !TextUtils.isEmpty(ason.getData().toString())) {
                // Both flags are read from the response data keys as named and stored on the
                // UserModel singleton; they are left unchanged when the data is empty.
                boolean oldWine = ason.getData().get("lao");
                UserModel.getInstance().setOldWineOrg(oldWine);

                boolean showSuangLi = ason.getData().get("shaung");
                UserModel.getInstance().setSGOrg(showSuangLi);
            }
        }, error::onError);
    }

    /**
     * 储存设备异常信息
     */
    public void saveDeviceExceptionInfo(boolean canCapture, boolean canGPS) {
        submitRequest(UserModel.saveDeviceExceptionInfo(canCapture, canGPS), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
        }, e -> error.onNext(getError(e)));
    }

    /**
     * 是否限制显示设备异常弹窗
     */
    public void deviceExceptionLimit(Action1<Boolean> action) {
        submitRequest(UserModel.deviceExceptionLimit(), ason -> {
            if (!ason.isOk()) {
                throw new HttpErrorException(ason);
            }
            // action is not called at all when the response has no data.
            if (ason.getData() != null) {
                Observable.just(ason.getData().getBool("isLimited")).subscribe(action);
            }
        }, e -> error.onNext(getError(e)));
    }

    public boolean todayNeedShowPrompt() {
        return ClockInManager.getInstance().todayNeedShowPrompt();
    }

    /**
     * Stores today's date in ClockInManager, formatted yyyy-MM-dd from the current time;
     * todayNeedShowPrompt queries the same manager.
     */
    public void saveClockDate() {
        ClockInManager.getInstance().saveClockInDate(TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    public boolean isEffectiveJson() {
        return isEffectiveJson;
    }

    /**
     * Returns a new empty list instead of null before initJson has built the list; getImages has
     * no such fallback and returns the field as it is.
     */
    public List<SFAActionEntity> getItem() {
        return item == null ? Lists.newArrayList() : item;
    }

    public List<String> getTitles() {
        return titles == null ? Lists.newArrayList() : titles;
    }

    public List<String> getImages() {
        return images;
    }
}
