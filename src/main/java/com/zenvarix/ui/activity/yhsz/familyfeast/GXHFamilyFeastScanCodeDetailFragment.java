/*
 * Shows the scanned boxes of one feast order, split into shipped-out and returned lists.
 * onViewCreated binds the views, starts a one-shot location fix, writes the product name and code
 * held by the view model, and then asks the view model for the order's scan list. The list
 * callback sorts each box by its operateStatus into one of two GXHBoxAdapter lists and writes a
 * box total under each. Progress stays on from the request until the list arrives or error() runs.
 */
package com.zenvarix.ui.activity.yhsz.familyfeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.quavivia.app.R;
import com.zenvarix.ui.activity.yhsz.familyfeast.adapter.GXHBoxAdapter;
import com.zenvarix.ui.activity.yhsz.familyfeast.entity.GXHFamilyFeastBox;
import com.zenvarix.ui.activity.yhsz.familyfeast.viewmodel.GXHFamilyFeastScanCodeDetailViewModel;

import java.util.ArrayList;
import java.util.List;

public class GXHFamilyFeastScanCodeDetailFragment extends BaseFragment implements FragmentBackHelper {
    /**
     * Created in onAttach with this fragment. It provides the product fields read in fetchData and
     * the scan list request.
     */
    private GXHFamilyFeastScanCodeDetailViewModel mViewModel;

    private RecyclerView mOutRecyclerView;
    private GXHBoxAdapter mOutBoxCodeAdapter;
    private TextView mTotalOutTv;
    private RecyclerView mBackRecyclerView;
    private GXHBoxAdapter mBackBoxCodeAdapter;
    private TextView mTotalBackTv;
    /**
     * Created on the first getCurrentLocation call and reused after that. onDestroy stops it if it
     * exists.
     */
    private LocationHelper locationHelper;
    private LinearLayout mContentLl;
    private TextView mNoDataTv;
    private ImageView mProductIv;
    private TextView mProductCodeTv;
    private TextView mProductNameTv;
    private RelativeLayout mProductRl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GXHFamilyFeastScanCodeDetailViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gxh_family_feast_scan_code_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because fetchData and the list callback write into the views it
        // looks up.
        initView();
        getCurrentLocation();
        setTitle("扫码详情");
        fetchData();
        requestFeastOrderScanList();
    }

    private void initView() {
        mToolbar.getMenu().clear();
        mContentLl = (LinearLayout) findViewById(R.id.ll_content);
        mNoDataTv = (TextView) findViewById(R.id.tv_no_data);
        mProductIv = (ImageView) findViewById(R.id.iv_product);
        mProductCodeTv = (TextView) findViewById(R.id.tv_product_code);
        mProductNameTv = (TextView) findViewById(R.id.tv_product_name);
        mProductRl = (RelativeLayout) findViewById(R.id.rl_product_info);
        initRcvView();
    }

    private void initRcvView() {
        mOutRecyclerView = (RecyclerView) findViewById(R.id.rcv_out_code);
        mOutRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the two lists do not scroll by themselves and move with their
        // enclosing layout.
        mOutRecyclerView.setNestedScrollingEnabled(false);
        mOutBoxCodeAdapter = new GXHBoxAdapter(getContext());
        // Both row callbacks are empty, so tapping a row or its delete control changes nothing in
        // these lists.
        mOutBoxCodeAdapter.setOnItemClickListener(new GXHBoxAdapter.OnItemClickListener() {
            @Override
            public void onDel(GXHFamilyFeastBox item, int i) {

            }

            @Override
            public void onClick(GXHFamilyFeastBox item) {

            }
        });
        mOutRecyclerView.setAdapter(mOutBoxCodeAdapter);
        mTotalOutTv = (TextView) findViewById(R.id.tv_total_out);
        mBackRecyclerView = (RecyclerView) findViewById(R.id.rcv_back_code);
        mBackRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBackRecyclerView.setNestedScrollingEnabled(false);
        mBackBoxCodeAdapter = new GXHBoxAdapter(getContext());
        mBackBoxCodeAdapter.setOnItemClickListener(new GXHBoxAdapter.OnItemClickListener() {
            @Override
            public void onDel(GXHFamilyFeastBox item, int i) {

            }

            @Override
            public void onClick(GXHFamilyFeastBox item) {

            }
        });
        mBackRecyclerView.setAdapter(mBackBoxCodeAdapter);
        mTotalBackTv = (TextView) findViewById(R.id.tv_total_back);
    }

    private void fetchData() {
        // String concatenation is used here, so a null product field is shown as the text "null".
        mProductNameTv.setText("" + mViewModel.productName);
        mProductCodeTv.setText("" + mViewModel.productCode);
    }

    //查询扫码箱码列表
    private void requestFeastOrderScanList() {
        // Progress is hidden in the callback below on success, or in error() when the request
        // fails.
        setProgressVisible(true);
        mViewModel.requestFeastOrderScanList(list -> {
            setProgressVisible(false);
            List<GXHFamilyFeastBox> listOut = new ArrayList<>();
            List<GXHFamilyFeastBox> listBack = new ArrayList<>();
            // A null or empty list leaves both lists empty. Example: statuses 1,1,0,2,1 give three
            // out boxes and one back box, and the status-2 box is shown in neither list.
            if (list != null && !list.isEmpty()) {
                for (GXHFamilyFeastBox box : list) {
                    if (box.operateStatus == 1) {
                        listOut.add(box);
                    }else if(box.operateStatus == 0){
                        listBack.add(box);
                    }
                }
            }
            // The adapters and totals are set even when the lists are empty, so an order with no
            // scans shows a total of 0 for each list.
            mOutBoxCodeAdapter.setList(listOut);
            mTotalOutTv.setText("共" + listOut.size() + "箱");
            mBackBoxCodeAdapter.setList(listBack);
            mTotalBackTv.setText("共" + listBack.size() + "箱");
        });
    }

    @Override
    public void error(int type, String msg) {
        // Hides the spinner started in requestFeastOrderScanList, so a failed request does not
        // leave it spinning.
        super.error(type, msg);
        setProgressVisible(false);
    }

    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    public void getCurrentLocation() {
        // The helper is built only once, so calling this again restarts the same helper instead of
        // creating another.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                // Stopping inside the callback makes this a single fix: the first location is
                // cached for later requests and no more updates are taken.
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false and takes no action of its own on back.
        return false;
    }
}
