/*
 * Shows the box codes scanned for one product of a family-feast order and lets the user confirm
 * them, in one of two modes picked by mViewModel.scanFlag. When scanFlag equals "0" (return mode),
 * the list lives only in mViewModel.returnSales.boxCodes: deletes and clears edit that list,
 * fetchReturnData rebuilds the adapter from it, and confirming sends it through saveReturn. In any
 * other mode (outbound), the list comes from the view model via request(), each delete goes
 * through delBoxCodeList, and the list is then re-requested. The toolbar's continue-scan item
 * passes order, mode, product and returnSales to SGFamilyFeastScanCodeFragment and closes this
 * screen, while a successful save posts SGFFRefreshEvent and closes it. A one-off location fix is
 * written to LocationCache while the screen is open.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGBoxAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFFOrderBoxs;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.event.SGFFRefreshEvent;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastScanCodeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SGFamilyFeastScanCodeDetailFragment extends BaseFragment implements FragmentBackHelper {

    private TextView mNoDataTv;

    private ImageView mProductIv;
    private TextView mProductCodeTv;
    private TextView mProductNameTv;
    private RecyclerView mRecyclerView;
    private TextView mOutTv;
    private TextView mBackTv;
    private EditText mRemarkEt;
    private SGFamilyFeastScanCodeDetailViewModel mViewModel;
    private SGBoxAdapter mBoxCodeAdapter;
    private TextView mTotalTv;
    private RelativeLayout mProductRl;
    private LinearLayout mContentLl;
    private LinearLayout mRemarkLl;
    private LocationHelper locationHelper;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is built in onAttach so that scanFlag, orderNo and the product fields are
        // ready before onViewCreated reads them.
        mViewModel =new SGFamilyFeastScanCodeDetailViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_scan_code_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getCurrentLocation();

        // TextUtils.equals treats null as unequal to "0", so a missing scanFlag falls into the
        // outbound branch.
        if(TextUtils.equals(mViewModel.scanFlag,"0")){
            setTitle("退货详情");
            mOutTv.setVisibility(View.GONE);
            mBackTv.setVisibility(View.VISIBLE);
            fetchReturnData();
        }else{
            setTitle("出库详情");
            mOutTv.setVisibility(View.VISIBLE);
            mBackTv.setVisibility(View.GONE);
            request();

        }
        // Runs in both modes after the branch and only fills the product name and code labels.
        fetchData();
    }


    private void initView() {
        // Clearing first keeps the two actions from being added again each time initView runs on a
        // reused toolbar.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(0, 0, 0, "清除箱码")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.getMenu().add(0, 1, 0, getString(R.string.go_on_scan))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mToolbar.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case 0:
                    // With an empty list the clear action does nothing and shows no dialog.
                    if (!mBoxCodeAdapter.getData().isEmpty()){
                        DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                                "是否清除本次所有箱码？",
                                (dialog, which) -> dialog.dismiss(),
                                R.string.text_cancel,
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    clearAllCode();

                                }, R.string.text_confirm_ok);
                    }

                    break;
                case 1:
                    // Copies the codes now shown into returnSales so the scan screen receives
                    // them. This happens in both modes, so the scan screen gets the current list
                    // even for an outbound order.
                    List<String> boxCodes =new ArrayList<>();
                    for (SGFamilyFeastBox box:mBoxCodeAdapter.getData()){
                        boxCodes.add(box.boxCode);
                    }
                    mViewModel.returnSales.boxCodes = boxCodes;
                    IntentBuilder.Builder()
                            .putExtra("KEY_ID",mViewModel.orderNo)
                            .putExtra("KEY_TYPE",mViewModel.scanFlag)
                            .putExtra("KEY2",mViewModel.productName)
                            .putExtra("KEY1",mViewModel.productCode)
                            .putExtra("KEY_DATA",mViewModel.returnSales)
                            .startParentActivity(getActivity(), SGFamilyFeastScanCodeFragment.class);
                    // Closes this screen so the scan screen replaces it, rather than sitting on
                    // top of it.
                    finish();
                    break;

                default:
                    break;
            }

            return true;
        });

        mContentLl = findViewById(R.id.ll_content);
        mNoDataTv = findViewById(R.id.tv_no_data);

        mProductIv = findViewById(R.id.iv_product);
        mProductCodeTv = findViewById(R.id.tv_product_code);
        mProductNameTv = findViewById(R.id.tv_product_name);

        mRecyclerView = findViewById(R.id.rcv_code);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        initAdapter();

        mOutTv = findViewById(R.id.tv_confirm_out);
        bindUi(RxUtil.click(mOutTv), o -> {
            // Outbound confirm needs at least one code, but it does not copy codes into
            // returnSales; saveOrder works from the view model's own state.
            if (!mBoxCodeAdapter.getData().isEmpty()) {
                saveOrder();
            }else{
                ToastUtils.showShort(getActivity(),"请先扫描箱码！");
            }
        });
        mBackTv = findViewById(R.id.tv_confirm_back);
        bindUi(RxUtil.click(mBackTv), o -> {
            if (!mBoxCodeAdapter.getData().isEmpty()) {
                // Return confirm first syncs returnSales.boxCodes with the adapter, so saveBack
                // submits exactly the codes on screen.
                List<String> boxCodes =new ArrayList<>();
                for (SGFamilyFeastBox box:mBoxCodeAdapter.getData()){
                    boxCodes.add(box.boxCode);
                }
                mViewModel.returnSales.boxCodes = boxCodes;
                saveBack();
            }else{
                ToastUtils.showShort(getActivity(),"请先扫描箱码！");
            }
        });


        mRemarkEt = findViewById(R.id.et_remark);
        mProductRl = findViewById(R.id.rl_product_info);
        mTotalTv = findViewById(R.id.tv_total);
        mRemarkLl = findViewById(R.id.ll_remark);

        mRemarkLl.setVisibility(View.GONE);
    }

    private void initAdapter() {
        mBoxCodeAdapter = new SGBoxAdapter(getContext());
        mBoxCodeAdapter.setOnItemClickListener(new SGBoxAdapter.OnItemClickListener() {
            @Override
            public void onDel(SGFamilyFeastBox data,int position) {


                // In return mode the row is removed locally, and returnSales.boxCodes is rebuilt
                // from the adapter. fetchReturnData then rebuilds the adapter from that list and
                // refreshes the total. For example, deleting position 1 of codes A, B, C leaves A,
                // C and the total shows 2 boxes.
                if(TextUtils.equals(mViewModel.scanFlag,"0")){
                    mBoxCodeAdapter.remove(position);
                    mBoxCodeAdapter.notifyDataSetChanged();

                    mViewModel.returnSales.boxCodes.clear();
                    for (SGFamilyFeastBox box : mBoxCodeAdapter.getData()) {
                        mViewModel.returnSales.boxCodes.add(box.boxCode);
                    }
                    fetchReturnData();

                }else{
                    // In outbound mode the code is looked up by position when the posted runnable
                    // runs. It is sent alone in an SGFFOrderBoxs for this order, and the list is
                    // reloaded with request() once the view model calls back.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            SGFFOrderBoxs boxs = new SGFFOrderBoxs();
                            boxs.orderNo = mViewModel.orderNo;
                            boxs.boxCodes = new ArrayList<>();
                            boxs.boxCodes.add(mBoxCodeAdapter.getData().get(position).boxCode);
                            mViewModel.delBoxCodeList(boxs,list -> {
                                request();
                            });

                        }
                    });
                }


            }

            @Override
            public void onClick(SGFamilyFeastBox data) {

            }

        });
        mRecyclerView.setAdapter(mBoxCodeAdapter);
    }


    /**
     * String concatenation turns a null name or code into the text "null" rather than throwing.
     */
    private void fetchData() {
        mProductNameTv.setText("" + mViewModel.productName);
        mProductCodeTv.setText("" + mViewModel.productCode);

    }

    private void fetchReturnData(){
        // The adapter always mirrors returnSales.boxCodes. Each code becomes a new
        // SGFamilyFeastBox carrying only boxCode, and an empty list hides the content and shows
        // the no-data view.
        if(mViewModel.returnSales.boxCodes.size()>0){
            mNoDataTv.setVisibility(View.GONE);
            mContentLl.setVisibility(View.VISIBLE);
            List<SGFamilyFeastBox> adapterdata = new ArrayList<>();
            for (String boxCode :mViewModel.returnSales.boxCodes){
                SGFamilyFeastBox data = new SGFamilyFeastBox();
                data.boxCode = boxCode;
                adapterdata.add(data);
            }
            mBoxCodeAdapter.setList(adapterdata);
        }else{
            mBoxCodeAdapter.setList(new ArrayList<>());
            mContentLl.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);

        }
        // The total counts the list entries. Duplicate codes are not merged, so two copies of one
        // code count as 2.
        mTotalTv.setText("共" + mViewModel.returnSales.boxCodes.size() +"箱");

    }


    private void request() {
        // The progress indicator is hidden either in the callback or by the error() override.
        setProgressVisible(true);

        mViewModel.requestFeastOrderScanList(list -> {
            setProgressVisible(false);

            // The product row is made visible only when the list is non-empty; the empty branch
            // leaves it as it was.
            if (list.isEmpty()) {
                mContentLl.setVisibility(View.GONE);
                mNoDataTv.setVisibility(View.VISIBLE);
                mBoxCodeAdapter.setList(new ArrayList<>());
            } else {
                mNoDataTv.setVisibility(View.GONE);
                mContentLl.setVisibility(View.VISIBLE);
                mProductRl.setVisibility(View.VISIBLE);
                mBoxCodeAdapter.setList(list);

            }
            mTotalTv.setText("共" + list.size() +"箱");
        });

    }

    private void saveOrder() {
        setProgressVisible(true);
        mViewModel.saveOrder(aVoid -> {
            setProgressVisible(false);
            // Posts SGFFRefreshEvent before finishing so subscribers can reload; the same pattern
            // is used after saveReturn.
            EventBus.getDefault().post(new SGFFRefreshEvent());
            finish();
        });

    }

    private void clearAllCode(){
        // Return mode only empties the local list. Outbound mode sends every code now in the
        // adapter to delBoxCodeList in one request and then reloads.
        if(TextUtils.equals(mViewModel.scanFlag,"0")){
            mViewModel.returnSales.boxCodes.clear();
            fetchReturnData();
        }else{
            SGFFOrderBoxs boxs = new SGFFOrderBoxs();
            boxs.orderNo = mViewModel.orderNo;
            boxs.boxCodes = new ArrayList<>();
            for (SGFamilyFeastBox box:mBoxCodeAdapter.getData()){
                boxs.boxCodes.add(box.boxCode);
            }
            // Skips the request when there is nothing to delete, so no reload happens either.
            if(!boxs.boxCodes.isEmpty())
            mViewModel.delBoxCodeList(boxs,list -> {
                request();

            });
        }

    }


    private void saveBack() {
        setProgressVisible(true);
        mViewModel.saveReturn(list -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new SGFFRefreshEvent());
            finish();
        });

    }

    /**
     * Hides the progress indicator after any failed view-model call, since the success callbacks
     * that would hide it never run.
     */
    @Override
    public void error(int _id, String message) {
        super.error(_id, message);
        setProgressVisible(false);
    }

    @Override
    public void onDestroy() {
        // Stops location updates if the screen goes away before the first fix arrives.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }


    public void getCurrentLocation() {
        if(locationHelper==null){
            // The helper is created only once. Its callback caches latitude, longitude and
            // address, then stops the helper, so only the first fix is stored.
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    private void backStack(){
        // Both modes ask before leaving and confirming just finishes. The return-mode text warns
        // that the scanned codes will be discarded, while the outbound text says they are kept for
        // later.
        if(TextUtils.equals(mViewModel.scanFlag,"0")){
            DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                    "本次退货未确认,如继续退出,则清除本次已扫的退货记录，是否确认退出？",
                    (dialog, which) -> dialog.dismiss(),
                    R.string.text_cancel,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();

                    }, R.string.text_confirm_ok);
        }else{
            DialogUtil.createDialogView(getContext(), R.string.text_prompt,
                    "本次扫码出库尚未确认,如退出,本次扫码记录将暂存,是否确认退出？",
                    (dialog, which) -> dialog.dismiss(),
                    R.string.text_cancel,
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();

                    }, R.string.text_confirm_ok);
        }


    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back press; the screen closes only through the dialog's confirm
        // button.
        backStack();
        return true;
    }
}
