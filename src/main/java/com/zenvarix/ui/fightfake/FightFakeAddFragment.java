/*
 * Builds a data-entry form at runtime inside one LinearLayout: nine labelled inputs taken from
 * parallel string arrays, a photo grid, a note box and a submit button. Text changes flow into
 * FightFakeAddViewModel through bindUi, and the region and branch-company fields also receive
 * values back from view-model subjects. Region, branch company and province/city/district are
 * chosen in bottom sheets or a picker, never typed. Photos from the camera or gallery go through
 * the view model's handlePhoto and are then appended to its photo list and path list, which stay
 * index-aligned with the takePhotoSize counter and are capped at 9. On submit, every field and at
 * least one photo path must be present before requestSave runs.
 */
package com.zenvarix.ui.fightfake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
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
import com.biz.sfa.widget.input.InputView;
import com.biz.util.Lists;
import com.biz.util.LoadImageUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.zenvarix.ui.exhibit.ImageAdapter;
import com.zenvarix.ui.pricecheck.adapter.BranchCompanyInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.OrgInfoAdapter;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyReqVo;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISCameraConfig;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.util.ArrayList;
import java.util.List;

public class FightFakeAddFragment extends BaseFragment {

    private FightFakeAddViewModel mViewModel;
    private EditText edTitle, edInitiatorTel, edInformantsName,
            edInformantsTel, edRegion, edBranchCompany, edArea, edDetailAddress,
            edTerminalName, inpNote;
    private LinearLayout mLayout;
    /**
     * Holds the nine inputs that isAllFillIn requires to be non-empty. inpNote is never added, so
     * the note may be left blank.
     */
    private List<TextView> mTextList;
    private AppCompatButton mSumitBtn;
    private ImageAdapter mImageAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fight_fake_add_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model has to exist before initView, because addImageView and bindUiAndData both
        // read it.
        mViewModel = new FightFakeAddViewModel(this);
        initViewModel(mViewModel);

        // Created before initView, which adds each input to it.
        mTextList = new ArrayList<>();
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //初始化界面
    private void initView() {
        setTitle(getString(R.string.text_fight_fake));

        mLayout = findViewById(R.id.sldv_ll);

        // The label and hint arrays are indexed in parallel. Index 10 of the label array is read
        // for the note, so it needs at least 11 entries.
        String[] strings = getResources().getStringArray(R.array.fight_fake_info);
        String[] stringsHint = getResources().getStringArray(R.array.fight_fake_hint_info);

        View viewTitle = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[0], stringsHint[0], mLayout, true, false);
        edTitle = viewTitle.findViewById(R.id.widget);
        mTextList.add(edTitle);
        View viewInitiatorTel = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[1], stringsHint[1], mLayout, true, false);
        edInitiatorTel = viewInitiatorTel.findViewById(R.id.widget);
        mTextList.add(edInitiatorTel);
        View viewInformantsName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[2], stringsHint[2], mLayout, true, false);
        edInformantsName = viewInformantsName.findViewById(R.id.widget);
        mTextList.add(edInformantsName);
        View viewInformantsTel = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[3], stringsHint[3], mLayout, true, false);
        edInformantsTel = viewInformantsTel.findViewById(R.id.widget);
        mTextList.add(edInformantsTel);
        // The last flag is true only for region, branch company and area. These three also stop
        // taking focus on touch, so a tap fires the click handler in setListener instead of
        // opening the keyboard.
        View viewRegion = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[4], stringsHint[4], mLayout, true, true);
        edRegion = viewRegion.findViewById(R.id.widget);
        edRegion.setFocusableInTouchMode(false);
        mTextList.add(edRegion);
        View viewBranchCompany = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[5], stringsHint[5], mLayout, true, true);
        edBranchCompany = viewBranchCompany.findViewById(R.id.widget);
        edBranchCompany.setFocusableInTouchMode(false);
        mTextList.add(edBranchCompany);
        View viewArea = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[6], stringsHint[6], mLayout, true, true);
        edArea = viewArea.findViewById(R.id.widget);
        edArea.setFocusableInTouchMode(false);
        mTextList.add(edArea);
        View viewDetailAddress = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[7], stringsHint[7], mLayout, true, false);
        edDetailAddress = viewDetailAddress.findViewById(R.id.widget);
        mTextList.add(edDetailAddress);
        View viewTerminalName = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), strings[8], stringsHint[8], mLayout, true, false);
        edTerminalName = viewTerminalName.findViewById(R.id.widget);
        mTextList.add(edTerminalName);

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        //照片
        addImageView();

        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        InputView inpRuleContent = HorizontalViewHolder.addInputViewMore(getActivity(), strings[10], mLayout);
        inpRuleContent.setTitle(strings[10]);
        // The note's editable widget sits inside the InputView under its own id, separate from the
        // "widget" id used by the other inputs.
        inpNote = inpRuleContent.findViewById(R.id.sfa_widget);

        mSumitBtn = findViewById(R.id.btn_fight_fake_submit);

        setListener();

        // Runs after every input field has been assigned, because each binding subscribes to a
        // specific view.
        bindUiAndData();
    }

    /**
     * Four-column grid backed by the view model's photo list. A click at position == list size
     * hits the extra "add" cell after the last photo: with 3 photos, position 3 opens the
     * camera/gallery sheet, while 0–2 open the viewer.
     */
    private void addImageView() {

        View childView = LayoutInflater.from(getActivity()).inflate(R.layout.grid_image_layout, mLayout, false);
        GridView gridView =  childView.findViewById(R.id.gridview);
        TextView txTitle = childView.findViewById(R.id.sfa_title);
        txTitle.setText(getString(R.string.text_photo));

        mImageAdapter = new ImageAdapter(getActivity());
        mImageAdapter.setList(mViewModel.getPhotoList());

        gridView.setNumColumns(4);
        gridView.setAdapter(mImageAdapter);

        mImageAdapter.setOnItemClickListener((adapter, position) -> {
            if (position == adapter.getList().size()) {
                // The cap uses takePhotoSize, which setPhoto and delPhoto keep equal to the number
                // of photos.
                if(mViewModel.takePhotoSize >=9){
                    Toast.makeText(getActivity(),getString(R.string.text_take_photo_max_tips),Toast.LENGTH_LONG).show();
                    return;
                }
                showPhotoAndCameraBottomSheet();
            } else {
               // Indexes the path list with the grid position; this works because both lists are
               // kept in the same order.
               showImageDialog(mViewModel.getPathList(), position);
            }
        });
        //删除
        mImageAdapter.setOnDeleteClickListener((view) -> delPhoto(view));
        mLayout.addView(childView);

    }

    /**
     * Turns each stored path into something the viewer can load. Entries containing "http" are
     * treated as remote and loaded as a URI, others are loaded as local files, and empty entries
     * are dropped. The viewer opens at pos, with zoom and swipe-to-dismiss enabled.
     */
    private void showImageDialog(List<String> list, int pos) {
        List<String> imagesList = Lists.newArrayList();
        if (list != null && list.size() > 0) {
            for (String id : list) {
                if (!TextUtils.isEmpty(id)) {
                    if (id.contains("http")) {
                        imagesList.add(LoadImageUtil.Builder().load(id).getImageLoadUri().toString());
                    } else {
                        imagesList.add(LoadImageUtil.Builder().loadFile(id).getImageLoadUrl());
                    }
                }
            }
        }

        new ImageViewer.Builder<>(getActivity(), imagesList)
                .setStartPosition(pos)
                .hideStatusBar(false)
                .allowZooming(true)
                .allowSwipeToDismiss(true)
                .setWatermark(true)
                .show();
    }

    /**
     * The view's tag carries the adapter position. The same index is removed from the photo list,
     * the path list and the adapter, and the counter is decremented, so all four stay in step. A
     * tag that is not an Integer leaves everything unchanged.
     */
    private void delPhoto(View view) {
        if (view.getTag() instanceof Integer) {
            int pos = (Integer) view.getTag();
            mViewModel.getPhotoList().remove(pos);
            mViewModel.takePhotoSize--;
            mViewModel.getPathList().remove(pos);
            mImageAdapter.removeItem(pos);
        }
    }

    private void notifyImageAdapter() {
        mImageAdapter.setList(mViewModel.getPhotoList());
    }

    //加载初始化数据
    private void initData() {
        //区域信息
        mViewModel.requestOrgAreaInfo();

    }

    /**
     * The branch-company field depends on a region being chosen first (see requestBranchCompany).
     * The area field shows progress while the province data loads, and only then builds the
     * picker.
     */
    private void setListener() {
        //选择大区
        bindUi(RxUtil.click(edRegion), v -> {
            showRegionInfoBottomSheet();
        });
        //选择分公司
        bindUi(RxUtil.click(edBranchCompany), v -> {
            requestBranchCompany();
        });
        //省市区
        bindUi(RxUtil.click(edArea), v -> {
            setProgressVisible(true);
            mViewModel.province(data -> {
                setProgressVisible(false);
                createAddressPicker(data);
            });
        });

        //提交申请
        bindUi(RxUtil.click(mSumitBtn), v -> {
            // The progress indicator is turned off only in the save callback, after the toast is
            // shown.
            if(isAllFillIn()){
                setProgressVisible(true);
                mViewModel.requestSave(()->{
                    ToastUtils.showLong(getActivity(),getString(R.string.text_add_suc));
                    setProgressVisible(false);
                    // RESULT_OK tells the launching activity that a record was added before this
                    // screen finishes.
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                });
            }
        });
    }

    //视图绑定数据
    private void bindUiAndData() {
        //UI To Data
        bindUi(RxUtil.textChanges(edTitle), mViewModel.setTitle());
        bindUi(RxUtil.textChanges(edInitiatorTel), mViewModel.setInitiatorTel());
        bindUi(RxUtil.textChanges(edInformantsName), mViewModel.setInformantsName());
        bindUi(RxUtil.textChanges(edInformantsTel), mViewModel.setInformantsTel());
        bindUi(RxUtil.textChanges(edRegion), mViewModel.setRegion());
        bindUi(RxUtil.textChanges(edBranchCompany), mViewModel.setBranchCompany());
        //Data To UI
        bindData(mViewModel.getmRegionSubj(), RxUtil.text(edRegion));
        // Like the region field, the branch field is bound both ways. A value pushed from the view
        // model's subject is written into the text, and that text change then flows back into the
        // setter bound above.
        bindData(mViewModel.getmBranchCompanySubj(), RxUtil.text(edBranchCompany));

        bindUi(RxUtil.textChanges(edDetailAddress), mViewModel.setDetailAddress());
        bindUi(RxUtil.textChanges(edTerminalName), mViewModel.setTerminalName());

        bindUi(RxUtil.textChanges(inpNote), mViewModel.setInpNote());

    }

    /**
     * Stops at the first empty input, in form order, with a toast. It then counts the non-empty
     * photo paths: nine filled fields with a path list of ["", ""] still fail, because the count
     * is 0.
     */
    private boolean isAllFillIn(){
       for(TextView tv:mTextList){
          if(TextUtils.isEmpty(tv.getText().toString())){
              ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
              return false;
          }
       }
       int size =0;
       for(String ids:mViewModel.pathList){
           if(!TextUtils.isEmpty(ids)){
               size ++;
           }
       }
       if(size ==0){
           ToastUtils.showLong(getActivity(), R.string.text_update_check_photo);
           return false;
       }
       return true;

    }

    /**
     * 分公司
     */
    private void requestBranchCompany() {
        // The chosen region's code becomes the parent id of the request. The selection sheet opens
        // only from the response callback, so it shows the freshly loaded companies.
        if (!TextUtils.isEmpty(mViewModel.getRegionCode())) {
            BranchCompanyReqVo branchCompanyReqVo = new BranchCompanyReqVo();
            branchCompanyReqVo.setParentId(mViewModel.getRegionCode());

            mViewModel.requestBranchCompanyInfo(branchCompanyReqVo.toAson(), (data) -> {
                showBranchCompanyBottomSheet();
            });
        } else {
            getBaseActivity().showToast(R.string.text_please_select_region_first);

        }
    }

    //选择大区
    private void showRegionInfoBottomSheet() {
        // Picking a row stores the region's name and code on the view model's record, shows the
        // name, and sets the region code that requestBranchCompany checks.
        BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView Selectdate_list = bottomStyleDialog.getxRecyclerView();
        OrgInfoAdapter mOrgInfoAdapter = new OrgInfoAdapter(mViewModel.getOrgInfoList());
        Selectdate_list.setAdapter(mOrgInfoAdapter);
        mOrgInfoAdapter.setOnItemClickListener((adapter1, view1, position) -> {

            mViewModel.getFightFakeVo().setInitiatorDqName(mOrgInfoAdapter.getItem(position).getOrgName());
            mViewModel.getFightFakeVo().setInitiatorDq(mOrgInfoAdapter.getItem(position).getOrgCode());
            edRegion.setText(mOrgInfoAdapter.getItem(position).getOrgName());
            mViewModel.setRegionCode(mOrgInfoAdapter.getItem(position).getOrgCode());
            bottomStyleDialog.dismiss();
        });

        bottomStyleDialog.show();
    }

    //选择分公司
    private void showBranchCompanyBottomSheet() {
        BottomStyleDialog bottomStyleDialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView Selectdate_list = bottomStyleDialog.getxRecyclerView();

        // Lists whatever requestBranchCompanyInfo last loaded. A pick stores the company
        // description and code on the record and shows the description.
        BranchCompanyInfoAdapter adapter = new BranchCompanyInfoAdapter(mViewModel.getBranchCompanyInfoList());
        Selectdate_list.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            mViewModel.getFightFakeVo().setInitiatorFilialeName(adapter.getItem(position).getCompanyOrgDesc());
            mViewModel.getFightFakeVo().setInitiatorFiliale(adapter.getItem(position).getCompanyOrgCode());
            edBranchCompany.setText(adapter.getItem(position).getCompanyOrgDesc());

            bottomStyleDialog.dismiss();
        });

        bottomStyleDialog.show();
    }

    //选择省市区
    private void createAddressPicker(List<Province> data) {
        FragmentActivity activity = getActivity();
        AddressPicker picker = new AddressPicker(activity, data);
        // Reopens on the last saved selection. onPicked stores the three positions for next time,
        // and onAddressPicked shows the names joined by single spaces, e.g. "P C D".
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String district) {
                edArea.setText(province + " " + city + " " + district);
            }

            @Override
            public void onPicked(int provincePosition, int cityPosition, int districtPosition) {
                mViewModel.setSelectedProvince(provincePosition, cityPosition, districtPosition);
            }
        });
        picker.show();
    }

    //选择相机和拍照
    private void showPhotoAndCameraBottomSheet() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
        // The decor view is passed only as the parent for layout parameters; with attachToRoot
        // false, the sheet content is not added to it.
        View bottomSheetView = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_photo_camera_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        mBottomSheetDialog.setContentView(bottomSheetView);

        TextView mTextCamera = bottomSheetView.findViewById(R.id.tv_camera);
        TextView mTextPhoto = bottomSheetView.findViewById(R.id.tv_photo);
        TextView mTextCancel = bottomSheetView.findViewById(R.id.tv_cancel);

        mBottomSheetDialog.show();
        //相机
        bindUi(RxUtil.click(mTextCamera), v -> {
            goCamera();
            mBottomSheetDialog.dismiss();
        });
        //相册
        bindUi(RxUtil.click(mTextPhoto), v -> {
            goPhotos();
            mBottomSheetDialog.dismiss();
        });
        //取消
        bindUi(RxUtil.click(mTextCancel), v -> {
            mBottomSheetDialog.dismiss();
        });
    }

    /**
     * 打开相机
     */
    private void goCamera() {
        ISCameraConfig config = new ISCameraConfig.Builder()
                .needCrop(false)
                .build();

        // Request code 2082 is what onActivityResult checks to route the camera result.
        ISNav.getInstance().toCameraActivity(this, config, 2082);
    }

    /**
     * 打开相册
     */
    private void goPhotos() {
        // Multi-select with up to 6 images per pick. Request code 2083 routes the result back to
        // onActivityResult.
        ISListConfig config = new ISListConfig.Builder()
                .multiSelect(true)//是否可多选
                .rememberSelected(false)//单选模式下是否记住上次选中的图片
                .btnBgColor(Color.parseColor("#349EEF"))
                .btnTextColor(Color.WHITE)
                .statusBarColor(Color.parseColor("#349EEF"))
                .backResId(R.drawable.ic_back)
                .title("选择照片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#349EEF"))
                .needCamera(false)
                .maxNum(6)
                .build();

        ISNav.getInstance().toListActivity(this, config, 2083);
    }

    /**
     * Appends to the photo list, but inserts into the path list at index takePhotoSize before
     * incrementing it. With 2 photos, the new path goes to index 2 and the counter becomes 3,
     * keeping the two lists aligned.
     */
    private void  setPhoto(String picPath){
        ImageEntity imageEntity = new ImageEntity();
        imageEntity.url = picPath;
        mViewModel.getPhotoList().add(imageEntity);
        mViewModel.getPathList().add( mViewModel.takePhotoSize, imageEntity.url);
        mViewModel.takePhotoSize++;
        notifyImageAdapter();
    }

    //相机和相册回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera returns one path under the "result" extra. Progress is shown until
        // handlePhoto calls back with the processed file.
        if (resultCode == Activity.RESULT_OK && requestCode == 2082) { // 调用相机返回
            if (data != null) {
                String picPath = data.getStringExtra("result");
                setProgressVisible(true);
                mViewModel.handlePhoto(true, true, picPath, (file) -> {
                    setProgressVisible(false);
                    setPhoto(file);

                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2083) { // 调用相册返回
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("result");
                if (pathList != null && pathList.size() > 0) {

                    // The room left is computed once, before any photo is added, so a pick is
                    // trimmed to fit the cap of 9. With 5 photos and 6 chosen, remain is 4 and
                    // only the first 4 are processed.
                    int remain = 9 - mViewModel.takePhotoSize;
                    for(int index=0; index<pathList.size() && index<remain; index++){
                        // Each selected image turns progress on and its own callback turns it off,
                        // and each callback adds its file through setPhoto.
                        setProgressVisible(true);
                        mViewModel.handlePhoto(false,true,pathList.get(index),(file)->{
                            setProgressVisible(false);
                            setPhoto(file);
                        });
                    }

                }
            }
        }
    }
}
