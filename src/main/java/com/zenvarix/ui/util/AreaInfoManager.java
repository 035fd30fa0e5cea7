/*
 * Persists the region list from a JSON response to area.txt in the address-library folder and
 * records in shared preferences the version that was written and the date of writing.
 * saveAreaInfo2File parses the JSON with Gson, compares its version with the stored one, and
 * writes the file only when they differ or either is empty. getAreaInfo reads the file back
 * through FileManager, and todayUpdateHad checks whether the stored date equals today's
 * "yyyy-MM-dd" text. The single instance is created eagerly; the preference calls shown use the
 * application context, not the context stored by initAreaInfoManager.
 */
package com.zenvarix.ui.util;

import android.content.Context;
import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.TimeUtil;
import com.google.gson.Gson;
import com.zenvarix.ui.model.entity.AreaInfoModel;

public class AreaInfoManager {
    public static final String TAG = AreaInfoManager.class.getSimpleName();

    private static final String AREA_FILE_NAME = "area.txt";
    public static final String SP_NAME = "AREA_INFO";
    public static final String SP_VERSION_CODE = "VERSION_CODE";
    public static final String SP_TIME_TODAY = "TIME_TODAY";

    private static AreaInfoManager INSTANCE = new AreaInfoManager();
    private Context mContext;

    private AreaInfoManager() {
    }

    public static AreaInfoManager getInstance() {
        return INSTANCE;
    }

    public void initAreaInfoManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * 保存地址信息
     */
    public void saveAreaInfo2File(String resultJson) {
        if (TextUtils.isEmpty(resultJson)) return;

        // Malformed JSON makes Gson throw, and nothing here catches it, so the exception reaches
        // the caller.
        AreaInfoModel areaInfoModel = new Gson().fromJson(resultJson, AreaInfoModel.class);

        String newVersionCode = String.valueOf(areaInfoModel.getVersion());
        String area = areaInfoModel.getRegionString();

        String savedVersionCode = SharedPreferencesUtil.get(BaseApplication.getAppContext(), SP_NAME, SP_VERSION_CODE);
        // True on first run (nothing saved), when the new version text is empty, or on any
        // mismatch: saved "3" with new "4" writes, while saved "3" with new "3" skips the write.
        boolean nolatestVersion = TextUtils.isEmpty(savedVersionCode) || TextUtils.isEmpty(newVersionCode) || !savedVersionCode.equals(newVersionCode);

        if (nolatestVersion) {
            // An empty region string changes nothing, so the stored version stays old and a later
            // call with the same version will still write.
            if (!TextUtils.isEmpty(area)) {
                FileManager.getInstance().writeFile(FileManager.APP_ADDRESS_LIB_NAME, AREA_FILE_NAME, area);
                // The date stamp feeds todayUpdateHad; the version stamp is what the next call
                // compares against.
                SharedPreferencesUtil.set(BaseApplication.getAppContext(), SP_NAME, SP_TIME_TODAY, getToday());
                SharedPreferencesUtil.set(BaseApplication.getAppContext(), SP_NAME, SP_VERSION_CODE, newVersionCode);
            }
        }
    }

    /**
     * 获取地址库
     */
    public String getAreaInfo() {
        // The folder constant ends in a separator, so this becomes
        // "ZenvarixSFA/AddressLib/area.txt", which readStrFile resolves against the storage root;
        // a missing file yields an empty string.
        return FileManager.getInstance().readStrFile(FileManager.APP_ADDRESS_LIB_NAME + AREA_FILE_NAME);
    }

    /**
     * 获取保存的地址库版本号
     */
    public String getLastVersion() {
        return SharedPreferencesUtil.get(BaseApplication.getAppContext(), SP_NAME, SP_VERSION_CODE);
    }

    private String getToday() {
        return TimeUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
    }


    public boolean todayUpdateHad() {
        String date = SharedPreferencesUtil.get(BaseApplication.getAppContext(), SP_NAME, SP_TIME_TODAY);
        // Both values use the same "yyyy-MM-dd" pattern, so this is true only when a date is
        // stored and it is today's.
        return (!TextUtils.isEmpty(date) && TextUtils.equals(date, getToday()));
    }
}
