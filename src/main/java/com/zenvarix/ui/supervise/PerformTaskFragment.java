/*
 * Shows one inspection task as a form: a violation spinner, a sale amount field, a door size field
 * for activity type 210801, an advice field, a grid of evidence photos and, for type 211801, an
 * entry to the code scanning screen. onViewCreated builds the views, binds listeners to them, then
 * loads the saved check result into them, so the view model's inspect record must already be set
 * when the view is created. Field edits and spinner choices are pushed into PerformTaskViewModel
 * as they happen, and confirm sends them with requestCommit. A new photo goes from the camera to
 * onActivityResult, through handlePhoto, into imageEntityList, the list the grid adapter shares
 * with the view model.
 */
package com.zenvarix.ui.supervise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.sfa.widget.input.InputView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.MaterialEditText;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.event.SuperviseEvent;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.supervise.viewmodel.PerformTaskViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class PerformTaskFragment extends BaseFragment {
    /**
     * Holds the inspect record and the photo list read throughout this fragment; it is created in
     * onAttach, so it exists before any view code runs.
     */
    private PerformTaskViewModel mViewModel;

    private ImageAdapter mImageAdapter;
    private LinearLayout mLayout;
    private TextView tvConfirm;
    private Spinner mSpinner;
    private EditText edAmount;
    private EditText edDoorMake;
    private MaterialEditText edAdvise;
    private static final String INSPECT_STATUS_COMPLETE = "1"; //任务完成
    private static final int STATUS_COMPLETE = 0;     //任务完成

    /**
     * True when any of three completion markers is set on the inspect record; in this fragment it
     * only picks the screen title.
     */
    private boolean isDone;

    /**
     * Kept so that a later location request or onDestroy can stop the running helper.
     */
    private LocationHelper locationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new PerformTaskViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perform_task_layout, container, false);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Any one marker is enough: inspectStatus "1", status 0, or exeStatus "1". The first test
        // calls equals on inspectStatus directly, so that field is expected to be non-null.
        isDone = mViewModel.inspect.inspectStatus.equals(INSPECT_STATUS_COMPLETE)
                || mViewModel.inspect.status == STATUS_COMPLETE
                || "1".equals(mViewModel.inspect.exeStatus);

        if(isDone) {
            setTitle(R.string.text_check_supervise);
        }else{
            setTitle(R.string.text_perform_task);
        }
        // Order matters: setListener binds to views that initView creates, and requestData writes
        // into those same views.
        initView();
        setListener();
        requestData();
    }

    private void requestData() {
        // A null result leaves the form as built. A violations value of "1" selects spinner entry
        // 1 and anything else selects entry 0, matching how initSpinner maps positions to the
        // violations value.
        mViewModel.requestCheckSupervise((asonResult) -> {
            if (null == asonResult) return;
            if ("1".equals(asonResult.getString("violations"))) {
                mSpinner.setSelection(1);
            } else {
                mSpinner.setSelection(0);
            }
            edAmount.setText((CharSequence) asonResult.get("salePrice"));
            edAdvise.setText(asonResult.getString("inspectDesc"));
            // The door size field exists only for type 210801, so it is filled only then.
            if (mViewModel.inspect.activityTypeNumber.equals("210801")) {
                edDoorMake.setText(asonResult.getString("inspectMeasureSize"));
            }
            // Rebinds the grid to imageEntityList after the check result has loaded.
            notifyImageAdapter();
        });
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.layout);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mSpinner = (Spinner) findViewById(R.id.spinner);
        initSpinner();

        //input amount
        View amountLayout = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                , getString(R.string.text_main_product_sale_amount)
                , getString(R.string.text_main_product_sale_amount)
                , mLayout
                , true
                , false);
        edAmount = (EditText) amountLayout.findViewById(R.id.widget);
        edAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // This check must match the ones in requestData and setListener, because edDoorMake stays
        // null for every other activity type.
        if (mViewModel.inspect.activityTypeNumber.equals("210801")) {
            //input door
            View doorLayout = HorizontalViewHolder.addInputWithVerticalLine(getActivity()
                    , getString(R.string.text_door_size)
                    , getString(R.string.text_input_door_size)
                    , mLayout
                    , true
                    , false);
            edDoorMake = (EditText) doorLayout.findViewById(R.id.widget);
            edDoorMake.setGravity(Gravity.RIGHT);
        }
        //suggest
        InputView inputView = HorizontalViewHolder.addInputViewMore(getActivity(), getString(R.string.text_supervise_advise), mLayout);
        TextView tvName = (TextView) inputView.findViewById(R.id.sfa_title);
        tvName.setText(getString(R.string.text_supervise_advise));
        edAdvise = (MaterialEditText) inputView.findViewById(R.id.sfa_widget);
        //photo
        addImageView();

        //二维码扫码入口
        if (mViewModel.inspect.activityTypeNumber.equals("211801")) {
            addQRcodeView(mLayout);
        }
    }

    /**
     * The spinner position is passed straight through as the violations value, so entry 0 and
     * entry 1 must keep their order; when nothing is selected, 0 is used.
     */
    private void initSpinner() {
        //选择是否违规
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mViewModel.setViolationsInt(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mViewModel.setViolationsInt(0);
            }
        });

    }

    private void addImageView() {
        View include = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = (GridView) include.findViewById(R.id.gridview);
        TextView tvName = (TextView) include.findViewById(R.id.sfa_title);
        tvName.setText("取证照片");
        mImageAdapter = new ImageAdapter(getActivity());
        // The adapter is given the view model's own list, so adds and removes on imageEntityList,
        // followed by a rebind, keep the grid and the view model in step.
        mImageAdapter.setList(mViewModel.imageEntityList);
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, i) -> {
            // A click one position past the last photo asks for a new photo, but once there are 16
            // photos a toast is shown instead of the camera. Any other position opens the viewer
            // at that photo.
            if (i == adapter.getList().size()) {
                if (mViewModel.imageEntityList.size() >= 16) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_tip, "16"), Toast.LENGTH_LONG).show();
                    return;
                }
                goCamera();
            } else {
                showImageDialog(mViewModel.imageEntityList, i);
            }
        });
        // The delete view carries its position as an Integer tag, which delPhoto reads.
        mImageAdapter.setOnDeleteClickListener(v -> delPhoto(v));
        mLayout.addView(include);
    }


    /**
     * Builds the viewer addresses. Entries whose url contains "http" go through load as remote
     * images and all others through loadFile as local files. Entries with an empty url are left
     * out.
     */
    private void showImageDialog(List<ImageEntity> list, int position) {
        List<String> urls = Lists.newArrayList();
        if (list != null && list.size() > 0) {
            for (ImageEntity imageEntity : list) {
                String url = imageEntity.url;
                if (TextUtils.isEmpty(url)) continue;
                if (url.contains("http")) {
                    urls.add(LoadImageUtil.Builder().load(url).getImageLoadUri().toString());
                } else {
                    urls.add(LoadImageUtil.Builder().loadFile(url).getImageLoadUrl());
                }
            }
        }

        // Opens the full screen viewer at the clicked position, with zoom, swipe to dismiss and
        // the watermark turned on.
        new ImageViewer.Builder<>(getActivity(), urls)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * Removes the same index from the view model list and from the adapter; a view without an
     * Integer tag is ignored.
     */
    private void delPhoto(View v) {
        if (v.getTag() instanceof Integer) {
            int position = (int) v.getTag();
            mViewModel.imageEntityList.remove(position);
            mImageAdapter.removeItem(position);
        }
    }

    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.imageEntityList);
    }

    /**
     * Wraps a file path in a new entry, appends it to the shared list and rebinds the grid.
     */
    private void notifyImageAdapter(String filePath) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = filePath;
        mViewModel.imageEntityList.add(imageEntity);
        mImageAdapter.setList(mViewModel.imageEntityList);
    }

    private void setListener() {
        // commit
        bindUi(RxUtil.click(tvConfirm), (o -> {
            String advise = edAdvise.getText().toString().trim();
            if (TextUtils.isEmpty(advise)) {
                ToastUtils.showLong(getActivity(), R.string.text_input_supervise_advise);
                return;
            }
            setProgressVisible(true);
            mViewModel.requestCommit(() -> {
                setProgressVisible(false);
                ToastUtils.showLong(getActivity(), R.string.text_commit_success);
                EventBus.getDefault().post(new SuperviseEvent());
                finish();
            }, e -> {
                setProgressVisible(false);
            });
        }));
        // edit
        bindUi(RxUtil.textChanges(edAmount), mViewModel.setSalePrice());
        bindUi(RxUtil.textChanges(edAdvise), mViewModel.setInspectDesc());
        // Uses the same type check as initView, since edDoorMake exists only for 210801.
        if (mViewModel.inspect.activityTypeNumber.equals("210801")) {
            bindUi(RxUtil.textChanges(edDoorMake), mViewModel.setDoorInfo());
        }
    }

    private void goCamera() {
        // A location fix is obtained and cached before the camera opens. Request code 2082 is the
        // one matched in onActivityResult.
        getCurrentLocation(address -> {
            ISCameraConfig config = new ISCameraConfig.Builder()
                    .needCrop(false)
                    .build();
            ISNav.getInstance().toCameraActivity(this, config, 2082);
        });
    }

    /**
     * Passes the processed path on to notifyImageAdapter, which appends it to the photo list.
     */
    private void setPhoto(String filePath) {
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = filePath;
        notifyImageAdapter(filePath);
    }



    /**
     * 二维码检测点的controller
     *
     * @param mLayout
     */
    private void addQRcodeView(LinearLayout mLayout) {
        // Tapping the icon opens the scan screen; the row is added at the end of the form.
        View include = LayoutInflater.from(getActivity()).inflate(R.layout.item_qr_code_supervise_layout, mLayout, false);
        AppCompatImageView iconView = (AppCompatImageView) include.findViewById(R.id.icon);
        bindUi(RxUtil.click(iconView), c -> {
            goQRCamera();
        });
        mLayout.addView(include);
    }




    //前去扫码界面
    private void goQRCamera() {
        // Hands the inspect record to a parent activity that hosts SuperviseScanCodeFragment,
        // under the key KEY_DATA.
        IntentBuilder.Builder().putExtra("KEY_DATA", mViewModel.inspect)
                .startParentActivity(getActivity(), SuperviseScanCodeFragment.class);
    }

    /**
     * Each call stops the previous helper, then creates a new one and replaces the stored
     * reference; onDestroy stops the current one. The helper stops after its first fix, and the
     * action always receives an empty string, not the address.
     */
    public void getCurrentLocation(Action1<String> action) {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        locationHelper = new LocationHelper(getActivity(), location -> {
            // Each fix is stored in LocationCache with its latitude, longitude and address before
            // the action runs.
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            locationHelper.stop();
            Observable.just("").subscribe(action);
        });
        locationHelper.start();
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and for 2082 a missing intent is ignored. The path
        // in the result extra is processed by handlePhoto while progress is shown, and the path it
        // returns is added to the grid.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 2082:
                if (null == data) return;
                String filePath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true,true,filePath, b -> {
                    setProgressVisible(false);
                    setPhoto(b);
                });
                break;
        }
    }
}
