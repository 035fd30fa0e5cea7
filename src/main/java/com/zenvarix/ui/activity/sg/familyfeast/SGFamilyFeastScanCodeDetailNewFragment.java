/*
 * Shows a read-only breakdown of the box codes scanned for one product, split into an outbound
 * list and a returned list, each with its own box total. On view creation it sets the title, fills
 * the product name and code from the view model, starts a one-off location fix stored in
 * LocationCache, and requests the scan list. The callback sorts each box by operateStatus into one
 * of two SGBoxNewAdapter instances. The toolbar has no actions, and both adapters' delete and
 * click callbacks do nothing.
 */
package com.zenvarix.ui.activity.sg.familyfeast;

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
import com.zenvarix.ui.activity.sg.familyfeast.adapter.SGBoxNewAdapter;
import com.zenvarix.ui.activity.sg.familyfeast.entity.SGFamilyFeastBox;
import com.zenvarix.ui.activity.sg.familyfeast.viewmodel.SGFamilyFeastScanCodeDetailNewViewModel;

import java.util.ArrayList;
import java.util.List;

public class SGFamilyFeastScanCodeDetailNewFragment extends BaseFragment implements FragmentBackHelper {

    private TextView mNoDataTv;

    private ImageView mProductIv;
    private TextView mProductCodeTv;
    private TextView mProductNameTv;
    private RecyclerView mOutRecyclerView;
    private RecyclerView mBackRecyclerView;
    private SGFamilyFeastScanCodeDetailNewViewModel mViewModel;
    private SGBoxNewAdapter mOutBoxCodeAdapter;
    private SGBoxNewAdapter mBackBoxCodeAdapter;
    private RelativeLayout mProductRl;
    private LinearLayout mContentLl;
    private LocationHelper locationHelper;
    private TextView mTotalOutTv;
    private TextView mTotalBackTv;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so productName, productCode and the request are available when
        // onViewCreated runs.
        mViewModel =new SGFamilyFeastScanCodeDetailNewViewModel(this);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sg_family_feast_scan_code_detail_new_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        getCurrentLocation();
        setTitle("扫码详情");
        fetchData();
        requestFeastOrderScanList();
    }


    private void initView() {
        // Clearing the menu leaves the toolbar with no actions, so nothing on this screen can
        // change the codes.
        mToolbar.getMenu().clear();

        mContentLl = findViewById(R.id.ll_content);
        mNoDataTv = findViewById(R.id.tv_no_data);

        mProductIv = findViewById(R.id.iv_product);
        mProductCodeTv = findViewById(R.id.tv_product_code);
        mProductNameTv = findViewById(R.id.tv_product_name);

        mProductRl = findViewById(R.id.rl_product_info);

        initRcvView();
    }

    private void initRcvView(){
        mOutRecyclerView = findViewById(R.id.rcv_out_code);
        mOutRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOutRecyclerView.setNestedScrollingEnabled(false);
        mOutBoxCodeAdapter = new SGBoxNewAdapter(getContext());
        // Both listeners are empty, so tapping or deleting a row has no effect here.
        mOutBoxCodeAdapter.setOnItemClickListener(new SGBoxNewAdapter.OnItemClickListener() {
            @Override
            public void onDel(SGFamilyFeastBox boxData,int position) {

            }

            @Override
            public void onClick(SGFamilyFeastBox boxData) {

            }
        });
        mOutRecyclerView.setAdapter(mOutBoxCodeAdapter);

        mTotalOutTv = findViewById(R.id.tv_total_out);

        mBackRecyclerView = findViewById(R.id.rcv_back_code);
        mBackRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBackRecyclerView.setNestedScrollingEnabled(false);
        mBackBoxCodeAdapter = new SGBoxNewAdapter(getContext());
        mBackBoxCodeAdapter.setOnItemClickListener(new SGBoxNewAdapter.OnItemClickListener() {
            @Override
            public void onDel(SGFamilyFeastBox boxData,int position) {

            }

            @Override
            public void onClick(SGFamilyFeastBox boxData) {

            }
        });
        mBackRecyclerView.setAdapter(mBackBoxCodeAdapter);

        mTotalBackTv = findViewById(R.id.tv_total_back);
    }


    /**
     * Concatenating with "" prints a null name or code as the text "null".
     */
    private void fetchData() {
        mProductNameTv.setText("" + mViewModel.productName);
        mProductCodeTv.setText("" + mViewModel.productCode);

    }



    private void requestFeastOrderScanList() {
        // Hidden again in the callback, or by error() if the request fails.
        setProgressVisible(true);

        mViewModel.requestFeastOrderScanList(list -> {
            setProgressVisible(false);

            List<SGFamilyFeastBox> outDatas = new ArrayList<>();  //出库箱码
            List<SGFamilyFeastBox> backDatas = new ArrayList<>(); //退货箱码

            // A null or empty list leaves both lists empty, so each total reads 0 boxes.
            if (list != null && !list.isEmpty()) {
                for (SGFamilyFeastBox data : list){
                    // Boxes whose operateStatus matches neither OUT_FLAG nor BACK_FLAG are dropped
                    // from both lists and totals. For example, statuses out, back and any third
                    // value give one outbound box and one returned box.
                    if(data.operateStatus == SGFamilyFeastBox.OUT_FLAG){
                        outDatas.add(data);
                    }else if(data.operateStatus == SGFamilyFeastBox.BACK_FLAG){
                        backDatas.add(data);
                    }
                }
            }
            mOutBoxCodeAdapter.setList(outDatas);
            mTotalOutTv.setText("共" + outDatas.size() +"箱");

            mBackBoxCodeAdapter.setList(backDatas);
            mTotalBackTv.setText("共" + backDatas.size() +"箱");
        });

    }

    @Override
    public void error(int _id, String message) {
        super.error(_id, message);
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
        if(locationHelper==null){
            // Created once. The callback caches the first fix and stops the helper, and onDestroy
            // stops it if no fix came.
            locationHelper = new LocationHelper(getActivity(), location -> {
                LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
                locationHelper.stop();
            });
        }
        locationHelper.start();
    }


    @Override
    public boolean onBackPressed() {
        // Returns false and shows no confirmation, unlike the sibling screen, which always returns
        // true and asks first.
        return false;
    }
}
