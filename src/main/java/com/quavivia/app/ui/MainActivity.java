/*
 * Main screen that builds a bottom navigation bar and a view pager from the "mainPage"
 * configuration, with one tab per menu entry that maps to a fragment, and tints the selected tab's
 * icon. onCreate starts one-time work through MainViewModel: the update check, which leads to the
 * clock-in prompt, the log upload, the region and user type lookups, and the rooted or emulator
 * device check. Every onResume checks location providers, compares device time with server time,
 * broadcasts the offline timer start and opens the offline queue connection. A back press needs a
 * second press within 3.5 seconds. While offline work is pending, that second press sends the app
 * to the home screen instead of finishing it.
 */
package com.quavivia.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.afollestad.ason.Ason;
import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.offline.OfflineQueueManager;
import com.biz.sfa.offline.db.QueueDaoHelper;
import com.biz.sfa.widget.SFAActionEntity;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.BottomNavigationViewEx;
import com.biz.widget.CustomDraweeView;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.quavivia.app.R;
import com.quavivia.app.util.SFAIntentBuilder;
import com.snail.antifake.jni.EmulatorDetectUtil;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.util.NotificationUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 主界面
 *
 */
public class MainActivity extends BaseConfigureActivity {
    BottomNavigationViewEx mBottomNavigationView;
    ViewPager mViewPager;
    private MainViewModel viewModel;
    private LocationHelper locationHelper;
    /**
     * Double-press flag shared by both back paths. It is false for 3500 ms after a first press,
     * then set back to true by a delayed post on the navigation view.
     */
    protected Boolean isFirst = true;

    @Override
    public void onBackPressed() {
        // Pending offline entries change what the second press does: this activity is not
        // finished. Instead, a notification with the pending count is posted and the home screen
        // is started as a new task.
        if (QueueDaoHelper.getInstance().queryUntreateList().size() > 0) {
            if (isFirst) {
                showToast(R.string.toast_not_really_back);
                isFirst = false;
                mBottomNavigationView.postDelayed(() -> isFirst = true, 3500);

            } else {
                NotificationUtil mNotificationUtil = new NotificationUtil(MainActivity.this);
                // 离线队列仍在后台处理，发出运行中的通知
                mNotificationUtil.postNotification(getString(R.string.text_notification_title),
                        getString(R.string.text_notification_text, QueueDaoHelper.getInstance().queryUntreateList().size()));
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
            }
        } else {
            // Fragment back helpers are asked from the most recently added to the first. The first
            // one that returns true consumes the press, and the exit toast is skipped. This loop
            // is skipped while offline entries are pending.
            for (int i = fragmentBackHelperList.size() - 1; i > -1; i--) {
                if (fragmentBackHelperList.get(i).onBackPressed()) {
                    return;
                }
            }
            if (isFirst) {
                showToast(R.string.toast_back_again);
                isFirst = false;
                mBottomNavigationView.postDelayed(() -> isFirst = true, 3500);

            } else {
                // Finishes this activity and those below it in the same task, then shows the home
                // screen with a fade transition.
                ActivityCompat.finishAffinity(MainActivity.this);
                // 回到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
            }
        }

    }

    @Override
    protected String getConfigName() {
        return "mainPage";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that views inflated here
        // use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        mBottomNavigationView = getView(R.id.design_navigation_view);
        mBottomNavigationView.enableAnimation(false);
        mBottomNavigationView.enableItemShiftingMode(false);
        mBottomNavigationView.enableShiftingMode(false);

        mViewPager = getView(R.id.viewpager);
        viewModel = new MainViewModel(this);

        initViewModel(viewModel);
        initConfig(null);

        // The pager is built only when the view model reports its configuration JSON as usable.
        // Otherwise the screen has no tabs, but the startup calls below still run.
        if (viewModel.isEffectiveJson()) {
            initPager(viewModel.getTitles(), viewModel.getItem(), viewModel.getImages());
        }

        // The update check decides whether the clock-in prompt appears directly or only after the
        // upgrade dialog has been handled.
        getVersionInfo();
        uploadLogFile();
        findRegion();
        getUserType();
        checkDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, so coming back from the location or date settings screens
        // repeats the checks.
        checkGPS();
        checkDate();
        startOfflineTimer();
        OfflineQueueManager.initConnection();
    }

    @Override
    protected void onPause() {
        // Location updates start again from onResume through checkGPS.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onPause();
    }

    private void initPager(List<String> bottomMenuName, List<SFAActionEntity> menu, List<String> bottomMenuIcon) {
        FragmentAdapter mAdapter;
        BaseFragment mFragment;
        CustomDraweeView iconImage;
        List<Fragment> fragments = Lists.newArrayList();
        List<String> titles = Lists.newArrayList();
        // Entries with no matching fragment are skipped without leaving a gap. Tab slots are
        // indexed by fragments.size(), while titles and icons use i. For example, with three
        // entries where the second yields null, the third entry fills tab slot 1 with
        // bottomMenuName.get(2). bottomMenuName and bottomMenuIcon must be at least as long as
        // menu.
        for (int i = 0, size = menu.size(); i < size; i++) {
            SFAActionEntity actionEntity = menu.get(i);
            if ((mFragment = SFAIntentBuilder.getActionFragment(actionEntity)) != null) {
                // Passes the entry's configuration name, parameters, visit id and visit name to
                // the fragment under fixed string keys.
                Bundle args = new Bundle();
                args.putString("KEY_CONFIG_NAME", actionEntity.actionName);
                args.putString("KEY_CONFIG_PARA", actionEntity.buildPara);
                args.putString("KEY_VISIT_ID", actionEntity.visitId);
                args.putString("KEY_VISIT_NAME", actionEntity.visitName);
                iconImage = (CustomDraweeView) mBottomNavigationView.getBottomNavigationItemViews()[fragments.size()].findViewById(R.id.icon1);
                LoadImageUtil.Builder()
                        .load(bottomMenuIcon.get(i))
                        .build()
                        .imageOptions(R.color.base_color)
                        .displayImage(iconImage);


                mFragment.setArguments(args);
                mBottomNavigationView.getMenu().getItem(fragments.size()).setTitle(bottomMenuName.get(i));
                fragments.add(mFragment);
                titles.add(bottomMenuName.get(i));
            }
        }


        mViewPager.setAdapter(mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, titles));
        mBottomNavigationView.setupWithViewPager(mViewPager);

        // Keeps every tab's fragment in memory. setBottomNavigationViewIconTint also reads this
        // limit back as the tab count.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setBottomNavigationViewIconTint(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Tints tab 0 after 400 ms, because the listener only reacts to later page selections.
        mViewPager.postDelayed(() -> setBottomNavigationViewIconTint(0), 400);
    }

    /**
     * 只设置mBottomNavigationView图标 颜色
     */
    private void setBottomNavigationViewIconTint(int position) {
        // Uses the offscreen page limit as the number of tabs, which matches because initPager
        // sets it to the fragment count. The selected icon gets base_color and the others get
        // color_999999. SRC_ATOP keeps each image's shape and replaces its colors with the tint.
        int size = mViewPager.getOffscreenPageLimit();
        CustomDraweeView iconImage;
        for (int i = 0; i < size; i++) {
            iconImage = (CustomDraweeView) mBottomNavigationView.getBottomNavigationItemViews()[i].findViewById(R.id.icon1);
            if (position == i) {
                iconImage.getTopLevelDrawable().setColorFilter(getColors(R.color.base_color), PorterDuff.Mode.SRC_ATOP);
            } else {
                iconImage.getTopLevelDrawable().setColorFilter(getColors(R.color.color_999999), PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    private void getVersionInfo() {
        // A non-empty response is parsed as JSON for the upgrade dialog. An empty one goes
        // straight to the clock-in prompt.
        viewModel.checkUpdateInfo(s -> {
            if (!TextUtils.isEmpty(s)) {
                showUpgradeDialog(new Ason(s));
            } else {
                showClockInPrompt();
            }
        });
    }

    private void uploadLogFile() {
        viewModel.uploadLogFile();
    }

    /**
     * A dialog appears only when the server "version" is non-empty and differs from the installed
     * versionName, compared as plain strings. When no dialog appears, the clock-in prompt follows.
     */
    private void showUpgradeDialog(Ason json) {
        // versionName stays null if the package lookup fails. Any non-empty server version then
        // counts as different.
        String versionName = null;
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Because the comparison is on plain strings, a server "2.1" against an installed "2.1.0"
        // still counts as different, so the dialog appears.
        if ((!TextUtils.isEmpty(json.getString("version"))) && (!json.getString("version").equals(versionName))) {//新版本与当前版本不相等

            // A forced upgrade cannot be cancelled and never leads to the clock-in prompt.
            if (json.getBool("force")) {//如果强制升级
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setTitle(R.string.text_upgrade_notice);
                ad.setMessage(json.getString("updateMessage", ""));
                ad.setPositiveButton(R.string.btn_upgrade, null);
                AlertDialog mAlertdialog = ad.create();
                mAlertdialog.setCancelable(false);
                mAlertdialog.show();
                // The positive button's listener is replaced after show(), since getButton needs a
                // shown dialog. Tapping upgrade then opens the URL without closing the dialog.
                mAlertdialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> update(json.getString("url", "")));
            } else if (TextUtils.isEmpty(SharedPreferencesUtil.get(BaseApplication.getAppContext(), "app_version_control", "ignore_app_version"))
                    || !json.getString("version").equals(SharedPreferencesUtil.get(BaseApplication.getAppContext(), "app_version_control", "ignore_app_version"))) {//不强制升级并且没有忽略此版本才会弹出对话框
                // An optional upgrade is offered when no version has been ignored or the ignored
                // one differs. For example, with "2.0" ignored, a server "2.1" shows the dialog
                // again.
                AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
                ad.setTitle(R.string.text_upgrade_notice);
                ad.setMessage(json.getString("updateMessage", ""));
                ad.setPositiveButton(R.string.btn_upgrade, (dialog, which) -> {
                    update(json.getString("url", ""));
                });
                // Cancel stores this version as ignored, so the same optional version is not
                // offered again, and continues to the clock-in prompt. Choosing upgrade does not
                // show the prompt.
                ad.setNegativeButton(R.string.btn_cancel, (dialog, which) -> {
                    //不再显示此版本
                    SharedPreferencesUtil.set(BaseApplication.getAppContext(), "app_version_control", "ignore_app_version", json.getString("version"));
                    dialog.dismiss();
                    showClockInPrompt();
                });
                ad.show();//显示提示框
            } else {
                showClockInPrompt();
            }
        } else {
            showClockInPrompt();
        }
    }

    private void update(String apkUrl) {
        // Shows a toast and returns when the server gave no URL.
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showLong(getActivity(), "未获取到更新地址信息～");
            return;
        }
        if (!apkUrl.contains("http")) {
            apkUrl = "https://" + apkUrl;
        }
        // 用浏览器打开更新地址
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(apkUrl));
        startActivity(intent);
    }

    private void checkDate() {
        // Reads the Date header of a connection to time_check_url on an io thread, then compares
        // it with the device clock on the main thread.
        Observable.create(subscriber -> {
            URLConnection uc = null;
            try {
                URL url = new URL(getString(R.string.time_check_url));
                uc = url.openConnection();
                uc.connect();
                subscriber.onNext(uc.getDate());
                subscriber.onCompleted();
            } catch (Exception e) {
                Log.i("eawei", e.getMessage());
            } finally {
                if (uc instanceof HttpURLConnection) {
                    ((HttpURLConnection) uc).disconnect();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((o) -> {
                    // 10 * 60 * 1000 is 600000 ms. A device clock 11 minutes ahead or behind the
                    // server differs by 660000 ms and shows the date dialog; a 9-minute difference
                    // does not.
                    if (Math.abs((long) o - System.currentTimeMillis()) > 10 * 60 * 1000)//设置时间与请求网络时间相差10分钟
                        showSetDateDialog();
                }, e -> {});
    }

    private void startOfflineTimer() {
        // Only broadcasts the action. Whichever receiver handles "com.quavivia.app.START_TIMER" does
        // the work.
        Intent intent = new Intent("com.quavivia.app.START_TIMER");
        getActivity().sendBroadcast(intent);
    }

    private void showSetDateDialog() {
        // The button opens the system date and time settings. The time check runs again on the
        // next onResume.
        DialogUtil.createDialogView(getActivity(), "请检查手机时间设置（建议勾选获取网络时间）", (dialog, which) -> {
            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            dialog.dismiss();
        }, R.string.text_confirm, false);
    }

    private void checkGPS() {
        // Location counts as on when either the GPS provider or the network provider is enabled.
        // Cancel finishes this activity, and confirm opens the location settings; the check
        // repeats on the next onResume.
        if (!isGpsOpen())
            DialogUtil.createDialogView(MainActivity.this, getString(R.string.text_open_gps_), (dialog, which) -> {
                dialog.dismiss();
                finish();
            }, R.string.text_cancel, (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }, R.string.text_confirm);
        else
            getCurrentLocation();
    }

    private boolean isGpsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    private void findRegion() {
        viewModel.findRegion();
    }

    private void getUserType() {
        viewModel.getUserType();
    }

    private void showClockInPrompt() {
        // Shown only when hasClockIn() is true and the view model says today still needs a prompt.
        if (!hasClockIn() || !viewModel.todayNeedShowPrompt())
            return;

        DialogUtil.createDialogView(this,"打卡提醒", "请考勤打卡", (dialog, which) -> dialog.dismiss()
                , R.string.text_cancel
                , (dialog, which) -> {
                    dialog.dismiss();
                    // Confirm opens the clockIn list page with an empty JSON object as parameters,
                    // then records the clock date through the view model. Cancel only dismisses
                    // the dialog.
                    SFAActionEntity action = new SFAActionEntity();
                    action.actionType = "listPage";
                    action.actionName = "clockIn";
                    action.buildPara = new Ason().toString();
                    SFAIntentBuilder.startAction(this, action);
                    viewModel.saveClockDate();
                }, R.string.text_confirm_ok);
    }

    public void getCurrentLocation() {
        // A single LocationHelper is created lazily and reused. start runs from every resume where
        // location is on, and onPause stops it.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                // The first result caches latitude, longitude and address text, then stops
                // updates, so each start stores one location.
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    //<editor-fold desc="=== 设备异常检测 ===">
    private void checkDevice() {
        boolean isEmulator = isEmulator();
        boolean isRoot = isRoot();
        // Nothing is recorded or shown unless the device looks rooted or emulated.
        if (!isEmulator && !isRoot) return;
        viewModel.saveDeviceExceptionInfo(isRoot, isEmulator);
        // The exception is saved first. If the view model then reports the limit as exceeded, a
        // blocking hint is shown that finishes this activity.
        viewModel.deviceExceptionLimit(isExceedLimit -> {
            if (isExceedLimit) {
                showHint("当前使用环境异常");
            }
        });
    }

    private boolean isEmulator() {
        // Either of the two detectors reporting an emulator is enough. The callback carrying the
        // found path ignores it.
        return EmulatorDetectUtil.isEmulator(this) ||
                EasyProtectorLib.checkIsRunningInEmulator(this,
                        new EmulatorCheckCallback() {
                            @Override
                            public void findEmulator(String path) {
                            }
                        });
    }

    private boolean isRoot() {
        return EasyProtectorLib.checkIsRoot();
    }

    private void showHint(String hint) {
        // A centered dialog at 85% of the screen width that an outside tap does not close. Its
        // confirm button dismisses it and finishes this activity.
        new TDialog.Builder(getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_err_loyout)//设置弹窗展示的xml布局
                .setGravity(Gravity.CENTER)//设置弹窗居中
                .setScreenWidthAspect(this, 0.85f)//设置宽度宽高比
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> viewHolder.setText(R.id.tv_msg, hint))
                .addOnClickListener(R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_confirm) {
                        tDialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }
    //</editor-fold>
}
