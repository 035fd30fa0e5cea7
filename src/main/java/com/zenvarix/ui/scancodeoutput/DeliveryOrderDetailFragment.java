/*
 * Shows one delivery order's header fields and product rows, and opens a phone-camera or Bluetooth
 * scan screen for that order. onAttach reads the delivery code and status from the host activity's
 * intent and passes them to the view model. onViewCreated binds the views, sets up the adapter,
 * starts a location lookup unless the order is completed, and then requests the order details. The
 * callback for that request sets which views are visible, fills the list and fills the header.
 * Before the first scan screen opens, the order's product list, delivery code and order number are
 * copied into the shared SingletonScanProductInfo, which onDestroy clears. A RESULT_OK from either
 * scan screen is passed on to the host activity, and this screen then closes.
 */
package com.zenvarix.ui.scancodeoutput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.http.LocationCache;
import com.biz.map.LocationHelper;
import com.biz.share.ShareHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.widget.recyclerview.XRecyclerView;
import com.quavivia.app.R;
import com.zenvarix.ui.scancodeoutput.adapter.DeliveryOrderDetailAdapter;
import com.zenvarix.ui.scancodeoutput.model.SingletonScanProductInfo;
import com.zenvarix.ui.scancodeoutput.model.entity.DeliveryOrderDetailsInfo;
import com.zenvarix.ui.scancodeoutput.viewmodel.DeliveryOrderDetailViewModel;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Date;

public class DeliveryOrderDetailFragment extends BaseFragment {

    /**
     * Request codes passed to startParentActivity; onActivityResult compares the returned code
     * against both of them.
     */
    private static final int SCAN_CODE_OUTPUT = 3002;
    private static final int SCAN_CODE_BLT = 3006;

    /**
     * Created in onAttach, so it exists before any view code runs; it holds the delivery code, the
     * status, the fetched details and the location address.
     */
    private DeliveryOrderDetailViewModel mViewModel;

    /**
     * Stays null until getCurrentLocation first runs, and each call replaces it with a new helper;
     * the location icon handler and onStop stop the current one.
     */
    private LocationHelper mLocationHelper;

    private DeliveryOrderDetailAdapter mAdapter;
    private XRecyclerView mXRecyclerView;

    private TextView mTvDeliveryOrderCode; //送货单号
    private TextView mTvDeliveryAddr; //送货地址
    private TextView mTvDeliveryMan; //送货员

    private LinearLayout mLl_LocationAddr;
    private TextView mTvLocationAddr;
    private ImageView mIVLocation;

    private TextView mTvProductName; //产品名称
    private TextView mTvUnit; //单位
    private TextView mTvDealerCount;
    private TextView mTvModel;
    private TextView mTvScanCount; //已经扫码数

    private TextView mTvNotScanCount; //未扫码数

    private LinearLayout mLl_ContactTel;
    private TextView mTvContactTel;
    private LinearLayout mLl_Litigant;
    private TextView mTvLitigant; //当事人

    private LinearLayout mLl_BottomBtn;

    private Button mBtnScanCode;
    private Button mBtnScanCodeBLT;

    private String mDeliveryCode;
    /**
     * Set to false after the first scan screen launch, so the singleton is seeded only once per
     * fragment instance; later launches keep whatever the scan screens left there.
     */
    private boolean mIsFirstEnter = true;

    /**
     * Read from the KEY_TYPE extra; onViewCreated and hideViews call equals on it without a null
     * check, so the intent is expected to carry that extra.
     */
    private String mStatus;
    /**
     * The status value treated as completed: the location lookup is skipped and hideViews hides
     * the location row and the scan buttons.
     */
    private final String COMPLETED = "2";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both values come from the hosting activity's intent, not from fragment arguments, so the
        // activity must be started with KEY_VALUE and KEY_TYPE.
        mDeliveryCode = getActivity().getIntent().getStringExtra("KEY_VALUE");
        mStatus = getActivity().getIntent().getStringExtra("KEY_TYPE");
        mViewModel = new DeliveryOrderDetailViewModel(getActivity(), this);
        initViewModel(mViewModel);
        // The delivery code and status are stored in the view model so that its detail request and
        // its scan state can use them.
        mViewModel.setDeliveryCode(mDeliveryCode);
        mViewModel.setStatus(mStatus);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_order_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_delivery_order_detail);

        // initView must run before the adapter is attached, because it assigns mXRecyclerView; the
        // decoration step inside it checks for null for the same reason.
        initView();
        mAdapter = new DeliveryOrderDetailAdapter(getActivity(), mViewModel);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setAdapter(mAdapter);
        // Completed orders get no location lookup, but their details are still requested below.
        if (!mStatus.equals(COMPLETED)) {
            //获取当前位置
            getCurrentLocation();
        }
        //请求交货单详情
        requestData();
    }

    /**
     * Looks up every view, then wires the header labels, the click listeners, the list dividers
     * and the share menu item, in that order; setListener needs the buttons and the icon to be
     * found first.
     */
    public void initView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.list);

        mTvDeliveryOrderCode = (TextView) findViewById(R.id.tv_deliver_order_code);
        mTvDeliveryAddr = (TextView) findViewById(R.id.tv_delivery_address);
        mTvDeliveryMan = (TextView) findViewById(R.id.tv_delivery_man);

        mLl_LocationAddr = (LinearLayout) findViewById(R.id.ll_location_addr);
        mTvLocationAddr = (TextView) findViewById(R.id.tv_address);
        mIVLocation = (ImageView) findViewById(R.id.img_location);

        mLl_BottomBtn = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        mBtnScanCode = (Button) findViewById(R.id.btn_scan_code_mobile);
        mBtnScanCodeBLT = (Button) findViewById(R.id.btn_scan_code_bluetooth);

        mLl_ContactTel = (LinearLayout) findViewById(R.id.ll_contact_tel);
        mTvContactTel = (TextView) findViewById(R.id.tv_contact_tel);

        mLl_Litigant = (LinearLayout) findViewById(R.id.ll_litigant);
        mTvLitigant = (TextView) findViewById(R.id.tv_litigant);

        View headerView = findViewById(R.id.delivery_order_header);
        // The column labels for the included header layout come from a string array resource, not
        // from the layout itself.
        initListHeaderView(headerView, R.array.delivery_order_header_text_array);

        setListener();

        //设置分隔线
        addDefaultItemDecoration();

        addShareToolBar();
    }

    /**
     * 界面上控件消失逻辑
     */
    public void hideViews() {
        // There are three cases. A completed order hides the location row, the bottom bar and both
        // buttons. An order that may be scanned hides the location row and shows the bottom bar.
        // Any other order hides the location row and both buttons but leaves the bottom bar at its
        // layout visibility. It runs only after the details response arrives.
        if (mStatus.equals(COMPLETED)) {
            mLl_LocationAddr.setVisibility(View.GONE);
            mLl_BottomBtn.setVisibility(View.GONE);
            mBtnScanCode.setVisibility(View.GONE);
            mBtnScanCodeBLT.setVisibility(View.GONE);
        } else if (mViewModel.getIsScan()) {
            mLl_LocationAddr.setVisibility(View.GONE);
            mLl_BottomBtn.setVisibility(View.VISIBLE);
        } else {
            mBtnScanCodeBLT.setVisibility(View.GONE);
            mLl_LocationAddr.setVisibility(View.GONE);
            mBtnScanCode.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化列表头
     */
    public void initListHeaderView(View view, int textArrayId) {
        mTvScanCount = (TextView) view.findViewById(R.id.tv_scan);
        mTvNotScanCount = (TextView) view.findViewById(R.id.tv_not_scan);
        mTvProductName = (TextView) view.findViewById(R.id.tv_product_name);
        mTvUnit = (TextView) view.findViewById(R.id.tv_unit);
        mTvDealerCount = (TextView) view.findViewById(R.id.tv_delivery_count);
        mTvModel = (TextView) view.findViewById(R.id.tv_model);
        // The array needs at least six entries, mapped in order to product name, unit, model,
        // delivery count, scanned and not scanned; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        CharSequence[] textArray = getContext().getResources().getTextArray(textArrayId);
        mTvProductName.setText(textArray[0]);
        mTvUnit.setText(textArray[1]);
        mTvModel.setText(textArray[2]);
        mTvDealerCount.setText(textArray[3]);
        mTvScanCount.setText(textArray[4]);
        mTvNotScanCount.setText(textArray[5]);
    }

    /**
     * 添加分享按钮
     */
    private void addShareToolBar() {
        // The listener below ignores which item was tapped, so every toolbar menu item triggers
        // share.
        mToolbar.getMenu().add(0, 0, 0, R.string.text_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            share();
            return true;
        });
    }

    private void share() {
        // The shared link carries the delivery code and the current time in milliseconds as query
        // parameters, and the message adds the delivery address from the loaded details; it is
        // sent through ShareHelper's shareWeiXin.
        new ShareHelper(getBaseActivity())
                .url("http://uploadfile.example/jyh5/smh5zs/wxshare.html?deliveryCode=" + mViewModel.getDeliveryCode() + "&time=" + new Date().getTime())
                .shareTitle("示例配送扫码与到点拍照")
                .message(mViewModel.getDeliveryCode() + "\n送货地址：" + mViewModel.getDetailsInfo().getDeliveryAddr())
                .shareWeiXin();
    }

    /**
     * 设置默认分隔线
     */
    protected void addDefaultItemDecoration() {
        if (mXRecyclerView != null) {
            // Light gray dividers of size 1, including one after the last row.
            HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(1)
                    .color(Color.LTGRAY)
                    .showLastDivider()
                    .build();
            mXRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void setListener() {
        //手机扫码
        bindUi(RxUtil.click(mBtnScanCode), o -> toScanCodeOutputPage());
        //蓝牙扫码
        bindUi(RxUtil.click(mBtnScanCodeBLT), o -> toScanBLTPage());
        //获取当前位置
        bindUi(RxUtil.click(mIVLocation), o -> {
            // The running helper is stopped before getCurrentLocation creates a new one, so only
            // one location listener stays active.
            if (mLocationHelper != null) {
                mLocationHelper.stop();
            }
            getCurrentLocation();
        });
    }

    /**
     * 跳转到手机输入页面去
     */
    public void toScanCodeOutputPage() {
        // Starting the activity is asynchronous, so the singleton seeding below completes before
        // the scan screen is created and reads it.
        IntentBuilder.Builder().putExtra("KEY_VALUE", mDeliveryCode).startParentActivity(this, ScanCodeFragment.class, SCAN_CODE_OUTPUT);
        if (mIsFirstEnter) {
            // The scan screens read the product list, the delivery code and the order number from
            // the shared singleton instead of from intent extras.
            SingletonScanProductInfo.getInstance().setScanInfoList(mViewModel.getDetailsInfo().getProductList());
            SingletonScanProductInfo.getInstance().setDeliveryCode(mDeliveryCode);
            SingletonScanProductInfo.getInstance().setOrderNo(mViewModel.getDetailsInfo().getTvbeln());
        }
        mIsFirstEnter = false;
    }

    /**
     * 跳转到蓝牙扫描界面
     */
    public void toScanBLTPage() {
        IntentBuilder.Builder().putExtra("KEY_VALUE", mDeliveryCode).startParentActivity(this, BLTScanCodeFragment.class, SCAN_CODE_BLT);
        if (mIsFirstEnter) {
            SingletonScanProductInfo.getInstance().setScanInfoList(mViewModel.getDetailsInfo().getProductList());
            SingletonScanProductInfo.getInstance().setDeliveryCode(mDeliveryCode);
            SingletonScanProductInfo.getInstance().setOrderNo(mViewModel.getDetailsInfo().getTvbeln());
        }
        mIsFirstEnter = false;
    }

    /**
     * 获取当前位置
     */
    public void getCurrentLocation() {
        // Each location fix is cached in LocationCache as latitude, longitude and address, shown
        // in the address row, and stored in the view model.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
            mTvLocationAddr.setText(location.getAddrStr());
            mViewModel.setLocationAddr(location.getAddrStr());
        });
        mLocationHelper.start();
    }

    public void setData() {
        DeliveryOrderDetailsInfo detailsInfo = mViewModel.getDetailsInfo();
        mTvDeliveryOrderCode.setText(detailsInfo.getYmblnr());
        mTvDeliveryAddr.setText(detailsInfo.getDeliveryAddr());
        mTvDeliveryMan.setText(detailsInfo.getDeliveryMan());

        // The litigant row is shown only when a name is present. The phone is set only when it is
        // non-empty, but the contact row is hidden only when the name is empty, so a name without
        // a phone leaves that row showing its layout text.
        if (detailsInfo.getDangshiren() != null && !detailsInfo.getDangshiren().isEmpty()) {
            mTvLitigant.setText(detailsInfo.getDangshiren());
            if (detailsInfo.getDangshirenPhone() != null && !detailsInfo.getDangshirenPhone().isEmpty()) {
                mTvContactTel.setText(detailsInfo.getDangshirenPhone());
            }
        } else {
            mLl_Litigant.setVisibility(View.GONE);
            mLl_ContactTel.setVisibility(View.GONE);
        }
    }

    public void requestData() {
        // The progress indicator is shown only when the list already holds rows, as on a reload;
        // the first load with an empty adapter shows none here.
        if (mAdapter.getData().size() != 0) {
            setProgressVisible(true);
        }

        // On a response, the callback turns the progress off, applies visibility, swaps in the
        // product rows, fills the header and attaches the empty-list view to the window's decor
        // view.
        mViewModel.requestDeliveryOrderDetail(info -> {
            setProgressVisible(false);

            hideViews();

            mAdapter.setNewData(info.getProductList());
            setData();

            mAdapter.setEmptyView(R.layout.item_empty_list_layout, (ViewGroup) getActivity().getWindow().getDecorView());
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from either scan request sets RESULT_OK on the host activity and closes this
        // screen, so the screen that opened it also receives OK.
        if (resultCode == Activity.RESULT_OK && (requestCode == SCAN_CODE_OUTPUT || requestCode == SCAN_CODE_BLT)) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == SCAN_CODE_BLT) {
            getActivity().setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the screen stops; only a tap on the location icon starts
        // them again, because onResume does not.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared scan state seeded in toScanCodeOutputPage and toScanBLTPage, so that a
        // later order starts with an empty singleton.
        SingletonScanProductInfo.getInstance().clear();
    }
}
