/*
 * Read-only view of the box codes scanned for one product, split into outbound and returned lists,
 * each with its own box count. onViewCreated binds the views and starts a one-shot location fix
 * stored in LocationCache. It then shows the view model's productCode straight away, loads the
 * scan list, and replaces both lists with the result. The item callbacks are empty and the toolbar
 * menu is cleared, so the screen offers no actions. onBackPressed returns false, so back presses
 * are not consumed here.
 */
package com.zenvarix.ui.activity.familyfeast;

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
import com.zenvarix.ui.activity.familyfeast.adapter.BoxNewAdapter;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastBoxCode;
import com.zenvarix.ui.activity.familyfeast.entity.FamilyFeastProductWithBox;
import com.zenvarix.ui.activity.familyfeast.viewmodel.FamilyFeastScanCodeDetailNewViewModel;

import java.util.ArrayList;
import java.util.List;

public class FamilyFeastScanCodeDetailNewFragment extends BaseFragment implements FragmentBackHelper {

    private RecyclerView mOutRecyclerView;
    private RecyclerView mBackRecyclerView;
    private TextView mProductNameTv;
    private TextView mProductCodeTv;
    private ImageView mProductIv;
    private FamilyFeastScanCodeDetailNewViewModel mViewModel;
    private BoxNewAdapter mOutBoxCodeAdapter;
    private BoxNewAdapter mBackBoxCodeAdapter;
    private RelativeLayout mProductRl;
    private TextView mTotalOutTv;
    private TextView mTotalBackTv;
    private TextView mNoDataTv;
    private LinearLayout mContentLl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FamilyFeastScanCodeDetailNewViewModel(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scan_code_detail_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
        getCurrentLocation();
        setTitle("扫码详情");
        // Shows the view model's productCode before the load finishes; setData later overwrites it
        // with the server's value, and the + "" turns a null into the text "null".
        fetchData();
        requestFeastOrderScanList();
    }


    private void initView() {
        // Clearing the menu removes any toolbar actions, so this screen shows none.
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
        mOutRecyclerView.setNestedScrollingEnabled(false);
        mOutBoxCodeAdapter = new BoxNewAdapter(getContext());
        // Both callbacks do nothing, so row taps and delete actions on either list send no request
        // from this fragment.
        mOutBoxCodeAdapter.setOnItemClickListener(new BoxNewAdapter.OnItemClickListener() {
            @Override
            public void onClick(FamilyFeastBoxCode code) {

            }

            @Override
            public void onDel(FamilyFeastBoxCode code, int position) {

            }
        });
        mOutRecyclerView.setAdapter(mOutBoxCodeAdapter);
        mTotalOutTv = (TextView) findViewById(R.id.tv_total_out);

        mBackRecyclerView = (RecyclerView) findViewById(R.id.rcv_back_code);
        mBackRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBackRecyclerView.setNestedScrollingEnabled(false);
        mBackBoxCodeAdapter = new BoxNewAdapter(getContext());
        mBackBoxCodeAdapter.setOnItemClickListener(new BoxNewAdapter.OnItemClickListener() {
            @Override
            public void onClick(FamilyFeastBoxCode code) {

            }

            @Override
            public void onDel(FamilyFeastBoxCode code, int position) {

            }
        });
        mBackRecyclerView.setAdapter(mBackBoxCodeAdapter);
        mTotalBackTv = (TextView) findViewById(R.id.tv_total_back);
    }

    private void fetchData() {
        mProductCodeTv.setText(mViewModel.productCode + "");
    }

    /**
     * 扫码详情查询（新）
     */
    private void requestFeastOrderScanList() {
        setProgressVisible(true);
        mViewModel.requestFeastOrderScanList(data -> {
            setProgressVisible(false);
            setData(data);
        });
    }

    /**
     * Splits codes by operateStatus: OUT_FLAG rows go to the outbound list, BACK_FLAG rows to the
     * returned list, and any other status is dropped. A null result still resets both lists to
     * empty with zero counts. For example, statuses OUT, OUT, BACK show 2 outbound boxes and 1
     * returned box.
     */
    private void setData(FamilyFeastProductWithBox data) {
        List<FamilyFeastBoxCode> outList = new ArrayList<>();
        List<FamilyFeastBoxCode> backList = new ArrayList<>();
        if (data != null) {
            mProductNameTv.setText(data.productName + "");
            mProductCodeTv.setText(data.productCode + "");
            if (!data.feastSaleList.isEmpty()) {
                for (FamilyFeastBoxCode item : data.feastSaleList) {
                    if (item.operateStatus == FamilyFeastBoxCode.OUT_FLAG) {  //出库
                        outList.add(item);
                    } else if (item.operateStatus == FamilyFeastBoxCode.BACK_FLAG) {  //退货
                        backList.add(item);
                    }
                }
            }
        }
        mOutBoxCodeAdapter.setList(outList);
        mTotalOutTv.setText("共" + outList.size() + "箱");
        mBackBoxCodeAdapter.setList(backList);
        mTotalBackTv.setText("共" + backList.size() + "箱");
    }


    @Override
    public void error(int code, String msg) {
        // Hides the progress indicator after the base error handling, so a failed load does not
        // leave it showing.
        super.error(code, msg);
        setProgressVisible(false);
    }


    @Override
    public void onDestroy() {
        // Stops location updates on destroy, in case no fix arrived to stop the helper from its
        // callback.
        if (locationHelper != null) {
            locationHelper.stop();
        }
        super.onDestroy();
    }

    private LocationHelper locationHelper;

    public void getCurrentLocation() {
        if (locationHelper == null) {
            // Created once and reused. The callback stores the fix in LocationCache and stops the
            // helper, so only the first fix after each start is kept.
            locationHelper = new LocationHelper(getActivity(), bdLocation -> {
                LocationCache.getInstance().setLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false tells the host that this fragment does not consume the back press, so
        // there is no confirmation or cleanup on leaving.
        return false;
    }
}
