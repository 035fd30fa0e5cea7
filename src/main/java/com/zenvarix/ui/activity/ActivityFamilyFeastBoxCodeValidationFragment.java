/*
 * Shows one header row per product that needs box codes scanned, with how many codes are needed
 * and how many are already scanned. Tapping a row's scan icon opens the scan screen for that
 * product. The ScanBoxInfo that screen returns replaces the entry with the same productCode in the
 * view model's list, and then both the header rows and the list are rebuilt. Save returns the
 * whole scan list to the caller as "scan_info_list" with RESULT_OK. The view model is created in
 * onAttach, so every later step reads the same instance.
 */
package com.zenvarix.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.adapter.FamilyFeastItemAdapter;
import com.zenvarix.ui.activity.model.ScanBoxInfo;
import com.zenvarix.ui.activity.viewmodel.ActivityFamilyFeastBoxCodeValidationViewModel;
import com.zenvarix.ui.util.HorizontalViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * 活动; 扫描箱码校验（家宴)
 *
 */
public class ActivityFamilyFeastBoxCodeValidationFragment extends BaseFragment {

    /**
     * Request code for the scan screen; onActivityResult only handles results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SCAN_BOX_CODE = 700;

    private ActivityFamilyFeastBoxCodeValidationViewModel mViewModel;
    private XRecyclerView mXRecyclerView;
    private FamilyFeastItemAdapter mAdapter;
    private LinearLayout mLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built here, before onViewCreated, because initView, setScanTitleView and loadData all
        // read from it.
        mViewModel = new ActivityFamilyFeastBoxCodeValidationViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scan_code_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_family_dinner_scan_code);
        initView();
        setListener();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        // Only one menu item is added, so the listener below treats any item click as save.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            Intent intent = new Intent();
            // Sends back the view model's list, including any entries replaced by scan results and
            // the alreadyScanNum values written in setScanTitleView.
            intent.putParcelableArrayListExtra("scan_info_list",mViewModel.getScanBoxList());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        });
        mLayout = (LinearLayout) findViewById(R.id.product_ll);
        setScanTitleView();
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new FamilyFeastItemAdapter(getActivity());
        mXRecyclerView.setAdapter(mAdapter);
        mXRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(1)
                .color(getColor(R.color.color_eeeeee))
                .build());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
        });
    }

    /**
     * 设置扫描头部
     */
    private void setScanTitleView() {
        // Clears the old rows first, so rebuilding after a scan result does not add a second set
        // of rows.
        mLayout.removeAllViews();
        if (mViewModel.getScanBoxList() != null && !mViewModel.getScanBoxList().isEmpty()) {
            for (int i = 0; i < mViewModel.getScanBoxList().size(); i++) {
                View view = HorizontalViewHolder.addInputWithVerticalMultipleLineAndImage(getActivity(), mViewModel.getScanBoxList().get(i).productName, "" + mViewModel.getScanBoxList().get(i).productName, mLayout, true, true);
                // The row only displays data; it takes no typed input, and scanning starts from
                // the icon.
                view.setFocusableInTouchMode(false);//禁止输入
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_arrow);
                imageView.setImageResource(R.drawable.vector_scan);
                TextView mTvProductCode = (TextView) view.findViewById(R.id.widget);
                mTvProductCode.setText(mViewModel.getScanBoxList().get(i).productCode);
                TextView mTv = (TextView) view.findViewById(R.id.widget1);
                mTv.setVisibility(View.VISIBLE);
                mTv.setTextColor(getResources().getColor(R.color.color_FF4E50));
                // The scanned count is submitted codes plus unsubmitted codes, and a null list
                // counts as zero. For example, 3 submitted and 2 unsubmitted give "已扫:5".
                int count = 0;
                if(mViewModel.getScanBoxList().get(i).submitedBoxCodeList!=null){
                    count+=mViewModel.getScanBoxList().get(i).submitedBoxCodeList.size();
                }
                if( mViewModel.getScanBoxList().get(i).unSubmitBoxCodeList!=null){
                    count+=mViewModel.getScanBoxList().get(i).unSubmitBoxCodeList.size();
                }
                // The count is written back into the entry, so the ScanBoxInfo passed to the scan
                // screen and the list returned on save carry it.
                mViewModel.getScanBoxList().get(i).alreadyScanNum=count;
                mTv.setText("需扫:" + mViewModel.getScanBoxList().get(i).needScanNum + ",已扫:" + count);
                // The lambda needs an effectively final copy of i. It reads the list entry at
                // click time, not when the row is built.
                final int index=i;
                bindUi(RxUtil.click(imageView), (v) -> {
                        scan(mViewModel.getScanBoxList().get(index).productCode,mViewModel.getScanBoxList().get(index));

                });
            }
        } else {
            // With a null or empty list no rows are built and only a toast is shown.
            ToastUtils.showShort(getActivity(), "无需要扫码产品");
        }
    }

    private void setListener() {
        mXRecyclerView.setRefreshing(false);
    }

    /**
     * Passes the form and item numbers from the view model, the product code and the whole
     * ScanBoxInfo. The result comes back through onActivityResult under
     * REQUEST_CODE_SCAN_BOX_CODE.
     */
    private void scan(String productCode,ScanBoxInfo info) {
        IntentBuilder.Builder()
                .putExtra("KEY_VALUE", mViewModel.getFormNo())
                .putExtra("KEY_ID", mViewModel.getItemNo())
                .putExtra("product_code",productCode)
                .putExtra("scan_info",info)
                .startParentActivity(getActivity(), ActivityFamilyFeastScanBoxCodeFragment.class, REQUEST_CODE_SCAN_BOX_CODE);
    }



    private void loadData() {
        // Reads getList() each time it runs; after a scan result it runs after setList(), so the
        // adapter gets the list in its updated state.
        mAdapter.setNewData(mViewModel.getList());
        mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_BOX_CODE) {
                // Entries are matched by productCode. Only the first match is replaced, and then
                // the loop stops. If nothing matches, the list and the screen stay as they were.
                ScanBoxInfo scanBoxInfo = data.getParcelableExtra("scan_info");
                if(scanBoxInfo!=null){
                    for(int i=0;i<mViewModel.getScanBoxList().size();i++){
                        if(!scanBoxInfo.productCode.equals(mViewModel.getScanBoxList().get(i).productCode)){
                            continue;
                        }
                        // The order matters: replace the entry, update the view model's list,
                        // rebuild the header rows from the new entry, then refresh the adapter.
                        mViewModel.getScanBoxList().set(i,scanBoxInfo);
                        mViewModel.setList();
                        setScanTitleView();
                        loadData();break;
                    }
                }
            }
        }
    }
}
