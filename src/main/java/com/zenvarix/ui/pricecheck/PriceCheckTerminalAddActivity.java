/*
 * Builds a form for entering a new terminal by hand and passes the result on to
 * PriceCheckAddListActivity. The fields are a typed name, an area from a province/city/district
 * picker, an address from a single location fix, and a region, branch company and channel chosen
 * from bottom-sheet lists. Each field's value is pushed into PriceCheckTerminalAddViewModel, which
 * fills one TerminalInfo. Branch companies can only be loaded once a region code is set, and a new
 * region name clears the chosen company. Submitting checks that every field is non-blank, marks
 * the TerminalInfo with the "no" string, sends it serialized under "terminal_key", and closes this
 * screen.
 */
package com.zenvarix.ui.pricecheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.biz.base.BaseActivity;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.biz.widget.recyclerview.XRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavivia.app.R;
import com.zenvarix.ui.pricecheck.adapter.BranchCompanyInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.ChannelInfoAdapter;
import com.zenvarix.ui.pricecheck.adapter.OrgInfoAdapter;
import com.zenvarix.ui.pricecheck.model.entity.BranchCompanyReqVo;
import com.zenvarix.ui.pricecheck.view.BottomStyleDialog;
import com.zenvarix.ui.util.HorizontalViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * des: 终端信息填写页面
 */
public class PriceCheckTerminalAddActivity extends BaseActivity {

    private LinearLayout mLayout;
    private EditText edTerminalName;
    private EditText edArea;
    private EditText edRegion;
    private TextView tvAddress;
    private EditText edBranchCompany;
    private PriceCheckTerminalAddViewModel mViewModel;
    private AppCompatButton mSumitBtn;
    private EditText edChannel;
    /**
     * The fields checked by isAllFillIn, in the order addTextList adds them; the first blank one
     * ends the check.
     */
    private List<TextView> mTextList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_check_terminal_add);
        // Created before initView, because initView binds the view model's actions and subjects to
        // the fields.
        mViewModel = new PriceCheckTerminalAddViewModel(this);
        // Must exist before initView, since initView ends by calling addTextList.
        mTextList = new ArrayList<>();
        initView();
        initData();
    }

    private void initView() {
        mLayout = (LinearLayout) findViewById(R.id.price_check_terminal_add_ll);
        //终端名称
        View rootView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_write_terminal), getString(R.string.text_terminal_name_hint), mLayout, true, false);
        edTerminalName = (EditText) rootView.findViewById(R.id.widget);
        //归属区域
        rootView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_area_title), getString(R.string.text_area_hint), mLayout, true, true);
        edArea = (EditText) rootView.findViewById(R.id.widget);
        // With touch-mode focus off, a tap on the field doesn't give it focus for typing, so the
        // click binding below opens the picker instead; the region, company and channel fields
        // work the same way.
        edArea.setFocusableInTouchMode(false);
        //终端地址
        rootView = HorizontalViewHolder.addTextWithVerticalLine(getActivity(), getString(R.string.text_address_title), getString(R.string.text_loc_hint), mLayout, true, false);
        tvAddress = (TextView) rootView.findViewById(R.id.widget);
        //华丽的分割线
        HorizontalViewHolder.addBigDividerView(getActivity(), mLayout);
        //申报大区
        rootView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_region), getString(R.string.text_region_hint), mLayout, true, true);
        edRegion = (EditText) rootView.findViewById(R.id.widget);
        edRegion.setFocusableInTouchMode(false);
        //分管公司
        rootView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_branch_campany), getString(R.string.text_branch_campany_hint), mLayout, true, true);
        edBranchCompany = (EditText) rootView.findViewById(R.id.widget);
        edBranchCompany.setFocusableInTouchMode(false);
        //所属渠道
        rootView = HorizontalViewHolder.addInputWithVerticalLine(getActivity(), getString(R.string.text_channel), getString(R.string.text_channel_hint), mLayout, true, true);
        edChannel = (EditText) rootView.findViewById(R.id.widget);
        edChannel.setFocusableInTouchMode(false);

        mSumitBtn = (AppCompatButton) findViewById(R.id.price_check_terminal_add_btn);

        mSumitBtn.setOnClickListener(v -> {
            if (isAllFillIn()) {
                Intent intent = new Intent(this, PriceCheckAddListActivity.class);
                // "no" marks a terminal typed in here, while PriceCheckTerminalSelectFragment sets
                // "yes" for a terminal picked from its list.
                mViewModel.getmTerminalInfo().setHaveTerminal(getString(R.string.text_no));
                Bundle bundle = new Bundle();
                bundle.putSerializable("terminal_key", mViewModel.getmTerminalInfo());
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing means going back from the list screen doesn't return to this filled-in
                // form.
                finish();
            }

        });
        // The name flows both ways: typed text goes to setmTerminalName, and values the name
        // subject emits are written into the field.
        bindUi(RxUtil.textChanges(edTerminalName), mViewModel.setmTerminalName());
        bindData(mViewModel.getmTerminalNameSubj(), RxUtil.text(edTerminalName));
        // Shows progress while provinces load (served from the view model's cache after the first
        // success), then opens the picker.
        bindUi(RxUtil.click(edArea), o -> {
            setProgressVisible(true);
            mViewModel.province(provinces -> {
                setProgressVisible(false);
                createAddressPicker(provinces);
            });
        });
        bindUi(RxUtil.click(tvAddress), o -> {
            getCurrentLocation((s) -> {
                tvAddress.setText(s);
                // setFlags(0) clears every Paint flag on the address view once a real address
                // replaces the hint.
                tvAddress.getPaint().setFlags(0);
            });
        });
        // Unlike the name, every address change is stored, including empty text.
        bindUi(RxUtil.textChanges(tvAddress), mViewModel.setAddress());
        bindUi(RxUtil.click(edRegion), o -> showRegionInfoBottomSheet());
        // A region name change resets the branch company in the view model, because the companies
        // listed depend on the region.
        bindUi(RxUtil.textChanges(edRegion), mViewModel.setmRegionlName());
        bindData(mViewModel.getmRegionSubj(), RxUtil.text(edRegion));
        bindData(mViewModel.getmBranchCompanySubj(), RxUtil.text(edBranchCompany));
        bindUi(RxUtil.click(edBranchCompany), o -> requestBranchCompany());
        bindUi(RxUtil.click(edChannel),o->showChannelBottomSheet());
        addTextList();
    }

    private void initData() {
        setTitle(R.string.text_write_terminal);
        // Prefetches the region list that showRegionInfoBottomSheet reads straight from the view
        // model's list.
        mViewModel.requestOrgAreaInfo();

    }

    private void addTextList() {
        mTextList.add(edTerminalName);
        mTextList.add(edArea);
        mTextList.add(tvAddress);
        mTextList.add(edRegion);
        mTextList.add(edBranchCompany);
        mTextList.add(edChannel);
    }

    private boolean isAllFillIn() {
        for (TextView textView : mTextList) {
            // Text is trimmed, so a field holding only spaces counts as blank; only one toast is
            // shown, for the first blank field.
            if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                ToastUtils.showLong(getActivity(), R.string.text_check_un_complete);
                return false;
            }
        }
        return true;
    }

    /**
     * The region's org code, set by the region sheet, is sent as parentId; the sheet opens from
     * the callback, which the view model calls only after the response has been parsed.
     */
    private void requestBranchCompany() {
        if (!TextUtils.isEmpty(mViewModel.getmRegionValue())) {
            BranchCompanyReqVo branchCompanyReqVo = new BranchCompanyReqVo();
            branchCompanyReqVo.setParentId(mViewModel.getmRegionValue());
            mViewModel.requestBranchCompanyInfo(branchCompanyReqVo.toAson(),s->{
                showBranchCompanyBottomSheet();
            });
        } else {
            showToast(R.string.text_please_select_region_first);
        }
    }

    /**
     * A new dialog is built on each tap; a pick stores the org code in the view model and the name
     * in edRegion, and that text change then fires setmRegionlName.
     */
    private void showRegionInfoBottomSheet() {
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        OrgInfoAdapter orgInfoAdapter = new OrgInfoAdapter(mViewModel.getmOrgInfoList());
        xRecyclerView.setAdapter(orgInfoAdapter);
        orgInfoAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            mViewModel.setmRegionValue(orgInfoAdapter.getItem(position).getOrgCode());
            edRegion.setText(orgInfoAdapter.getItem(position).getOrgName());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * A pick writes the company description and code straight into TerminalInfo and shows the
     * description in the field.
     */
    private void showBranchCompanyBottomSheet() {
        BottomStyleDialog dialog = new BottomStyleDialog(getActivity(), getActivity());
        XRecyclerView xRecyclerView = dialog.getxRecyclerView();
        BranchCompanyInfoAdapter adapter = new BranchCompanyInfoAdapter(mViewModel.getmBranchCompanyInfoList());
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter baseQuickAdapter, View view, int position) -> {
            mViewModel.getmTerminalInfo().setConpanyOrgDesc(adapter.getItem(position).getCompanyOrgDesc());
            mViewModel.getmTerminalInfo().setConpanyOrgCode(adapter.getItem(position).getCompanyOrgCode());
            edBranchCompany.setText(adapter.getItem(position).getCompanyOrgDesc());
            dialog.dismiss();
        });
        dialog.show();

    }

    /**
     * Channel options come from a string array resource; a pick is stored as the TerminalInfo
     * channel type name and as the view model's mChannel.
     */
    private void showChannelBottomSheet(){
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sheet_recycle_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        dialog.setContentView(view);
        XRecyclerView xRecyclerView = (XRecyclerView) view.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        String[] items = getResources().getStringArray(R.array.price_check_channel_title);
        ChannelInfoAdapter adapter = new ChannelInfoAdapter(Arrays.asList(items));
        xRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter baseQuickAdapter, View view1, int position) -> {
            mViewModel.getmTerminalInfo().setChannelTypeName(adapter.getItem(position));
            mViewModel.setmChannel(adapter.getItem(position));
            edChannel.setText(adapter.getItem(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The picker preselects the names saved by the last pick, which are empty strings before the
     * first one.
     */
    private void createAddressPicker(List<Province> provinceList) {

        Activity activity = getActivity();
        AddressPicker picker = new AddressPicker(activity, provinceList);
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // Displays the names joined by single spaces, e.g. "A B C" for province A, city B,
                // county C.
                edArea.setText(province + " " + city + " " + county);
            }

            @Override
            public void onPicked(int province, int city, int county) {
                // Indexes, not names, go to the view model, which resolves codes and names from
                // its cached province list.
                mViewModel.setSelectedProvince(province, city, county);
            }
        });
        picker.show();
    }


    /**
     * Creates a new LocationClient on each call with address lookup and GPS enabled, and stops it
     * inside the first callback, so only one fix is handled per call.
     */
    public void getCurrentLocation(Action1<String> action1) {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        LocationClient client = new LocationClient(getActivity());
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The address string is handed to action1 on the main thread, because action1
                // updates a view.
                Observable.just(bdLocation.getAddrStr())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(action1);
                // Coordinates are stored as strings by concatenation, e.g. 31.2 becomes "31.2".
                mViewModel.setLatitude(bdLocation.getLatitude() + "");
                mViewModel.setLongtitude(bdLocation.getLongitude() + "");
                client.stop();
            }
        });
        client.start();
    }

}
