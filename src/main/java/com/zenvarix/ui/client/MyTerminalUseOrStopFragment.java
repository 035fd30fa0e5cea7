/*
 * Form for starting or stopping use of a terminal: the user enters a reason, adds up to three
 * photos, picks categories in a dialog, then submits. onAttach reads the terminal and the mode
 * from the host activity's intent, and initData turns the mode flag into useOrStopType, sets the
 * titles and loads categories. Photos come back through onActivityResult, pass through handlePhoto
 * and are added to mSelectPhotoList, which the image grid shows. The submit button checks the
 * reason and photos, then opens the category dialog; its confirm button calls commit, which sends
 * the matching request and finishes the activity with RESULT_OK.
 */
package com.zenvarix.ui.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.BaseFragment;
import com.biz.sfa.widget.image.ImageEntity;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.timmy.tdialog.TDialog;
import com.zenvarix.ui.client.adapter.OrgCategoryAdapter;
import com.zenvarix.ui.client.viewmodel.MyTerminalUseOrStopViewModel;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.model.entity.OrgCategory;
import com.zenvarix.ui.model.entity.TerminalInfo;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.List;

public class MyTerminalUseOrStopFragment extends BaseFragment {

    /**
     * These two values are what useOrStopType holds; the switches in the submit handler and in
     * commit branch on them.
     */
    private static final int TYPE_START = 0;
    private static final int TYPE_STOP = 1;

    private MyTerminalUseOrStopViewModel mViewModel;
    private TerminalInfo mTerminalInfo;

    private TextView mReasonTitleTv;
    private EditText mReasonEt;
    private AppCompatButton mSumitBtn;
    private LinearLayout mLayout;

    private ImageAdapter mImageAdapter;
    /**
     * Read from the "KEY_BOOLEAN" extra; a missing extra counts as start.
     */
    private boolean isStart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new MyTerminalUseOrStopViewModel(this);
        initViewModel(mViewModel);
        // The following lines read fields of this object, so the host activity must put a
        // TerminalInfo under "KEY_VALUE".
        mTerminalInfo = getActivity().getIntent().getParcelableExtra("KEY_VALUE");
        isStart = getActivity().getIntent().getBooleanExtra("KEY_BOOLEAN", true);
        mViewModel.setTerminalName(mTerminalInfo.terminalName);
        mViewModel.setTerminalCode(mTerminalInfo.terminalCode);
        // The terminal code is also stored on the view model's terminalUseOrStop object, not only
        // through setTerminalCode.
        mViewModel.terminalUseOrStop.terminalCode = mTerminalInfo.terminalCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_terminal_use_or_stop_reason_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are looked up first, then the photo section is built between two divider views, and
     * initData runs last because it writes into mReasonTitleTv.
     */
    private void initView() {
        mReasonTitleTv = (TextView) findViewById(R.id.title);
        mReasonEt = (EditText) findViewById(R.id.edit);
        mSumitBtn = (AppCompatButton) findViewById(R.id.btn_submit);
        mLayout = (LinearLayout) findViewById(R.id.image_ll);

        bindUi(RxUtil.click(mSumitBtn), o -> {
            dismissKeyboard();
            dismissKeyboard();
            // The trimmed remark and the terminal code are stored on the view model before
            // validation, so they are set even when the check below fails.
            mViewModel.setRemark(mReasonEt.getText().toString().trim());
            mViewModel.setTerminalCode(mTerminalInfo.terminalCode);
            // A reason made only of whitespace trims to empty and is rejected.
            if (TextUtils.isEmpty(mReasonEt.getText().toString().trim())) {
                ToastUtils.showShort(getActivity(), "原因不能为空！");
            } else {
                // At least one photo is required before the category dialog can open.
                if (mViewModel.mSelectPhotoList == null || mViewModel.mSelectPhotoList.size() <= 0) {
                    ToastUtils.showShort(getActivity(), "照片不能为空！");
                    return;
                }
                // Starting offers every category, while stopping offers only the associated ones
                // and shows the dialog's hint text.
                switch (mViewModel.useOrStopType) {
                    case TYPE_START:
                        showCategoryDialog(mViewModel.allCategoryTypeVos, false);
                        break;
                    case TYPE_STOP:
                        showCategoryDialog(mViewModel.hasAssociatedCategorys, true);
                        break;
                }
            }
        });
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        addImageView(mLayout);
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        initData();
    }

    /**
     * Reached only from the category dialog's confirm button once at least one category is
     * selected. Each branch shows progress, and its success callback hides it, sets RESULT_OK for
     * the caller and closes the screen.
     */
    private void commit() {
        switch (mViewModel.useOrStopType) {
            case TYPE_START:
                setProgressVisible(true);
                mViewModel.requestStartUse(() -> {
                    setProgressVisible(false);
                    ToastUtils.showShort(getActivity(), "提交成功！");
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
                break;
            case TYPE_STOP:
                setProgressVisible(true);
                mViewModel.requestStopUse(() -> {
                    setProgressVisible(false);
                    ToastUtils.showShort(getActivity(), "提交成功！");
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
                break;
        }
    }

    private void initData() {
        // Both the titles and the reason label depend on this mode, so it must be set before the
        // checks below.
        if (this.isStart) {
            mViewModel.useOrStopType = TYPE_START;
        } else {
            mViewModel.useOrStopType = TYPE_STOP;
        }
        if (mViewModel.useOrStopType == TYPE_START) {
            setTitle(getString(R.string.text_start_use));
            mReasonTitleTv.setText(getString(R.string.text_input_start_use_reason));
        }
        if (mViewModel.useOrStopType == TYPE_STOP) {
            setTitle(getString(R.string.text_stop_use));
            mReasonTitleTv.setText(getString(R.string.text_input_stop_use_reason));
        }
        // The category lists used by the dialog are loaded here through the view model; the
        // callback only hides the progress.
        mViewModel.requestTerminalOrgCategory(() -> {
            setProgressVisible(false);
        });
    }

    private void addImageView(LinearLayout layout) {
        // Inflated without attaching; the view is added to the layout at the end of this method.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        ((TextView) view.findViewById(R.id.sfa_title)).setText(getString(R.string.text_photo));
        mImageAdapter = new ImageAdapter(getActivity());
        // The adapter is handed the view model's photo list, and setPhoto sets it again after each
        // addition to refresh the grid.
        mImageAdapter.setList(mViewModel.mSelectPhotoList);
        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener((adapter, position) -> {

            // A position equal to the list size is the add cell after the last photo. With two
            // photos, positions 0 and 1 open the preview and position 2 opens the camera; once
            // three photos are present, a toast is shown instead.
            if (position == adapter.getList().size()) {
                if (mViewModel.mSelectPhotoList.size() >= 3) {
                    Toast.makeText(getActivity(), getString(R.string.text_take_photo_max_three_tips), Toast.LENGTH_LONG).show();
                } else {
                    goCamera();
                }
            } else {
                showImageDialog(mViewModel.mSelectPhotoList, position);
            }
        });
        // The delete view carries its position as a tag, which delPhoto uses.
        mImageAdapter.setOnDeleteClickListener(view12 -> {
            delPhoto(view12);
        });
        layout.addView(view);
    }

    /**
     * Builds preview URIs: a url that contains "http" is loaded as a remote image and any other
     * url as a local file. Empty urls are skipped.
     */
    private void showImageDialog(List<ImageEntity> list, int position) {
        List<String> mPreviewImageList = Lists.newArrayList();
        if (list != null && list.size() > 0) {
            for (ImageEntity entity : list) {
                String imageUrl = entity.url;
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (imageUrl.contains("http")) {
                        mPreviewImageList.add(LoadImageUtil.Builder().load(imageUrl).getImageLoadUri().toString());
                    } else {
                        mPreviewImageList.add(LoadImageUtil.Builder().loadFile(imageUrl).getImageLoadUrl());
                    }
                }
            }
        }
        ImageViewer.Builder<String> builder = new ImageViewer.Builder<>(getActivity(), mPreviewImageList)
                .setStartPosition(position)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true);
        builder.show();
    }

    private void delPhoto(View view) {
        // Only an Integer tag is used as a position; the same index is removed from the view model
        // list and from the adapter.
        if (view.getTag() instanceof Integer) {
            int position = (int) view.getTag();
            mViewModel.mSelectPhotoList.remove(position);
            mImageAdapter.removeItem(position);
        }
    }

    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.mSelectPhotoList);
    }

    /**
     * Bottom sheet for choosing the photo source; the gallery row is hidden, so only camera and
     * cancel are visible.
     */
    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvPhoto = (TextView) view.findViewById(R.id.tv_photo);
        tvPhoto.setVisibility(View.GONE);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.show();
        bindUi(RxUtil.click(tvCamera), (o) -> {
            goCamera();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvPhoto), (o) -> {
            goPhotos();
            dialog.dismiss();
        });
        bindUi(RxUtil.click(tvCancel), (o) -> {
            dialog.dismiss();
        });
    }

    private void goCamera() {
        // Camera without cropping; request code 2082 is matched in onActivityResult.
        ISCameraConfig configuration = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();
        ISNav.getInstance().toCameraActivity(this, configuration, 2082);
    }

    private void goPhotos() {
        // Gallery picker limited to one image by maxNum(1); request code 2083 is matched in
        // onActivityResult.
        ISListConfig listConfig = new ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // “确定”按钮背景色
                .btnBgColor(Color.parseColor("#349EEF"))
                // “确定”按钮文字颜色
                .btnTextColor(Color.WHITE)
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#349EEF"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                // 标题
                .title("选择照片")
                // 标题文字颜色
                .titleColor(Color.WHITE)
                // TitleBar背景色
                .titleBgColor(Color.parseColor("#349EEF"))
                // 第一个是否显示相机
                .needCamera(false)
                .maxNum(1)
                .build();
        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(this, listConfig, 2083);
    }

    /**
     * Wraps the processed path in an ImageEntity, appends it and re-sets the adapter list so the
     * grid shows it.
     */
    private void setPhoto(String path) {
        ImageEntity entity = new ImageEntity();
        entity.url = path;
        mViewModel.mSelectPhotoList.add(entity);
        notifyImageAdapter();
    }

    private OrgCategoryAdapter mOrgCategoryAdapter;

    /**
     * A new adapter is built for each dialog. onChecked keeps selectOrgCategoryList free of
     * duplicates, and the list keeps its entries between openings unless cancel clears it.
     */
    private void showCategoryDialog(List<OrgCategory> categoryList, boolean HINT) {
        mOrgCategoryAdapter = new OrgCategoryAdapter(getActivity());
        mOrgCategoryAdapter.setOnItemClickListener(new OrgCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(OrgCategory category) {
            }

            @Override
            public void onChecked(OrgCategory category, boolean isChecked) {
                if (isChecked) {
                    if (!mViewModel.selectOrgCategoryList.contains(category))
                        mViewModel.selectOrgCategoryList.add(category);
                } else {
                    if (mViewModel.selectOrgCategoryList.contains(category))
                        mViewModel.selectOrgCategoryList.remove(category);
                }
                mOrgCategoryAdapter.notifyDataSetChanged();
            }
        });

        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_category)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    TextView textView = (TextView) viewHolder.getView(R.id.tv_hint);
                    // HINT is true only when called for stopping.
                    if (HINT) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                    RecyclerView recyclerView = (RecyclerView) viewHolder.getView(R.id.rcv_category);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .drawable(R.color.color_divider)
                            .build());
                    recyclerView.setAdapter(mOrgCategoryAdapter);
                    mOrgCategoryAdapter.setList(categoryList);
                    mOrgCategoryAdapter.notifyDataSetChanged();
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_cancel:
                            // Cancel clears the selection so the next opening starts with none
                            // checked.
                            mViewModel.selectOrgCategoryList.clear();
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            // Confirm with nothing selected shows a toast and leaves the dialog
                            // open.
                            if (mViewModel.selectOrgCategoryList.size() > 0) {
                                tDialog.dismiss();
                                commit();
                            } else {
                                ToastUtils.showShort(getActivity(), "请选择品类属性！");
                            }
                            break;

                        default:
                            break;
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns a single path under "result"; the processed file path from
        // handlePhoto is then added as a photo.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) {
            if (data != null) {
                String path = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, path, filePath -> {
                    setProgressVisible(false);
                    setPhoto(filePath);
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) {
            if (data != null) {
                // The gallery returns a list of paths under "result", and each one is processed on
                // its own with the first flag set to false.
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {
                    for (int i = 0; i < pathList.size(); i++) {
                        String path = pathList.get(i);
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false, true, path, filePath -> {
                            setProgressVisible(false);
                            setPhoto(filePath);
                        });
                    }
                }
            }
        }
    }
}
